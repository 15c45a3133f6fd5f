/*
 * Sends one order-creation request to a server and reports the parsed JSON reply through an
 * OrderCallback. createOrder posts extraInfo as a single form parameter and runs the connection.
 * Its listener turns a 200 response into onSuccess or onFailed, depending on responseCode.
 */
package com.talnolor.shell.pay;

import com.ixbetro.util.BaseNameValuePair;
import com.ixbetro.util.HttpConnection;

import cz.msebera.android.httpclient.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderUtils {
	
	/**
	 * 创建订单
	 * @param serviceAddr 服务器页面url
	 * @param extraInfo 请求参数
	 * @param callback
	 */
	public static void createOrder(String serviceAddr, String extraInfo, OrderCallback callback) {
		// Any null argument returns at once, with no request and no callback.
		if (serviceAddr == null || extraInfo == null || callback == null) return;
		List<NameValuePair> params =  new ArrayList<NameValuePair>();
		params.add(new BaseNameValuePair("extraInfo", extraInfo));
		
		HttpConnection httpConn = HttpConnection.create(serviceAddr, params, new HttpConnection.CallbackListener(){

			@Override
			public void callBack(int statusCode, String response) {
				if (statusCode == 200) {
					String orderId = "";
					// -1 stays the code when the reply is not valid JSON or lacks responseCode, so
					// such a reply ends in onFailed(-1).
					int responseCode = -1;
					String orderParams = "";
					try {
						JSONObject jobj = new JSONObject(response);
						responseCode = jobj.getInt("responseCode");
						orderId = jobj.getString("orderId");
						if (jobj.has("params")) {
							// params is optional; without it onSuccess receives an empty string.
							orderParams = jobj.getString("params");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (responseCode != 0) {
						callback.onFailed(responseCode);
					} else {
						callback.onSuccess(orderId, orderParams);
					}
				}
			}
			
		});
		
		httpConn.exec(true);
	}
	
	/**
	 * 创建订单后的回调接口
	 */
	public interface OrderCallback {
		public void onSuccess(String orderID, String params);
		public void onFailed(int failCode);
	}
}
