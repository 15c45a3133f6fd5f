/*
 * Creates a server order for an in-game purchase and sends it down the payment path the server
 * picks: Google billing, the "OneStore" billing channel, or a web payment dialog. startPay calls
 * addOrder, which posts the order and reports code 5008 or 5009 through a TSdkCallback. On 5008
 * the order JSON is parsed into OrderData, filled in from PayInfo, checked against the expected
 * cost and handed to the matching TLSdkAbsPay from ChannelManager. The order's account name comes
 * from LocalAccountManager's login data, so a login must have completed first. queryOrderStatus
 * separately maps a server order status to a paid, not-delivered or failed message through
 * PayCallback.
 */
package com.brabevio.sdk.oversea.core.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brabevio.sdk.oversea.core.api.PayInfo;
import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.channel.ChannelManager;
import com.brabevio.sdk.oversea.core.common.SDKConstants;
import com.brabevio.sdk.oversea.core.common.entity.LoginDate;
import com.brabevio.sdk.oversea.core.common.entity.OrderData;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.WebDialog;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.http.ApiClient;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;
import com.brabevio.sdk.oversea.core.http.entity.ResponseDate;
import com.brabevio.sdk.oversea.core.pay.TLSdkAbsPay;
import com.brabevio.sdk.oversea.core.pay.TRPayType;
import com.brabevio.sdk.oversea.core.utils.LogUtils;
import com.brabevio.sdk.oversea.core.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    private static PayManager instance;

    /**
     * onSuccess4 covers both the paid and the paid-but-not-delivered statuses, and orderId echoes
     * the order that was queried.
     */
    public interface PayCallback{
        void onSuccess4(String msg, JSONObject json,String orderId);

        void onFailure4(String msg);
    }

    public static PayManager getInstance(){
        synchronized (PayManager.class){
            if (instance==null){
                instance = new PayManager();
            }
        }
        return instance;
    }


    private PayManager(){

    }

    private PayInfo payInfo = null;

    /**
     * Maps the pay type to the server's index: Google gives "3", OneStore gives "4", Web gives
     * "6", and any other type gives "2". loginData must be non-null here because its account is
     * read without a check.
     */
    public void addOrder(int pid, int sid, String remark,String rolename,
                          final String productId,final TRPayType payType,String channel_mark, String roleId, final TSdkCallback callback) {
        LogUtils.d("PayManager -->addOrder()");
        LoginDate loginData = LocalAccountManager.getInstance().getLoginData();
        String index = "2";
        if (payType == TRPayType.Google){
            index = "3";
        }else if (payType == TRPayType.OneStore){
            index = "4";
        }else if (payType == TRPayType.Web){
            index = "6";
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("acc", loginData.getAccount());
        data.put("p_id", pid + "");
        data.put("s_id", sid + "");
        data.put("index", index);
        // 哪个终端 Android IOS H5
        data.put("channel", "Android");
        // The core's channel mark is the default, and it is replaced below only when channel_mark
        // is non-empty; an empty argument keeps the core's value.
        data.put("channel_mark",TSdkCore.getInstance().channelMark);
        if (!TextUtils.isEmpty(rolename)) {
            data.put("name", rolename);
        }
        // remark is always sent, as an empty string when none is given.
        data.put("remark", TextUtils.isEmpty(remark) ? "" : remark);
        if (!TextUtils.isEmpty(productId)) {
            data.put("productId", productId);
        }
        if (!TextUtils.isEmpty(channel_mark)) {
            data.put("channel_mark", channel_mark);
        }
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            data.put("lang", SDKConstants.SDK_LANGUAGE);
        }

        // role_id is put unconditionally, even when roleId is null.
        data.put("role_id", roleId);
        LogUtils.d("PayManager -->addOrder() -->postRequest");
        ApiClient.getInstance().post(ApiUrls.addOrderUrl, data, new ApiCallback() {

            @Override
            public void onSuccess(int code, ResponseDate date) {
                if (date.getRet() == 1) {
                    // 5008 carries the order JSON in data, and 5009 carries the server's data and
                    // message. On a network error, data is null and the message is the error's
                    // toString.
                    callback.onResult(new SDKResult(5008, date.getDate(), date.getMsg()));
                } else {
                    callback.onResult(new SDKResult(5009, date.getDate(), date.getMsg()));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onResult(new SDKResult(5009, null, error.toString()));
            }
        });
    }

    /**
     * The order type returned by the server, not the payType argument, chooses the branch. For
     * example, payType Google with a server type of 1 opens the web dialog. A null payInfo shows a
     * toast and creates no order.
     */
    public void startPay(final Activity activity, final PayInfo payInfo, TRPayType payType) {

        if (payInfo != null) {
            getInstance().addOrder(payInfo.getPid(), payInfo.getSid(), payInfo.getRemark(), payInfo.getRoleName(),
                    payInfo.getProductId(),payType,payInfo.getChannel_mark(),payInfo.getRoleId(), new TSdkCallback() {
                        @Override
                        public void onResult(SDKResult result) {
                            if (result.code == 5008) {
                                OrderData order = null;
                                try {
                                    // Malformed JSON shows a toast and stops. Gson returns null
                                    // for null data, and the null order then falls through without
                                    // any message.
                                    order = new Gson().fromJson(result.data, OrderData.class);
                                } catch (JsonSyntaxException exception) {
                                    LogUtils.d("handle create order data exception -> " + exception.toString());
                                    ToastUtils.showShort("create order data parse exception.");
                                    exception.printStackTrace();
                                    return;
                                }

                                if (order != null){
                                    // Type 2 is Google billing. The product, game, server and role
                                    // come from the client's PayInfo because the server order does
                                    // not supply them here.
                                    if (order.getType() == 2){
                                        // 谷歌支付
                                        LogUtils.d("返回的谷歌数据 order-->" + payInfo.getProductId());
                                        order.setProduct_id(payInfo.getProductId());
                                        order.setPid(payInfo.getPid());
                                        order.setSid(payInfo.getSid());
                                        order.setName(payInfo.getRoleName());
                                        // branch is true only for a currency of exactly
                                        // "USD_Cent".
                                        if (!TextUtils.isEmpty(order.getCurrency()) && "USD_Cent".equals(order.getCurrency())){
                                            order.setBranch(true);
                                        }else {
                                            order.setBranch(false);
                                        }
                                        // Any difference between the client's expected cost and
                                        // the server's amount stops the purchase before billing
                                        // starts and reports 5002 to the core callback.
                                        if (!payInfo.getCost().equals(order.getAmount())){
                                            LogUtils.d("payInfo.cost -->" + payInfo.getCost() + ",order.amount -->" + order.getAmount());
                                            ToastUtils.showShort(ResourcesUtils.getString("turing_sdk_text_product_info_error", TSdkCore.getInstance().activity));
                                            if(TSdkCore.getInstance().callback != null) {
                                                TSdkCore.getInstance().callback.onResult(
                                                        new SDKResult(5002, null, ResourcesUtils.getString("turing_sdk_text_product_info_error", activity)));
                                            }
                                            return;
                                        }
                                        // Google billing starts only when a core callback is
                                        // registered, and that callback receives the final payment
                                        // result.
                                        if(TSdkCore.getInstance().callback != null) {
                                            PayManager.getInstance().payWithGoogle(TSdkCore.getInstance().activity, order, TSdkCore.getInstance().callback);
                                        }
                                    }else if (order.getType() == 4) {
                                        // OneStore支付
                                        LogUtils.d("返回的OneStore数据 order-->" + payInfo.getProductId());
                                        order.setProduct_id(payInfo.getProductId());
                                        order.setPid(payInfo.getPid());
                                        order.setSid(payInfo.getSid());
                                        order.setName(payInfo.getRoleName());
                                        if (!TextUtils.isEmpty(order.getCurrency()) && "USD_Cent".equals(order.getCurrency())){
                                            order.setBranch(true);
                                        }else {
                                            order.setBranch(false);
                                        }
                                        if (!payInfo.getCost().equals(order.getAmount())){
                                            LogUtils.d("payInfo.cost -->" + payInfo.getCost() + ",order.amount -->" + order.getAmount());
                                            ToastUtils.showShort(ResourcesUtils.getString("turing_sdk_text_product_info_error", TSdkCore.getInstance().activity));
                                            if(TSdkCore.getInstance().callback != null) {
                                                TSdkCore.getInstance().callback.onResult(
                                                        new SDKResult(5002, null, ResourcesUtils.getString("turing_sdk_text_product_info_error", activity)));
                                            }
                                            return;
                                        }
                                        PayManager.getInstance().payWithOneStore(activity, order, TSdkCore.getInstance().callback);
                                    }else {
                                        // web 跳转
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", order.getUrl());
                                        bundle.putString("uid", order.getUid());
                                        bundle.putString("order", order.getOrder_id());
                                        bundle.putInt("type", WebDialog.TYPE_PAY);
                                        bundle.putInt("s_id", payInfo.getSid());
                                        bundle.putString("name", payInfo.getRoleName());
                                        new WebDialog(TSdkCore.getInstance().activity, bundle).show();
                                    }
                                }

                            } else {
                                // A failed order creation shows the server or network message as a
                                // toast.
                                ToastUtils.showShort(result.msg);
                            }
                        }
                    });
        } else {
            ToastUtils.showShort(ResourcesUtils.getString("turing_sdk_save_pay_info", activity));
        }
    }


    /**
     * Without an active login, this reports 5002 and shows a toast. If ChannelManager has no
     * "Google" pay instance, nothing happens and the callback is never called.
     */
    public void payWithGoogle(Activity activity, OrderData orderData, TSdkCallback callback) {
        if(!TSdkCore.getInstance().isLogin) {
            callback.onResult(new SDKResult(5002, null, "please login first"));
            ToastUtils.showShort("please login first");
            return;
        }
        TLSdkAbsPay googlePay = (TLSdkAbsPay) ChannelManager.getChannelInstance("Google", "PAY");
        if(googlePay != null) {
            googlePay.pay(activity, orderData, callback);
        }
    }

    /**
     * Stores a PayInfo for later retrieval through getPayInfo; startPay works from its own
     * parameter.
     */
    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Status 3 maps to the success message, 2 to the not-delivered message (still reported through
     * onSuccess4), and 1 to failure. Any other status produces no callback at all.
     */
    public void queryOrderStatus(final String uid,final String order,final PayCallback callback){
        HashMap<String,String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("order", order);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            data.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiClient.getInstance().post(ApiUrls.orderStatusUrl, data, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate date) {
                LogUtils.d("pay --> date:"+date);
                if (date.getRet() == 1) {
                    if (TSdkCore.getInstance().callback != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(date.getDate());

                            int status = jsonObject.optInt("status");
                            if (status == 3){
                                callback.onSuccess4( ResourcesUtils.getString("turing_sdk_pay_success", TSdkCore.getInstance().activity), jsonObject,order);
                            }else if(status == 1){
                                callback.onFailure4(ResourcesUtils.getString("turing_sdk_pay_fail", TSdkCore.getInstance().activity));
                            }else if( status == 2) {
                                callback.onSuccess4(ResourcesUtils.getString("turing_sdk_pay_not_delivery", TSdkCore.getInstance().activity), jsonObject,order);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    callback.onFailure4(date.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure4(error.getMessage());
            }
        });
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }
    /**
     * Has the same login guard as payWithGoogle, but looks up the "OneStore" pay instance; a
     * missing instance is silently skipped.
     */
    public void payWithOneStore(Activity activity, OrderData orderData, TSdkCallback callback) {
        if(!TSdkCore.getInstance().isLogin) {
            callback.onResult(new SDKResult(5002, null, "please login first"));
            ToastUtils.showShort("please login first");
            return;
        }
        TLSdkAbsPay oneStorePay = (TLSdkAbsPay) ChannelManager.getChannelInstance("OneStore", "PAY");
        if(oneStorePay != null) {
            oneStorePay.pay(activity, orderData, callback);
        }
    }
}
