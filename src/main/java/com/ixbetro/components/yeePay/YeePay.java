/*
 * Submits a prepaid card payment to the configured YeePay endpoint and reports the outcome through
 * one of two listeners. The constructor stores the config and both listeners. pay builds a form of
 * name/value pairs from its arguments and config fields and hands it to HttpConnection. The
 * callback parses the JSON reply: an HTTP 200 reply with code 1 sends orderId to the success
 * listener, while any other code, a JSON parse error or a non-200 status goes to the fail
 * listener. Both listeners must be non-null by the time a reply arrives, because the callback
 * calls them directly.
 */
package com.ixbetro.components.yeePay;

import android.app.Activity;
import android.content.Context;

import com.ixbetro.util.BaseNameValuePair;
import com.ixbetro.util.HttpConnection;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 易宝支付辅助类
 */
public class YeePay {
	
	public interface OnSuccessListener {
		void callBack(String message);
	}

	public interface OnFailListener {
		void callBack(String message);
	}
	
	public static final String FRP_TELECOM = "TELECOM";
	
	public static final String FRP_UNICOM  = "UNICOM";
	
	private YeeConfig config;
	
	private OnSuccessListener successHandler;
	
	private OnFailListener failHandler;
	
	public YeePay(final Activity activity,
				  Context context,
				  YeeConfig config,
                  final OnSuccessListener successHandler,
				  final OnFailListener failHandler) {
		
		this.config = config;

		this.successHandler = successHandler;
		
		this.failHandler = failHandler;
	}
	
	public void pay(String cardNumber,
			String cardPassword,
			int moneyValue,
			String serverId,
			String yeePayWay,
			String identityName,
			String playerId,
			String playerName,
			String playerOther,
			String channelId,
			String channelName) {
		List<BaseNameValuePair> parameters = new ArrayList<BaseNameValuePair>();
        parameters.add(new BaseNameValuePair("gameName", config.gameKey));
        parameters.add(new BaseNameValuePair("yeePayWay", yeePayWay));
        parameters.add(new BaseNameValuePair("cardMoney", String.valueOf(moneyValue)));
        parameters.add(new BaseNameValuePair("cardNo", cardNumber));
        parameters.add(new BaseNameValuePair("cardPwd", cardPassword));
        parameters.add(new BaseNameValuePair("exchangeUrl", config.exchangeUrl));
        parameters.add(new BaseNameValuePair("serverId", serverId));
        parameters.add(new BaseNameValuePair("playerId", playerId));
        // Only the three free-text fields (player name, player other and channel name) are
        // URL-encoded here; every other value is added as given.
        parameters.add(new BaseNameValuePair("playerName", URLEncoder.encode(playerName)));
        parameters.add(new BaseNameValuePair("playerOther", URLEncoder.encode(playerOther)));
        parameters.add(new BaseNameValuePair("identityName", identityName));
        parameters.add(new BaseNameValuePair("channelId", channelId));
        parameters.add(new BaseNameValuePair("channelName", URLEncoder.encode(channelName)));
        
        // exec(true) starts the request, and the listener below later receives the HTTP status
        // code and the body text.
        HttpConnection.create(config.yeePayUrl, parameters, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(int statusCode, String responseText) {
                if (HttpURLConnection.HTTP_OK == statusCode) {
                    try {
                    	JSONObject response = new JSONObject(responseText);
                        
                    	// All three keys are read before code is checked, so a success reply that
                    	// lacks description still raises JSONException and goes to the fail
                    	// listener.
                    	String orderid = response.getString("orderId");
                    	int    code = response.getInt("code");
                    	String description = response.getString("description");
                    	
                    	// Only code 1 counts as success; a reply with code 0, for example, passes
                    	// its description to the fail listener.
                    	if (code == 1) {
                    		successHandler.callBack(orderid);
                    	} else {
                    		failHandler.callBack(description);
                    	}
                    } catch (JSONException e) {
                        e.printStackTrace();
                    	// On a parse error the fail listener gets the parser's message instead of
                    	// a server description.
                    	failHandler.callBack(e.getMessage());
                    }
                } else {
                    // 渠道没有正确响应？
                    failHandler.callBack(responseText);
                }
            }
        }).exec(true);
 	}
}
