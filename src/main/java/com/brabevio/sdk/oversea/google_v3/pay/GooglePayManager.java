/*
 * Runs Google Play in-app purchases for the SDK and then reports each purchase to the game server
 * for delivery. pay queries SKU details and launches the billing flow with a JSON payload.
 * BillingManager then calls back into onPurchasesReceived or onAlreadyOwned, which cache the
 * payload in SharedPreferences under the purchase token, fill two token-keyed maps and consume the
 * purchase. onConsumed tracks a pay event and posts a handler message that drives notifyDelivery.
 * notifyDelivery retries with growing delays on network failure, and clears the maps and the prefs
 * entry once the server answers ret 1. init must run before anything else, since it creates the
 * prefs and the BillingManager and resends delivery for every entry still cached; results reach
 * the caller as SDKResult codes through dispatchResult.
 */
package com.brabevio.sdk.oversea.google_v3.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brabevio.sdk.oversea.core.api.InternalAPI;
import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.callback.Callback;
import com.brabevio.sdk.oversea.core.callback.RequestCodeOffset;
import com.brabevio.sdk.oversea.core.callback.TLCallbackManager;
import com.brabevio.sdk.oversea.core.common.entity.OrderData;
import com.brabevio.sdk.oversea.core.common.entity.PurchaseData;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;
import com.brabevio.sdk.oversea.core.http.entity.ResponseDate;
import com.brabevio.sdk.oversea.core.manager.TrackManager;
import com.brabevio.sdk.oversea.core.pay.TLSdkAbsPay;
import com.brabevio.sdk.oversea.core.utils.LogUtils;
import com.brabevio.sdk.oversea.core.utils.SDKUtils;
import com.brabevio.sdk.oversea.core.utils.ToastUtils;
import com.brabevio.sdk.oversea.google_v3.pay.entity.GGPayloadData;
import com.brabevio.sdk.oversea.google_v3.util.BillingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager extends TLSdkAbsPay implements Handler.Callback, BillingManager.BillingListener {

    /**
     * Request code under which init registers its activity-result listener with TLCallbackManager.
     */
    private static final int GG_BILLING_REQUEST_CODE = RequestCodeOffset.GGIabBilling.toRequestCode();

    private static final String TAG = "GG iab-billing : ";

    /**
     * Callback from the latest pay call; dispatchResult skips it while null, as for cached
     * deliveries resent by init before any pay.
     */
    private TSdkCallback callback;
    /**
     * Used for SharedPreferences, string resources and toasts; init sets it, and pay replaces it
     * only when given a non-null activity.
     */
    private Activity activity;
    /**
     * Copied from the order in pay; when true, trackPayEvent divides cost by 100 even if payType
     * is not 33.
     */
    private boolean isBranch;

    /**
     * Private file "gg_pay_info": each key is a purchase token and each value the encodeSpecial
     * form of that purchase's payload, kept until delivery succeeds or retries run out.
     */
    private SharedPreferences payPrefs;
    /**
     * Shared editor; each write in this class is followed by apply.
     */
    private SharedPreferences.Editor payPrefsEditor;

    private BillingManager billingHelper;
    /**
     * True from pay until the next dispatchResult; onFailure drops billing errors of unknown type
     * while it is false.
     */
    private boolean payPending = false;

    /**
     * Purchases awaiting delivery, keyed by purchase token; message 2 looks tokens up here, and
     * entries are removed on server success or when retries give up.
     */
    private Map<String, Purchase> purchaseMap = new HashMap<>();
    /**
     * Payload per token, filled from purchases and from the prefs cache; messages 2 and 3 read it
     * to build the delivery request.
     */
    private Map<String, GGPayloadData> payloadMap = new HashMap<>();

    /**
     * Order id shown in toasts; pay sets it to the new order and notifyDelivery overwrites it with
     * the payload's order, so a toast names the order handled last.
     */
    private String orderId = "";
    /**
     * Last payload built by buildPayloadJson.
     */
    private GGPayloadData payloadData;
    private List<String> productIds = new ArrayList<>();
    /**
     * SKU from the matching query result, handed to the billing flow.
     */
    private SkuDetails skuDetails;

    /**
     * Pid of the current order, or of the last payload read back from the prefs cache;
     * trackPayEvent treats cost as cents when it is 33.
     */
    private int payType;

    /**
     * Bound to the looper of the thread that first calls getInstance, which must have one; every
     * delivery step runs on that thread through handleMessage.
     */
    private Handler handler = new Handler(Looper.myLooper(), this);


    private static GooglePayManager instance = null;

    private GooglePayManager() {
    }

    /**
     * Lazily created singleton; the class lock makes concurrent first calls share one instance.
     */
    public static GooglePayManager getInstance() {
        synchronized (GooglePayManager.class) {
            if (instance == null) {
                instance = new GooglePayManager();
            }
            return instance;
        }
    }


    /**
     * Fills a GGPayloadData with the order fields, keeps it in payloadData and returns its
     * toString text. That text goes to Google as the developer payload and is later parsed back
     * with Gson and JSONObject, so it must stay JSON.
     */
    private String buildPayloadJson(int payType, String orderId, String productId, String amount, String currency, String name) {
        GGPayloadData payloadData = new GGPayloadData();
        payloadData.setGoodsId(productId);
        payloadData.setOrderId(orderId);
        payloadData.setCost(amount);
        payloadData.setCurrency(currency);
        payloadData.setPid(payType);
        payloadData.setName(name);
        this.payloadData = payloadData;
        return payloadData.toString();
    }


    /**
     * Ends any pending payment, shows a toast with the message and orderId for every code except
     * 5001 (sent with the pay-success text) and 5010 (sent after the server accepts delivery),
     * then forwards code, data and message to the callback.
     */
    private void dispatchResult(int code, String msg, String data) {
        if (payPending) {
            payPending = false;
        }

        if (code != 5001 && code != 5010) {
            ToastUtils.showLong(msg + "(" + ResourcesUtils.getString("turing_sdk_text_order", activity) + orderId + ")");
        }

        if (callback != null) {
            callback.onResult(new SDKResult(code, data, msg));
        }
    }

    /**
     * Records pid and SKU details, builds the payload and passes both to BillingManager; the
     * outcome comes back later through this class's BillingListener methods.
     */
    private void launchPurchaseFlow(int pid, String productId, String orderId, String amount, String currency, String name, SkuDetails details) {//需要传入一个skuobject.
        payType = pid;
        skuDetails = details;
        String payload = buildPayloadJson(pid, orderId, productId, amount, currency, name);
        LogUtils.d(TAG + "launchPurchaseFlow. payload -->" + payload);

        billingHelper.launchPurchaseFlow(skuDetails, payload);
    }

    /**
     * Posts message 2 with the purchase token so that handleMessage starts delivery on the
     * handler's thread; the hasMessages check avoids adding a second post for a token already
     * queued.
     */
    private void scheduleDelivery(Purchase purchase) {//进行通知发货.
        LogUtils.d(TAG + "notifyAllDelivery 通知发货");
        LogUtils.d(TAG + "商品:" + purchase.getSku() + ",订单:" + purchase.getOrderId() + ", 通知发货");
        if (!handler.hasMessages(2, purchase.getPurchaseToken())) {
            handler.sendMessage(handler.obtainMessage(2, purchase.getPurchaseToken()));
        }
    }


    /**
     * Called from notifyDelivery's failure path with a delay of timePlus*5000*timePlus ms.
     * Example: the first failure has timePlus 2, so the delay is 20000 ms, and the next one waits
     * 45000 ms. At timePlus 63 the delay is 19845000 ms and is still retried; at 64 it is 20480000
     * ms, above the limit, so the purchase is dropped from both maps and the prefs file, and 5006
     * is reported with the failure message.
     */
    private void retryDelivery(Purchase purchase, int delayType, long delayTime, Throwable e) {
        if (delayTime <= 20000000L) {
            LogUtils.d(TAG + "notifyAllDeliveryDelay 通知发货");
            LogUtils.d(TAG + "商品:" + purchase.getSku() + ",订单:" + purchase.getOrderId() + ", 通知发货");
            // Reposts with the same what, so a retry goes back into handleMessage the same way as
            // the first attempt.
            handler.sendMessageDelayed(handler.obtainMessage(delayType, purchase.getPurchaseToken()), delayTime);
        } else {
            LogUtils.d(TAG + "notifyAllDeliveryDelay 通知发货超过次数，已丢单");
            // Removing the token everywhere keeps it from being retried, and from being resent out
            // of the cache on the next init.
            if (purchaseMap.containsKey(purchase.getPurchaseToken())) {
                purchaseMap.remove(purchase.getPurchaseToken());
            }
            if (payloadMap.containsKey(purchase.getPurchaseToken())) {
                payloadMap.remove(purchase.getPurchaseToken());
            }
            payPrefsEditor.remove(purchase.getPurchaseToken()).apply();

            String msg = ResourcesUtils.getString("turing_sdk_text_delivery_fail", activity);
            dispatchResult(5006, msg + e.getMessage(), null);
        }


    }


    /**
     * Builds a PurchaseData from the payload and posts it to the server. With a Purchase, the
     * signature, original JSON and Google order id come from it; with null, as for cached entries
     * under message 3, they come from the payload fields saved when the purchase first arrived. A
     * null payload returns without posting, as when a purchase's cached text failed to parse.
     */
    private void notifyDelivery(Purchase purchase, int delayType, GGPayloadData payloadData) {//提交发货
        LogUtils.d(TAG + "doNotifyDelivery ");
        if (payloadData == null) {
            LogUtils.d(TAG + "PayLoadData == null");
            return;
        }
        orderId = payloadData.getOrderId();
        // timePlus is raised once per attempt and sets the next retry delay: a payload saved with
        // 1 is posted with 2, and one with 0 or less starts at 1.
        if (payloadData.getTimePlus() > 0) {
            payloadData.setTimePlus(payloadData.getTimePlus() + 1);
        } else {
            payloadData.setTimePlus(1);
        }
        PurchaseData postData = new PurchaseData();
        postData.setGoodsId(payloadData.getGoodsId());
        postData.setOrderId(payloadData.getOrderId());
        postData.setCurrency(payloadData.getCurrency());
        postData.setCost(payloadData.getCost());
        postData.setPid("" + payloadData.getPid());//pid 为int. 后台需要string.


        if (purchase == null) {//支付阶段 未拿到token.
            postData.setSignature(payloadData.getSignature());
            postData.setOriginalJson(payloadData.getOriginalJson());
            postData.setGg_orderId(payloadData.getPayOrderId());
        } else {
            postData.setSignature(purchase.getSignature());
            postData.setOriginalJson(purchase.getOriginalJson());
            postData.setGg_orderId(purchase.getOrderId());
        }

        InternalAPI.postGoogleRequest(postData, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate data) {
                LogUtils.d(TAG + "发货回调--》" + data);
                // Only ret 1 counts as delivered. Any other value reports 5006 but leaves the
                // prefs entry in place, so the next init resends it.
                if (data.getRet() == 1) {
                    if (purchaseMap.containsKey(payloadData.getToken())) {
                        purchaseMap.remove(payloadData.getToken());
                    }
                    if (payloadMap.containsKey(payloadData.getToken())) {
                        payloadMap.remove(payloadData.getToken());
                    }
                    payPrefsEditor.remove(payloadData.getToken()).apply();

                    dispatchResult(5010, "consume successful.", null);

                    LogUtils.d(TAG + "doNotifyDelivery Success");
                } else {
                    LogUtils.d(TAG + "doNotifyDelivery Fail -->" + data.getMsg());

                    String msgPrefix = ResourcesUtils.getString("turing_sdk_text_delivery_fail", activity);
                    dispatchResult(5006, msgPrefix + data.getMsg(), null);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Network failures are retried only for a live Purchase; a cached resend, with
                // purchase null, stays in the prefs for the next init.
                LogUtils.d(TAG + "doNotifyDelivery Fail -->" + e.getMessage());
                //延时通知 或通知返回一次
                if (purchase != null)
                    retryDelivery(purchase, delayType, payloadData.getTimePlus() * 5000 * payloadData.getTimePlus(), e);
            }
        });
    }


    /**
     * 消耗购买凭证，结果回调到 onConsumed。
     */
    private void consumePurchase(Purchase purchase, String payload) {
        LogUtils.d(TAG + "inConsume : payloadData -->" + payload);
        billingHelper.consumePurchase(purchase, payload);
    }


    /**
     * Reads the payload JSON and reports revenue to TrackManager; an empty payload reports
     * nothing.
     */
    private void trackPayEvent(String payload) {
        LogUtils.d(TAG + "eventTrack -->" + payload);

        if (TextUtils.isEmpty(payload)) {
            return;
        }
        try {
            JSONObject developerPayload = new JSONObject(payload);
            String cost = developerPayload.optString("cost");
            String currency = developerPayload.optString("currency");
            String name = developerPayload.optString("name");
            String original_order_id = developerPayload.optString("orderId");
            String goodsId = developerPayload.optString("goodsId");
            String goodsName = developerPayload.optString("goodsName");
            String payOrderId = developerPayload.optString("payOrderId");

            Map<String, Object> map = new HashMap<>();

            // Cost is treated as cents for pid 33 or for branch orders: "199" becomes "1.99".
            // Otherwise the text is passed on unchanged.
            if (payType == 33) {
                double price = Double.valueOf(cost) / 100;
                cost = String.valueOf(price);
            } else {
                if (isBranch) {
                    double price = Double.valueOf(cost) / 100;
                    cost = String.valueOf(price);
                }
            }

            map.put("revenue", cost);
            // Converts the currency names for the tracker: USD_Cent becomes USD and RMB becomes
            // CNY; any other value is kept.
            if ("USD_Cent".equals(currency)) {
                currency = "USD";
            } else if ("RMB".equals(currency)) {
                currency = "CNY";
            }
            map.put("currency", currency);
            map.put("content_type", "Android_GG");
            map.put("order_id", original_order_id);
            map.put("goods_id", goodsId);
            map.put("pay_order_id", payOrderId);
            map.put("role_name", name);
            TrackManager.getInstance().trackPayEvent(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * BEGIN
     * BillingListener接口回调
     */
    @Override
    public void onSetupSuccess() {

    }


    /**
     * Tracks the pay event for every consume result without checking its code, then starts
     * delivery only for tokens put in purchaseMap before consuming. A purchase consumed with no
     * payload and no cache entry is not in the map and gets no delivery.
     */
    @Override
    public void onConsumed(BillingResult result, String purchaseToken, String payload) {
        LogUtils.d(TAG + "Consume finished. Purchase: " + purchaseToken + ", result: " + result.getDebugMessage());
        trackPayEvent(payload);
        Purchase purchase = purchaseMap.get(purchaseToken);
        if (purchase != null) {
            scheduleDelivery(purchase);
        }
    }

    /**
     * Reports 5001 for each purchase before any parsing. If the developer payload parses, it must
     * name the same SKU, or the purchase is skipped without being consumed. It is then given
     * Google's order id, token, original JSON and signature, and cached in the prefs and both maps
     * before consuming. A JSON syntax error leaves the purchase unconsumed.
     */
    @Override
    public void onPurchasesReceived(List<Purchase> purchasesList) {
        LogUtils.d(TAG + "onPurchasesUpdated : " + purchasesList.size());
        for (Purchase purchase : purchasesList) {
            String msg = ResourcesUtils.getString("turing_sdk_pay_success", activity);
            dispatchResult(5001, msg, null);

            LogUtils.d(TAG + "eventTrack purchase : " + purchase.getSku());
            LogUtils.d(TAG + "purchase.getDeveloperPayload() : " + purchase.getDeveloperPayload());

            if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                try {
                    Gson gson = new Gson();
                    GGPayloadData tempPayLoadData = gson.fromJson(purchase.getDeveloperPayload(), GGPayloadData.class);
                    String presetPayLoadData = "";

                    if (tempPayLoadData != null) {
                        if (!purchase.getSku().equals(tempPayLoadData.getGoodsId())) {
                            continue;
                        }
                        tempPayLoadData.setPayOrderId(purchase.getOrderId());
                        tempPayLoadData.setToken(purchase.getPurchaseToken());
                        tempPayLoadData.setOriginalJson(purchase.getOriginalJson());
                        tempPayLoadData.setSignature(purchase.getSignature());
                        tempPayLoadData.setTimePlus(1);//第一次 获得1次机会重发

                        LogUtils.d("添加本地缓存-->" + tempPayLoadData.toString());
                        //保存payLoadData到本地, 以便于丢单请求 做持久化存储. 以token作为本地存储key值
                        String cacheStr = SDKUtils.encodeSpecial(tempPayLoadData.toString());
                        payPrefsEditor.putString(purchase.getPurchaseToken(), cacheStr).apply();

                        purchaseMap.put(purchase.getPurchaseToken(), purchase);
                        payloadMap.put(purchase.getPurchaseToken(), tempPayLoadData);
                        presetPayLoadData = tempPayLoadData.toString();
                    }
                    consumePurchase(purchase, presetPayLoadData);//再进行消耗交易凭证
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                // With no developer payload, the copy cached under this token by an earlier pass
                // is used instead.
                String payload = payPrefs.getString(purchase.getPurchaseToken(), "");
                LogUtils.d(TAG + "onPurchasesUpdated : payload =" + payload);
                if (TextUtils.isEmpty(payload)) {
                    // a purchase with neither payload nor cached entry is consumed without
                    // delivery; the rest of the list goes on
                    consumePurchase(purchase, "");
                    continue;
                } else {
                    String jsonStr = SDKUtils.decodeSpecial(payload);

                    LogUtils.d("读取本地缓存-->" + jsonStr);

                    GGPayloadData tempPayLoadData = null;
                    try {
                        if (!TextUtils.isEmpty(jsonStr)) {
                            Gson gson = new Gson();
                            tempPayLoadData = gson.fromJson(jsonStr, GGPayloadData.class);
                            // A cached payload restores payType, which trackPayEvent reads to
                            // choose whether cost is in cents.
                            payType = tempPayLoadData.getPid();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // The purchase is mapped even when the cached text fails to parse, so
                    // onConsumed still posts delivery, which notifyDelivery then stops for lack of
                    // a payload.
                    purchaseMap.put(purchase.getPurchaseToken(), purchase);

                    String presetPayLoadData = "";
                    if (tempPayLoadData != null) {
                        payloadMap.put(purchase.getPurchaseToken(), tempPayLoadData);
                        presetPayLoadData = tempPayLoadData.toString();
                    }
                    consumePurchase(purchase, presetPayLoadData);//再进行消耗交易凭证
                }
            }
        }
    }

    /**
     * Applies the same payload handling as onPurchasesReceived to purchases that are owned but not
     * yet consumed, without sending 5001; an empty list is only logged.
     */
    @Override
    public void onAlreadyOwned(BillingResult result, List<Purchase> purchases) {
        LogUtils.d(TAG + "Query inventory finished." + "商品列表 ->" + purchases.size());
        if (purchases.size() == 0) {
            LogUtils.d(TAG + "没有未消耗的商品。");
        } else {
            for (Purchase purchase : purchases) {
                LogUtils.d(TAG + "未消耗的商品：--》" + purchase.getOrderId());
                //已购买但未消耗的商品: 将留存的支付凭证进行消耗，这样可以进入到 onConsumed 处。
                if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                    try {
                        Gson gson = new Gson();
                        GGPayloadData tempPayLoadData = gson.fromJson(purchase.getDeveloperPayload(), GGPayloadData.class);
                        String presetPayLoadData = "";
                        if (tempPayLoadData != null) {
                            if (!purchase.getSku().equals(tempPayLoadData.getGoodsId())) {
                                // a payload naming another SKU: left owned, the next purchase goes on
                                continue;
                            }
                            tempPayLoadData.setPayOrderId(purchase.getOrderId());
                            tempPayLoadData.setToken(purchase.getPurchaseToken());
                            tempPayLoadData.setOriginalJson(purchase.getOriginalJson());
                            tempPayLoadData.setSignature(purchase.getSignature());
                            tempPayLoadData.setTimePlus(1);//第一次 获得1次机会重发

                            LogUtils.d("添加本地缓存-->" + tempPayLoadData.toString());
                            //保存payLoadData到本地, 以便于丢单请求 做持久化存储. 以token作为本地存储key值
                            String cacheStr = SDKUtils.encodeSpecial(tempPayLoadData.toString());
                            payPrefsEditor.putString(purchase.getPurchaseToken(), cacheStr).apply();

                            purchaseMap.put(purchase.getPurchaseToken(), purchase);
                            payloadMap.put(purchase.getPurchaseToken(), tempPayLoadData);
                            presetPayLoadData = tempPayLoadData.toString();
                        }
                        //再进行消耗交易凭证
                        consumePurchase(purchase, presetPayLoadData);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    String payload = payPrefs.getString(purchase.getPurchaseToken(), "");
                    LogUtils.d(TAG + "queryInventory :payload =" + payload);
                    // With no payload anywhere, the purchase is still consumed so it stops being
                    // owned; since its token is never mapped, onConsumed starts no delivery.
                    if (TextUtils.isEmpty(payload)) {
                        consumePurchase(purchase, "");//再进行消耗交易凭证
                        continue;
                    } else {
                        String jsonStr = SDKUtils.decodeSpecial(payload);

                        LogUtils.d("读取本地缓存-->" + jsonStr);

                        GGPayloadData tempPayLoadData = null;
                        try {
                            if (!TextUtils.isEmpty(jsonStr)) {
                                Gson gson = new Gson();
                                tempPayLoadData = gson.fromJson(jsonStr, GGPayloadData.class);
                                payType = tempPayLoadData.getPid();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        purchaseMap.put(purchase.getPurchaseToken(), purchase);

                        String presetPayLoadData = "";
                        if (tempPayLoadData != null) {
                            payloadMap.put(purchase.getPurchaseToken(), tempPayLoadData);
                            presetPayLoadData = tempPayLoadData.toString();
                        }
                        //再进行消耗交易凭证
                        consumePurchase(purchase, presetPayLoadData);
                    }
                }
            }
        }
    }

    /**
     * Maps BillingManager error types to result codes: 1 to 5003 with the cancel text, 2 to 5002
     * and 3 to 5006, the last two passing errorMsg through. Any other type gives 5002, and only
     * while a payment is pending.
     */
    @Override
    public void onFailure(final int errorType, final String errorMsg) {
        LogUtils.d(TAG + "onError : state ->" + errorType + ",error -->" + errorMsg);

        String msg = errorMsg;

        int code;
        switch (errorType) {
            case 1:
                code = 5003;
                msg = ResourcesUtils.getString("turing_sdk_text_pay_cancel", activity);
                break;
            case 2:
                code = 5002;
                break;
            case 3:
                code = 5006;
                break;
            default:
                // 其他错误只在支付进行中时回调
                if (!payPending) {
                    return;
                }
                code = 5002;
                break;
        }
        dispatchResult(code, msg, null);
    }

    /**
     * END
     * BillingListener接口回调
     */

    public void init(final Activity activity, final TSdkCallback callback) {
        this.activity = activity;
        // The prefs must be open before notifySupplementDelivery below, which does nothing while
        // payPrefs is null; pay also needs billingHelper from this method.
        payPrefs = activity.getSharedPreferences("gg_pay_info", Context.MODE_PRIVATE);
        payPrefsEditor = payPrefs.edit();
        billingHelper = new BillingManager(activity, this);

        notifySupplementDelivery();

        // A listener to the activity's result.
        TLCallbackManager.getInstance().registerCallbackImpl(GG_BILLING_REQUEST_CODE, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                LogUtils.d(TAG + "resultCode :" + resultCode + " ,data :" + data);
                return true;
            }
        });
    }

    @Override
    public void dispose() {
        LogUtils.d(TAG + "dispose");
        billingHelper.destroy();
    }


    @Override
    public boolean handleMessage(Message msg) {
        // what 1 queries purchases again, what 2 delivers a consumed purchase with retry, and what
        // 3 resends a cached payload without a Purchase; any other what returns false.
        switch (msg.what) {
            case 1: {
                //查询结束后再执行消耗操作
                billingHelper.queryPurchases();
                return true;
            }
            case 2: {
                // 延时通知也用其key值
                String purchaseToken = (String) msg.obj;
                // A token with no Purchase in the map, for example one whose delivery already
                // succeeded, is logged and dropped.
                if (!TextUtils.isEmpty(purchaseToken)) {
                    Purchase purchase = purchaseMap.get(purchaseToken);
                    GGPayloadData payloadData = payloadMap.get(purchaseToken);
                    if (purchase != null) {
                        notifyDelivery(purchase, 2, payloadData);
                    } else {
                        LogUtils.d(TAG + "Google 订单丢失");
                    }
                }
                return true;
            }
            case 3: {
                String purchaseToken = (String) msg.obj;
                if (!TextUtils.isEmpty(purchaseToken)) {
                    GGPayloadData payloadData = payloadMap.get(purchaseToken);
                    LogUtils.d(TAG + "需要补发货");
                    // Passing null makes notifyDelivery take the signature and order data from the
                    // cached payload, and turns off retry on network failure.
                    notifyDelivery(null, 3, payloadData);
                }
                return true;
            }
            default:
                break;
        }
        return false;
    }


    @Override
    public boolean isBillingServiceAvailable(Context context) {
        // True only when Google Play services report SUCCESS for this context; a null context
        // gives false.
        boolean ret = false;
        if (context != null) {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);

            //service available to use
            ret = resultCode == ConnectionResult.SUCCESS;
        }
        return ret;
    }


    /**
     * 读取本地缓存中尚未完成发货的订单，重新通知发货
     */
    @Override
    public void notifySupplementDelivery() {
        // Resends delivery for each cached entry. Each value is cast to String, which matches the
        // putString writes in this class. The map key is the token stored inside the payload,
        // which equals the prefs key because both come from the purchase token. Entries that fail
        // to parse are skipped and stay in the file, and hasMessages keeps a token already waiting
        // from being queued twice.
        if (payPrefs != null) {
            Map<String, ?> all = payPrefs.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String value = (String) entry.getValue();
                LogUtils.d("补发货-->" + value);
                String jsonStr = SDKUtils.decodeSpecial(value);

                Log.e("turing", "补发货-->" + jsonStr);

                LogUtils.d("读取本地缓存-->" + jsonStr);
                GGPayloadData tempPayLoadData = null;
                try {
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Gson gson = new Gson();
                        tempPayLoadData = gson.fromJson(jsonStr, GGPayloadData.class);
                        payloadMap.put(tempPayLoadData.getToken(), tempPayLoadData);

                        if (!handler.hasMessages(3, tempPayLoadData.getToken())) {
                            handler.sendMessage(handler.obtainMessage(3, tempPayLoadData.getToken()));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts one purchase: it stores the callback, branch flag and order id, marks a payment as
     * pending, then queries SKU details for the single product id. The purchase flow is launched
     * from the query callback. productIds is cleared first so that an earlier order's SKU is not
     * queried again.
     */
    @Override
    public void pay(Activity activity, final OrderData orderData, TSdkCallback callback) {
        if (activity != null) {
            this.activity = activity;
        }
        isBranch = orderData.isBranch();
        this.callback = callback;

        LogUtils.d(TAG + "google pay.");

        orderId = orderData.getOrder_id();
        productIds.clear();
        productIds.add(orderData.getProduct_id());

        payPending = true;

        // 查询商品详情 - 完成后发起购买
        billingHelper.querySkuDetails(
                BillingClient.SkuType.INAPP, productIds, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        LogUtils.d("querySkuDetailsAsync : " + billingResult.getResponseCode());

                        // On success, only SKUs equal to the ordered product id launch a flow. A
                        // list without it is a pay error.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            boolean found = false;
                            // Process the result.
                            for (SkuDetails skuDetails : skuDetailsList) {
                                Log.d("turing", "skuDetailsList " + skuDetails.getSku());
                                if (skuDetails.getSku().equals(orderData.getProduct_id())) {
                                    found = true;
                                    // The order's pid, amount, currency and name go into the
                                    // payload of the flow started for the matching SKU.
                                    launchPurchaseFlow(orderData.getPid(), orderData.getProduct_id(), orderData.getOrder_id(), orderData.getAmount(), orderData.getCurrency(), orderData.getName(), skuDetails);
                                }
                            }
                            if (!found) {
                                dispatchResult(5002, ResourcesUtils.getString("turing_sdk_text_pay_error", GooglePayManager.this.activity), null);
                            }
                        } else {
                            String msg = ResourcesUtils.getString("turing_sdk_text_pay_error", GooglePayManager.this.activity);
                            // A failed query appends the billing response code to the error text.
                            dispatchResult(5002, msg + billingResult.getResponseCode(), null);
                        }
                    }
                });
    }
}
