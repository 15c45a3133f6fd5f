/*
 * Drives OneStore in-app purchases for the SDK: setup, purchase, signature and payload checks,
 * consumption, server delivery and re-delivery of owned items. init builds the IabHelper and
 * registers the purchase result handler. pay stores the order fields, and once billing is
 * supported launchPurchaseFlow saves a payload and the order JSON before it launches the purchase.
 * purchaseListener tracks the payment and checks the payload and signature; notifyServerDelivery
 * then consumes the item and posts it to the server, and notifyResult reports the answer. The
 * order fields and mIsInPurchaseFlow live on one singleton and are shared by every callback, so
 * each new pay or restored purchase overwrites them.
 */
package com.brabevio.sdk.oversea.onestore.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.onestore.a.a.c;
import com.onestore.a.a.f;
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
import com.brabevio.sdk.oversea.core.utils.ToastUtils;
import com.brabevio.sdk.oversea.onestore.billing.IabHelper;
import com.brabevio.sdk.oversea.onestore.billing.OneStoreSdk;
import com.brabevio.sdk.oversea.onestore.pay.entity.OrderPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onestore支付实现
 */
public class OneStorePayImpl extends TLSdkAbsPay implements Handler.Callback {
    private static OneStorePayImpl instance = null;
    /**
     * launchPurchase and the handler registered in init both use this code; results that carry it
     * go to helper.handlePurchaseResult.
     */
    private static final int payRequestCode = RequestCodeOffset.OneStorePay.toRequestCode();
    private Activity activity;
    private IabHelper helper;
    private TSdkCallback callback;
    private String logTag = "TROneStorePayImpl";
    /**
     * Bound to the looper of the creating thread; because handleMessage returns false, messages
     * fall through to Handler's own empty handling.
     */
    private Handler handler = new Handler(Looper.myLooper(), this);
    /**
     * pay writes these order fields, and trackPayment and restorePurchases overwrite them from the
     * stored order JSON; launchPurchaseFlow and notifyServerDelivery read them.
     */
    private int pid;
    /**
     * notifyResult puts this order id in its error toasts; pay sets it from the new order and
     * notifyServerDelivery from the order being delivered.
     */
    private String lastOrderId;
    private String goodsId;
    private String orderId;
    private String amount;
    private String currency;
    private String productName;
    private int sid;
    private String itemName;
    /**
     * Taken from the order in pay; when true, trackPayment divides the amount by 100 before
     * reporting revenue.
     */
    private boolean isBranch = false;
    private OneStorePayImpl() {

    }

    public static OneStorePayImpl getInstance() {
        synchronized (OneStorePayImpl.class) {
            if (instance == null) {
                instance = new OneStorePayImpl();
            }
            return instance;
        }
    }

    /**
     * Must run before pay and before the login: it creates the helper both of them use. Setup
     * starts at once, so if no purchase is in flow, the first connect queries owned purchases.
     */
    public void init(Activity activity, TSdkCallback callback) {
        this.activity = activity;
        LogUtils.d("onestoreKey -->" + InternalAPI.getOneStoreKey());
        this.helper = new IabHelper(activity, InternalAPI.getOneStoreKey());
        this.callback = callback;

        startSetup();
        TLCallbackManager.getInstance().registerCallbackImpl(payRequestCode, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                helper.handlePurchaseResult(resultCode, data);
                return true;
            }
        });
    }

    /** The helper init set up, which OneStoreLogin logs in through. */
    public IabHelper getHelper() {
        return helper;
    }

    public void startSetup() {
        LogUtils.d(logTag + " startSetup()");
        this.helper.init(new IabHelper.InitCallback() {
            @Override
            public void onConnected() {
                LogUtils.d(logTag + " startSetup() --->onConnected");
                // A pay that fell back to startSetup resumes its purchase here; otherwise a fresh
                // connection looks for owned items to re-deliver.
                if (mIsInPurchaseFlow) {
                    launchPurchaseFlow();
                } else {
                    queryPurchases();
                }
            }

            @Override
            public void onDisconnected() {
                LogUtils.d(logTag + " startSetup() --->onDisconnected");
                // With the flag cleared, the next connect queries purchases instead of relaunching
                // the interrupted purchase.
                mIsInPurchaseFlow = false;

            }

            @Override
            public void onNeedUpdate() {
                LogUtils.d(logTag + " startSetup() --->onErrorNeedUpdateException -->mIsInPurchaseFlow :" + mIsInPurchaseFlow);
                // The update prompt only appears while a purchase is pending; a background setup
                // stays silent.
                if (mIsInPurchaseFlow) {
                    helper.checkOneStore(activity);
                }
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();

        // With the helper nulled, a later pay reports 5002 until init runs again.
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void notifySupplementDelivery() {
        queryPurchases();
    }

    @Override
    public void pay(@NonNull Activity activity, @NonNull OrderData data, TSdkCallback callback) {
        // A null activity keeps the one stored earlier.
        if (activity != null) {
            this.activity = activity;
        }
        isBranch = data.isBranch();
        this.callback = callback;
        this.pid = data.getPid();
        this.goodsId = data.getProduct_id();
        this.orderId = data.getOrder_id();
        this.amount = data.getAmount();
        this.currency = data.getCurrency();
        this.productName = data.getProduct_name();
        this.sid = data.getSid();
        this.itemName = data.getName();
        // Set here so that error toasts during this attempt show this order's id.
        this.lastOrderId = data.getOrder_id();
        LogUtils.d(logTag + "oneStore pay.");
        if (helper == null) {
            callback.onResult(new SDKResult(5002, null, "IabHelper is null"));
            return;
        }

        // Set before the billing check so that, if the check fails and startSetup reconnects,
        // onConnected resumes this purchase instead of querying.
        mIsInPurchaseFlow = true;
        helper.checkBillingSupported(new IabHelper.BillingSupportCallback() {
            @Override
            public void onSuccess() {
                launchPurchaseFlow();
            }

            @Override
            public void onError(int code, String message) {
                startSetup();
            }
        });
    }

    IabHelper.PurchaseCallback purchaseListener = new IabHelper.PurchaseCallback() {

        @Override
        public void onSuccess(f purchase) {
            // trackPayment runs first and reloads the order fields from the JSON stored under
            // purchase.c(), so tracking and delivery use the order saved at launch. 5001 is sent
            // before the checks, so a failed check sends 5006 after it.
            trackPayment(purchase.c());
            notifyResult(5001, null, "OneStore pay success");
            // The payload has to equal the single value launchPurchaseFlow wrote to preferences,
            // and each launch overwrites it, so only the latest purchase can match.
            if (!isValidPayload(purchase.d())) {
                LogUtils.d(logTag + "launchPurchaseFlowAsync onSuccess, Payload is not valid.");
                notifyResult(5006, null, "launchPurchaseFlowAsync onSuccess, Payload is not valid.");
                return;
            }

            boolean result = verifyPurchase(purchase);
            LogUtils.d(logTag + "onSuccess() :: verifyPurchase " + result);
            if (result) {
                notifyServerDelivery(purchase);
            } else {
                LogUtils.e(logTag + "launchPurchaseFlowAsync onSuccess, Signature is not valid.");
                notifyResult(5006, null, "launchPurchaseFlowAsync onSuccess, Signature is not valid.");
            }
        }

        @Override
        public void onError(int responseCode, String resultMessage) {
            handlePayError(5002, responseCode, resultMessage);
        }
    };

    IabHelper.ConsumeCallback consumeListener = new IabHelper.ConsumeCallback() {
        @Override
        public void onSuccess(f purchase) {
            LogUtils.d("OneStore consume success");
            // Deletes the order JSON stored under purchase.c() once the item is consumed.
            removePayload(purchase.c());
            // The purchase is relaunched only while the flag is still set, as after a pay attempt
            // that hit code 7 before any result cleared the flag. After a normal purchase,
            // notifyResult has already cleared it.
            if (mIsInPurchaseFlow) {
                launchPurchaseFlow();
            }
        }

        @Override
        public void onError(int responseCode, String resultMessage) {
            LogUtils.d("OneStore consume fail," + resultMessage);
        }
    };

    private void consumeItem(f purchase) {
        LogUtils.e(logTag + "consumeItem() :: getProductId - " + purchase.c() + " getPurchaseId -" + purchase.e());

        // With no helper the item stays unconsumed, and only a log line records it.
        if (helper == null) {
            LogUtils.e(logTag + "mIabHelper is not initialized");
            LogUtils.d("OneStore consume fail,mIabHelper is not initialized");
            return;
        }

        helper.consume(purchase, consumeListener);
    }

    IabHelper.PurchasesCallback queryListener = new IabHelper.PurchasesCallback() {

        @Override
        public void onSuccess(List<f> purchaseDataList, String productType) {
            // Only in-app results are restored; AUTO results are just logged, and any other type
            // is ignored.
            if (c.a.IN_APP.a().equalsIgnoreCase(productType)) {
                restorePurchases(purchaseDataList);
            } else if (c.a.AUTO.a().equalsIgnoreCase(productType)) {
                LogUtils.e("mQueryOrderListener onSuccess -->ProductType.AUTO");
            }
        }

        @Override
        public void onError(int errorCode, String errorDescription) {

            // Code 7 starts another query through notifySupplementDelivery; other codes are only
            // logged.
            if (errorCode == 7) {
                notifySupplementDelivery();
            } else {
                LogUtils.e(logTag + "onError -->code ：" + errorCode + ",msg :" + errorDescription);
            }
        }
    };


    private void savePayloadToPrefs(String payload) {
        // commit writes the value to disk before launchPurchase starts. Activity.getPreferences is
        // specific to each activity, so isValidPayload must read through the same activity.
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();

        editor.putString("PAYLOAD", payload);
        editor.commit();


    }

    private void savePayload(String goodsId, String payload) {
        InternalAPI.savePayload(activity, goodsId, payload);
    }

    private void restorePurchases(List<f> purchaseDataList) {
        LogUtils.i(logTag + "onLoadPurchaseInApp() :: purchaseDataList - " + purchaseDataList.toString());
        // A purchase that fails the signature check is skipped with no callback.
        for (f purchase : purchaseDataList) {

            if (verifyPurchase(purchase)) {

                try {

                    String payLoad = loadPayload(purchase.c());
                    // If no order is stored, or the JSON fails to parse, the previous order fields
                    // remain and delivery still runs with them.
                    if (payLoad != null) {
                        OrderPayload payload = new Gson().fromJson(payLoad, OrderPayload.class);
                        this.pid = payload.getPid();
                        this.goodsId = payload.getGoodsId();
                        this.orderId = payload.getOrderId();
                        this.amount = payload.getAmount();
                        this.currency = payload.getCurrency();
                        this.productName = payload.getProductName();
                        this.sid = payload.getSid();
                        this.itemName = payload.getName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyServerDelivery(purchase);
            }
        }
    }

    private boolean verifyPurchase(f purchase) {
        // The same purchase.g() and purchase.f() pair goes to the server as original JSON and
        // signature in notifyServerDelivery.
        return OneStoreSdk.verifySignature(purchase.g(), purchase.f());
    }

    private boolean isValidPayload(String payload) {
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        String localPayload = pref.getString("PAYLOAD", "");
        LogUtils.d(logTag + "isValidPayload saved payload ::" + localPayload);
        LogUtils.d(logTag + "isValidPayload server payload ::" + payload);

        return localPayload.equals(payload);
    }


    private String loadPayload(String goodsId) {
        return InternalAPI.getPayload(activity, goodsId);
    }

    /**
     * True from pay until notifyResult runs or the store disconnects; onConnected, onNeedUpdate
     * and the consume callback all branch on it.
     */
    private boolean mIsInPurchaseFlow = false;


    private void launchPurchaseFlow() {

        // Both values are saved before launching, because the result arrives later through
        // onActivityResult and is checked against them.
        String payload = OneStoreSdk.createPayload();
        savePayloadToPrefs(payload);
        String orderData = buildOrderJson(pid, orderId, goodsId, productName, amount, currency, sid, itemName);
        savePayload(goodsId, orderData);

        helper.launchPurchase(activity, payRequestCode, goodsId, productName, payload, purchaseListener);
    }

    private void notifyResult(int code, String data, String msg) {
        // Any result, success or failure, ends the purchase flow.
        if (mIsInPurchaseFlow) {
            mIsInPurchaseFlow = false;
        }
        // The two codes sent with success messages, 5001 and 5010, show no toast; every other code
        // shows the message followed by lastOrderId.
        if (code != 5001 && code != 5010) {
            ToastUtils.showLong(msg + "(" + ResourcesUtils.getString("turing_sdk_text_order", activity) + lastOrderId + ")");
        }

        if (null != callback) {
            callback.onResult(new SDKResult(code, data, msg));
        }
    }

    // 36 restarts the setup, 1 is shown as a cancel, 7 re-delivers owned items
    private void handlePayError(int code, int responseCode, String resultMessage) {
        if (responseCode == 36) {
            startSetup();
        } else if (responseCode == 1) {
            notifyResult(code, null, ResourcesUtils.getString("turing_sdk_text_pay_cancel", activity));
        } else if (responseCode == 2) {
            notifyResult(code, null, ResourcesUtils.getString("turing_sdk_text_pay_error", activity) + " :2");
        } else if (responseCode == 3) {
            notifyResult(code, null, ResourcesUtils.getString("turing_sdk_text_pay_error", activity) + " :3");
        } else if (responseCode == 4) {
            notifyResult(code, null, ResourcesUtils.getString("turing_sdk_text_pay_error", activity) + " :4");
        } else if (responseCode == 5) {
            notifyResult(code, null, ResourcesUtils.getString("turing_sdk_text_pay_error", activity) + " :5");
        } else if (responseCode == 6) {
            notifyResult(code, null, ResourcesUtils.getString("turing_sdk_text_pay_error", activity) + " :6");
        } else if (responseCode == 7) {
            // notifyResult is not called here, so the flag stays set while owned purchases are
            // re-delivered.
            notifySupplementDelivery();
        } else if (responseCode == 8) {
            notifyResult(code, null, ResourcesUtils.getString("turing_sdk_text_pay_error", activity) + " :8");
        } else if (responseCode == 9) {
            notifyResult(code, null, ResourcesUtils.getString("turing_sdk_text_pay_error", activity) + " :9");
        } else if (responseCode == 10) {
            notifyResult(code, null, ResourcesUtils.getString("turing_sdk_text_pay_error", activity) + " :10");
        } else if (responseCode == 11) {
            notifyResult(code, null, ResourcesUtils.getString("turing_sdk_text_pay_error", activity) + " :11");
        } else if (responseCode == 12) {
            notifyResult(code, null, ResourcesUtils.getString("turing_sdk_text_pay_error", activity) + " :12");
        } else {
            notifyResult(code, null, resultMessage);
        }
    }

    private void notifyServerDelivery(f purchaseData) {
        // The order fields come from the shared state, last refreshed by trackPayment or
        // restorePurchases; purchaseData.b() goes into gg_orderId.
        PurchaseData data = new PurchaseData();
        data.setGoodsId(this.goodsId);
        data.setOrderId(this.orderId);
        data.setCurrency(currency);
        data.setCost(this.amount);
        data.setPid(this.pid + "");
        data.setSignature(purchaseData.f());
        data.setOriginalJson(purchaseData.g());
        data.setGg_orderId(purchaseData.b());
        lastOrderId = orderId;
        String developerPayload = purchaseData.d();
        LogUtils.d(logTag + "developerPayload -->" + developerPayload);
        // The consume starts before the server request and does not wait for its answer; each
        // reports through its own callback.
        consumeItem(purchaseData);
        InternalAPI.postOneStoreRequest(data, new ApiCallback() {


            @Override
            public void onSuccess(int status, ResponseDate responseDate) {
                LogUtils.d(logTag + "发货回调--》" + responseDate);
                // Only ret 1 counts as delivered and gives 5010; any other ret, or a failed
                // request, gives 5006 with the reason.
                if (responseDate.getRet() == 1) {
                    LogUtils.d(logTag + "doNotifyDelivery Success");
                    notifyResult(5010, null, "doNotifyDelivery Success");
                } else {
                    LogUtils.d(logTag + "doNotifyDelivery Fail -->" + responseDate.getMsg());
                    notifyResult(5006, null, "doNotifyDelivery Fail -->" + responseDate.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d(logTag + "doNotifyDelivery Fail -->" + throwable.getMessage());
                notifyResult(5006, null, "doNotifyDelivery Fail -->" + throwable.getMessage());
            }
        });
    }

    private String buildOrderJson(int pid, String orderId, String goodsId, String productName, String amount, String currency, int serverId, String itemName) {

        OrderPayload orderPayload = new OrderPayload();
        orderPayload.setGoodsId(goodsId);
        orderPayload.setOrderId(orderId);
        orderPayload.setAmount(amount);
        orderPayload.setCurrency(currency);
        orderPayload.setPid(pid);
        orderPayload.setProductName(productName);
        orderPayload.setSid(serverId);
        orderPayload.setName(itemName);
        // trackPayment and restorePurchases parse this JSON back into an OrderPayload.
        return new Gson().toJson(orderPayload);
    }

    private void queryPurchases() {
        helper.queryPurchases(queryListener);
    }

    private void removePayload(String goodsId) {
        InternalAPI.removePayload(activity, goodsId);
    }

    private void trackPayment(String productId) {
        // Loads the order JSON that launchPurchaseFlow saved under productId and reloads every
        // order field from it before tracking.
        String orderDataJSON = loadPayload(productId);
        OrderPayload orderData = new Gson().fromJson(orderDataJSON, OrderPayload.class);
        this.pid = orderData.getPid();
        this.goodsId = orderData.getGoodsId();
        this.orderId = orderData.getOrderId();
        this.amount = orderData.getAmount();
        this.currency = orderData.getCurrency();
        this.productName = orderData.getProductName();
        this.sid = orderData.getSid();
        this.itemName = orderData.getName();

        Map<String, Object> params = new HashMap<>();

        // For branch orders the amount is divided by 100, so an amount of "199" gives revenue
        // "1.99"; otherwise the amount string is sent unchanged.
        if (isBranch) {
            params.put("revenue", String.valueOf(Double.valueOf(amount) / 100));
        } else {
            params.put("revenue", amount);
        }
        // USD_Cent is reported as USD; every other currency passes through unchanged.
        params.put("currency", "USD_Cent".equals(currency) ? "USD" : currency);
        params.put("content_type", "Android_OneStore");
        params.put("order_id", orderId);
        params.put("goods_id", goodsId);
        TrackManager.getInstance().trackPayEvent(params);
    }
}
