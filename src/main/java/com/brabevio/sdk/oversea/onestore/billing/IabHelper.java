/*
 * Wraps the billing client held in purchaseClient behind plain callback interfaces for
 * initialization, billing-support checks, login, purchase, purchase queries and consumption. Each
 * public request first stores the caller's callback in a field, then hands a matching listener
 * field to purchaseClient. When that listener fires, it logs and forwards to the stored callback,
 * turning its no-argument error branches into fixed codes with localized messages. init must run
 * first because it creates purchaseClient. Since each callback field holds one callback at a time,
 * a second request of the same kind replaces the callback that later receives both answers.
 */
package com.brabevio.sdk.oversea.onestore.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.onestore.a.a.c;
import com.onestore.a.a.d;
import com.onestore.a.a.e;
import com.onestore.a.a.f;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

import java.util.List;

public class IabHelper {
    /**
     * Prefix that is concatenated into LogUtils messages and passed as the tag to
     * android.util.Log.
     */
    private static String TAG = "OneStore IabHelper :";
    /**
     * Used to look up localized error strings through ResourcesUtils, and passed to e.a when a
     * retry is enabled.
     */
    private Activity activity;

    /**
     * Each callback field is written by its request method and read only by the matching listener
     * below, so it is null until that request has been made.
     */
    private BillingSupportCallback billingSupportCallback;
    private InitCallback initCallback;
    private ProductsCallback productsCallback;
    private PurchaseCallback purchaseCallback;
    private ConsumeCallback consumeCallback;
    private PurchasesCallback purchasesCallback;
    private LoginCallback loginCallback;

    /**
     * Stays null until init runs; launchPurchase and dispose check for null, while the other
     * request methods call it directly.
     */
    private e purchaseClient;

    /**
     * Passed as the first argument to every request made on purchaseClient.
     */
    private int apiVersion = 5;

    // onError的情况下尝试拉起ONE store客户端 默认不尝试
    private boolean retryOnError = false;

    /**
     * Holds the developerPublicKey from the constructor; init passes it to the e constructor.
     */
    private String appId;

    /**
     * Set to true on the success branch of billingSupportListener and set to false on each of its
     * error branches.
     */
    private boolean connected;

    /**
     * Calls OneStoreSdk.init with the key, but does not create purchaseClient; that waits for
     * init.
     */
    public IabHelper(Activity activity, String developerPublicKey) {
        this.activity = activity;
        this.appId = developerPublicKey;
        OneStoreSdk.init(developerPublicKey);
    }

    /**
     * 释放支付
     */
    public void dispose() {
        // If init has not run yet, this only logs and returns.
        if (purchaseClient == null) {
            LogUtils.d(TAG + "PurchaseClient is not initialized");
            return;
        }
        purchaseClient.a();
    }

    /**
     * Any first argument equal to Activity.RESULT_OK hands the intent to purchaseClient. Every
     * other value is reported to purchaseCallback as code 37 with the pay-cancel text.
     */
    public void handlePurchaseResult(int requestCode, Intent data){
        if (requestCode == Activity.RESULT_OK) {
            // A false return is only logged, so this branch makes no call on purchaseCallback.
            if (!purchaseClient.a(data)) {
                Log.e(TAG, "onActivityResult handlePurchaseData false ");
            }
        } else {
            Log.e(TAG, "onActivityResult user canceled");
            purchaseCallback.onError(37, ResourcesUtils
                    .getString("turing_sdk_text_pay_cancel", activity));
        }
    }

    /**
     * Makes the same static e.a(activity) call that serviceListener makes on its c() branch when
     * retryOnError is set.
     */
    public void checkOneStore(Activity activity){
        e.a(activity);
    }

    /**
     * Stores the callback before the request, so loginListener and handleLoginResult report to it.
     */
    public void launchLogin(Activity activity,int requestCode, LoginCallback callback) {
        this.loginCallback = callback;
        purchaseClient.a(apiVersion,activity,requestCode,loginListener);
    }

    /**
     * 发起支付
     */
    public void launchPurchase(Activity activity, final int requestCode, final String productId, final String productName, final String developerPayload, PurchaseCallback listener) {
        purchaseCallback = listener;
        // purchaseCallback is already assigned at this point, so the code-36 error reaches the
        // listener passed in.
        if (purchaseClient == null) {
            purchaseCallback.onError(36, "PurchaseClient == null");
            return;
        }

        // The product type is always inAppType. Answers arrive through purchaseFlowListener.
        purchaseClient.a(apiVersion, activity, requestCode, productId, productName, inAppType, developerPayload, "", false,
                purchaseFlowListener);
    }

    /**
     * 消耗
     */
    public void consume(final f purchase, ConsumeCallback listener) {
        // The purchase object passed in is handed to purchaseClient as it is, and consumeListener
        // reports back.
        consumeCallback = listener;
        purchaseClient.a(apiVersion, purchase, consumeListener);
    }

    public void init(InitCallback callback) {
        initCallback = callback;
        // Each call builds a new client and assigns it to purchaseClient; initCallback is set
        // first so serviceListener can report to it.
        purchaseClient = new e(activity,appId);
        purchaseClient.a(serviceListener);
    }

    /**
     * 查询已购买的商品
     */
    public void queryPurchases(PurchasesCallback listener) {
        purchasesCallback = listener;
        // Uses inAppType, so this query covers only that product type.
        purchaseClient.a(apiVersion, inAppType, purchasesListener);
    }

    public void checkBillingSupported(BillingSupportCallback callback) {
        billingSupportCallback = callback;
        // The outcome also updates the connected field before it reaches the callback.
        purchaseClient.a(apiVersion, billingSupportListener);
    }

    /**
     * 应用内商品类型
     */
    public static final String inAppType = c.a.IN_APP.a();

    public interface InitCallback {
        // 连接服务
        void onConnected();

        // 服务已断开
        void onDisconnected();

        // 连接出错 需要更新ONE store客户端
        void onNeedUpdate();
    }

    public interface BillingSupportCallback{
        // 支持支付
        void onSuccess();

        // 发生了错误
        void onError(int code,String message);
    }

    public interface ProductsCallback {
        // 发生了错误
        void onError(int code, String message);
    }

    public interface PurchaseCallback {
        // 请求了支付 并成功处理
        void onSuccess(f purchase);

        // 请求了支付 但支付失败
        void onError(int code, String message);
    }

    public interface PurchasesCallback {

        // 查询成功
        void onSuccess(List<f> purchases,String continuationKey);

        // 查询失败
        void onError(int code, String message);
    }

    public interface ConsumeCallback {
        // 请求成功，返回消耗商品
        void onSuccess(f purchase);

        // 消耗失败，返回错误code
        void onError(int code, String message);
    }

    public interface LoginCallback{
        void onSuccess();
        void onError(int code,String message);
    }

    /**
     * Forwards to initCallback, which init assigns before the client is created.
     */
    e.k serviceListener = new e.k() {
        @Override
        public void a() {
            LogUtils.d(TAG + "Service connected");
            initCallback.onConnected();
        }

        @Override
        public void b() {
            LogUtils.d(TAG + "Service disconnected");
            initCallback.onDisconnected();
        }

        @Override
        public void c() {
            LogUtils.e(TAG + "connect onError, 需要更新ONE store客户端 ");
            initCallback.onNeedUpdate();
            // retryOnError is false unless changed, so by default this branch only reports
            // onNeedUpdate.
            if (retryOnError) {
                e.a(activity);
            }
        }

    };

    e.a billingSupportListener = new e.a() {
        @Override
        public void a() {
            connected = true;
            billingSupportCallback.onSuccess();
            LogUtils.d(TAG + "isBillingSupportedAsync onSuccess");
        }

        @Override
        public void a(d result) {
            connected = false;
            LogUtils.e(TAG + "isBillingSupportedAsync onError, " + result.toString());
            // The message is just the numeric code as text, for example a code of 3 is sent as "3"
            // rather than the result's toString.
            billingSupportCallback.onError(result.a(), result.a() + "");
        }

        @Override
        public void b() {
            connected = false;
            LogUtils.e(TAG + "isBillingSupportedAsync onError, 无法连接ONE store服务");
            billingSupportCallback.onError(33, ResourcesUtils.getString("turing_sdk_text_unable_connect_one_store",
                    activity));
        }

        @Override
        public void c() {
            connected = false;
            LogUtils.e(TAG + "isBillingSupportedAsync onError, 应用状态异常下请求支付");
            billingSupportCallback.onError(34, ResourcesUtils.getString("turing_sdk_text_app_exception",
                    activity));
        }

        @Override
        public void d() {
            connected = false;
            LogUtils.e(TAG + "isBillingSupportedAsync onError, 需要更新ONE store客户端");
            billingSupportCallback.onError(35, ResourcesUtils.getString("turing_sdk_text_update_one_store", activity));
        }
    };

    /**
     * Reports only errors: code 33, 34 or 35 for the no-argument branches, or the result's own
     * code with its toString.
     */
    e.h productsListener = new e.h() {
        @Override
        public void a(d result) {
            LogUtils.e(TAG + "queryProductsAsync onError, " + result.toString());
            productsCallback.onError(result.a(), result.toString());
        }

        @Override
        public void b() {
            LogUtils.e(TAG + "queryProductsAsync onError, 无法连接ONE store服务 ");
            productsCallback.onError(33, ResourcesUtils.getString("turing_sdk_text_unable_connect_one_store",
                    activity));
        }

        @Override
        public void c() {
            LogUtils.e(TAG + "queryProductsAsync onError, 应用状态异常下请求支付 ");
            productsCallback.onError(34, ResourcesUtils.getString("turing_sdk_text_app_exception",
                    activity));
        }

        @Override
        public void d() {
            LogUtils.e(TAG + "queryProductsAsync onError, 需要更新ONE store客户端");
            productsCallback.onError(35, ResourcesUtils.getString("turing_sdk_text_update_one_store", activity));
        }
    };

    /**
     * Each of the three no-argument error branches reports code 33, each with its own message
     * string.
     */
    e.e_2 loginListener = new e.e_2() {
        @Override
        public void a() {
            Log.d(TAG, "launchLoginFlowAsync onSuccess");
            loginCallback.onSuccess();
        }

        @Override
        public void a(d result) {
            Log.e(TAG, "launchLoginFlowAsync onError, " + result.toString());
            loginCallback.onError(result.a(), result.toString());
        }

        @Override
        public void b() {
            Log.e(TAG, "launchLoginFlowAsync onError, 无法连接ONE store服务");
            loginCallback.onError(33, ResourcesUtils
                    .getString("turing_sdk_text_unable_connect_one_store", activity));
        }

        @Override
        public void c() {
            Log.e(TAG, "launchLoginFlowAsync onError, 应用状态异常下请求支付");
            loginCallback.onError(33, ResourcesUtils
                    .getString("turing_sdk_text_app_exception", activity));
        }

        @Override
        public void d() {
            Log.e(TAG, "launchLoginFlowAsync onError, 需要更新ONE store客户端 ");
            loginCallback.onError(33, ResourcesUtils
                    .getString("turing_sdk_text_update_one_store", activity));
        }
    };

    /**
     * Success forwards the purchase object unchanged. The no-argument errors map to codes 33, 34
     * and 35, matching the other listeners.
     */
    e.g purchaseFlowListener = new e.g() {
        @Override
        public void a(d result) {
            LogUtils.e(TAG + "launchPurchaseFlowAsync onError, " + result.toString());
            purchaseCallback.onError(result.a(), result.toString());
        }

        @Override
        public void a(f purchase) {
            LogUtils.d(TAG + "launchPurchaseFlowAsync onSuccess, " + purchase.toString());
            purchaseCallback.onSuccess(purchase);
        }


        @Override
        public void b() {
            LogUtils.e(TAG + "launchPurchaseFlowAsync onError, 无法连接ONE store服务 ");
            purchaseCallback.onError(33, ResourcesUtils.getString("turing_sdk_text_unable_connect_one_store",
                    activity));
        }

        @Override
        public void c() {
            LogUtils.e(TAG + "launchPurchaseFlowAsync onError, 应用状态异常下请求支付 ");
            purchaseCallback.onError(34, ResourcesUtils.getString("turing_sdk_text_app_exception",
                    activity));
        }

        @Override
        public void d() {
            LogUtils.e(TAG + "launchPurchaseFlowAsync onError, 需要更新ONE store客户端 ");
            purchaseCallback.onError(35, ResourcesUtils.getString("turing_sdk_text_update_one_store", activity));
        }

    };

    /**
     * The continuation token is passed through unchanged, so the caller decides whether to query
     * further pages.
     */
    e.i purchasesListener = new e.i() {
        @Override
        public void a(d result) {
            LogUtils.e(TAG + "queryPurchasesAsync onError, " + result.toString());
            purchasesCallback.onError(result.a(), result.toString());
        }

        @Override
        public void a(List<f> purchases, String continuationToken) {
            // Calls toString on the list, so a null list here would throw before the callback
            // runs.
            LogUtils.d(TAG + "queryPurchasesAsync onSuccess, " + purchases.toString());
            purchasesCallback.onSuccess(purchases, continuationToken);
        }

        @Override
        public void b() {
            LogUtils.e(TAG + "queryPurchasesAsync onError, 无法连接ONE store服务");
            purchasesCallback.onError(33, ResourcesUtils.getString
                    ("turing_sdk_text_unable_connect_one_store", activity));
        }

        @Override
        public void c() {
            LogUtils.e(TAG + "queryPurchasesAsync onError, 应用状态异常下请求支付");
            purchasesCallback.onError(34, ResourcesUtils.getString("turing_sdk_text_app_exception",
                    activity));
        }

        @Override
        public void d() {
            LogUtils.e(TAG + "queryPurchasesAsync onError, 需要更新ONE store客户端 ");
            purchasesCallback.onError(35, ResourcesUtils.getString("turing_sdk_text_update_one_store", activity));
        }
    };

    /**
     * Success returns the consumed purchase to consumeCallback. Errors follow the same mapping to
     * codes 33, 34 and 35 as the query listeners.
     */
    e.b consumeListener = new e.b() {
        @Override
        public void a(d result) {
            LogUtils.e(TAG + "consumeAsync onError, " + result.toString());
            consumeCallback.onError(result.a(), result.toString());
        }

        @Override
        public void a(f purchase) {
            LogUtils.d(TAG + "consumeAsync onSuccess, " + purchase.toString());
            consumeCallback.onSuccess(purchase);

        }

        @Override
        public void b() {
            LogUtils.e(TAG + "consumeAsync onError, 无法连接ONE store服务");
            consumeCallback.onError(33, ResourcesUtils.getString
                    ("turing_sdk_text_unable_connect_one_store", activity));
        }

        @Override
        public void c() {
            LogUtils.e(TAG + "consumeAsync onError, 应用状态异常下请求支付");
            consumeCallback.onError(34, ResourcesUtils.getString("turing_sdk_text_app_exception",
                    activity));
        }

        @Override
        public void d() {
            LogUtils.e(TAG + "consumeAsync onError, 需要更新ONE store客户端");
            consumeCallback.onError(35, ResourcesUtils.getString("turing_sdk_text_update_one_store", activity));
        }
    };

    /**
     * Compares resultCode with RESULT_OK. A cancel reports code 37 to loginCallback with fixed
     * English text instead of a resource string.
     */
    public void handleLoginResult(int resultCode, Intent data) {
        if (resultCode ==Activity.RESULT_OK) {
            // A false return is only logged, so in that case loginCallback gets no call from this
            // method.
            if (!purchaseClient.b(data)) {
                Log.e(TAG, "onActivityResult handleLoginData false ");
            }

        } else {
            Log.e(TAG, "onActivityResult user canceled");
            loginCallback.onError(37, "user login canceled");
        }
    }
}
