/*
 * Wraps the Google Play BillingClient for one Activity and turns its callbacks into calls on a
 * single BillingListener. Each public operation is packed into a Runnable and handed to
 * executeWhenConnected. That method runs the task at once when the connected flag is set, and
 * otherwise starts a connection and runs the task only after setup succeeds. Purchases from the
 * purchase flow and purchases found by queryPurchases both end in onPurchasesUpdated, which sorts
 * the response code into received, cancelled, already-owned or failure callbacks. The constructor
 * connects at once, so onSetupSuccess and a first purchase query follow asynchronously after setup
 * finishes.
 */
package com.brabevio.sdk.oversea.google_v3.util;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Google支付Helper类
 */
public class BillingManager implements PurchasesUpdatedListener {

    private BillingClient billingClient;
    private final Activity activity;
    /**
     * Set true only by an OK setup and set false on service disconnect; executeWhenConnected reads
     * it to decide whether a new connection is needed.
     */
    private boolean connected;

    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Holds the response code of the latest setup attempt, and stays -1 until the first
     * onBillingSetupFinished.
     */
    private int setupResponseCode = -1;
    /**
     * When true, a service disconnect is reported as onFailure code 0; otherwise a disconnect only
     * clears connected.
     */
    private boolean notifyOnDisconnect = false;
    private boolean initialized = false;

    private static final String TAG = "a";

    private final BillingListener listener;

    /**
     * The onFailure codes used by this class are 0 for service disconnected, 1 for user cancelled,
     * 2 for any other purchase-update code, 3 for consume failed and 4 for setup failed.
     */
    public interface BillingListener {
        void onPurchasesReceived(List<Purchase> purchases);

        void onFailure(int errorCode, String message);

        /**
         * Called when a purchase result is ITEM_ALREADY_OWNED, with the list that was passed to
         * onPurchasesUpdated.
         */
        void onAlreadyOwned(BillingResult result, List<Purchase> purchases);

        /**
         * 初始化完成
         */
        void onSetupSuccess();

        /**
         * The payload is the argument given to consumePurchase, carried through the listener
         * closure.
         */
        void onConsumed(BillingResult result, String purchaseToken, String payload);
    }

    public BillingManager(Activity activity, BillingListener listener) {
        LogUtils.d("Creating Billing client.");
        this.activity = activity;
        this.listener = listener;
        // The Play Billing library requires enablePendingPurchases before build(); registering
        // this object as the listener routes every purchase-flow result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this.activity).setListener(this).enablePendingPurchases().build();

        LogUtils.d("Starting setup.");

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated()
        // callback.
        startConnection(new Runnable() {
            @Override
            public void run() {
                // Runs inside the setup callback after connected is already true, so the
                // queryPurchases call below runs its query directly instead of opening a second
                // connection.
                listener.onSetupSuccess();
                LogUtils.d("Setup successful. Querying inventory.");
                queryPurchases();
            }
        });
    }

    // Handle a result from querying of purchases and report an updated list to the
    // listener
    private void processQueryResult(Purchase.PurchasesResult result) {
        // A null client or a failed INAPP query ends here. Subscription purchases from the same
        // run are dropped too, because they were merged into this result's list.
        if (null == billingClient || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            LogUtils.e("Billing client was null or result code (%s)" + "was bad - quitting", result.getResponseCode());
            return;
        }

        LogUtils.d("Query inventory was successful.");

        // Clear the cached purchases and report the new list of purchases
        purchases.clear();
        // Reuses the purchase-flow handler, so queried purchases reach the listener through
        // onPurchasesReceived in the same way as new ones.
        onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
    }

    /**
     * Checks if the client connection is ready, then execute queries and purchase
     * event. Otherwise does the basic client setup and try to execute them later.
     *
     * @param executeWhenFinished 任务
     */
    private void executeWhenConnected(final Runnable executeWhenFinished) {
        //已连接客户端,直接执行任务
        if (connected) {
            // Runs synchronously on the caller's thread.
            executeWhenFinished.run();
        } else {
            // The task runs later from onBillingSetupFinished and only if setup returns OK;
            // otherwise it is dropped and the listener gets onFailure code 4.
            startConnection(executeWhenFinished);
        }
    }

    public void queryPurchases() {

        // Starts the query, will connect to the client is needed.
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // A synchronous call; its list is the one passed on, with any subscription
                // purchases appended to it.
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                LogUtils.d("Querying purchases elapsed time:%s ms", System.currentTimeMillis() - startTime);

                // 如果设备支持订阅，则在此处查询订阅
                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    LogUtils.d("Querying purchases and subscriptions elapsed time: %s ms", System.currentTimeMillis() - startTime);
                    LogUtils.d("Querying subscriptions result code: %s Purchases size: %s", subscriptionResult.getResponseCode(), subscriptionResult.getPurchasesList().size());

                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Appends into the list held by the INAPP result, so processQueryResult
                        // sees both types under the INAPP response code. For example, 2 INAPP
                        // purchases and 1 SUBS purchase give a list of 3 that are reported
                        // together.
                        purchasesResult.getPurchasesList().addAll( subscriptionResult.getPurchasesList());
                    } else {
                        LogUtils.e("Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.d("Skipped subscription purchases query since they are not supported");
                } else {
                    LogUtils.d("queryPurchases() got an error response code: " + purchasesResult.getResponseCode());
                }
                processQueryResult(purchasesResult);
            }
        });
    }

    /**
     * 消耗
     *
     * @param purchase      购买项
     */
    public void consumePurchase(final Purchase purchase, final String payload) {
        // A non-OK consume response maps to onFailure code 3, with the numeric response code
        // appended to the message.
        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                LogUtils.e("onConsumeResponse code = %s  ,msg = %s ,purchaseToken = %s", result.getResponseCode(), result.getDebugMessage(), purchaseToken);
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onConsumed(result, purchaseToken, payload);
                } else {
                        listener.onFailure(3, "consume failed" + result.getResponseCode());
                }
            }
        };
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Consuming is keyed by the purchase token; payload is not sent and is only
                // passed back through onConsumed.
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setDeveloperPayload(purchase.getDeveloperPayload()).setPurchaseToken(purchase.getPurchaseToken()).build();
                // Asynchronous; the result arrives in consumeListener, which hands back the
                // payload captured from this method's argument.
                billingClient.consumeAsync(consumeParams, consumeListener);
            }
        });
    }

    public void launchPurchaseFlow(final SkuDetails skuDetails, final String payload) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                // Called with the client before each launch. The flow's outcome is not returned
                // here; it arrives later in onPurchasesUpdated.
                HookUtil.doSetPayloadToBillingClient(billingClient, payload);

                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails(skuDetails);
                billingClient.launchBillingFlow(activity, builder.build());
            }
        };

        executeWhenConnected(purchaseFlowRequest);
    }

    /**
     * executeOnSuccess may be null, in which case a successful setup only sets connected.
     */
    public void startConnection(final Runnable executeOnSuccess) {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
                if (notifyOnDisconnect) {
                    listener.onFailure(0, "BillingServiceDisconnected");
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d("Setup finished. Response code: " + billingResult.getResponseCode());
                setupResponseCode = billingResult.getResponseCode();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Set before the task runs, so any executeWhenConnected call made inside the
                    // task runs directly.
                    connected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    // A failed setup does not set connected, and the pending task is never run.
                    listener.onFailure(4, "BillingClient.BillingResponseCode :" + billingResult.getResponseCode());
                }
            }
        });
    }

    /**
     * type is a BillingClient.SkuType value such as INAPP or SUBS; results are forwarded unchanged
     * to responseListener from the library callback.
     */
    public void querySkuDetails(final String type, final List<String> skus, final SkuDetailsResponseListener responseListener) {
        executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                skuDetailsParamsBuilder.setSkusList(skus).setType(type);

                SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        responseListener.onSkuDetailsResponse(result, skuDetailsList);
                    }
                };
                billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), listener);
            }
        });
    }

    /**
     * 如果此用户的Billing API版本支持订阅，则返回true
     */
    public boolean areSubscriptionsSupported() {
        // Any non-OK code, including an unsupported feature, counts as false; queryPurchases calls
        // this from inside a task that runs while connected.
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            LogUtils.e("areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public void destroy() {
        LogUtils.d("Destroying the manager.");

        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        LogUtils.d("BillingManager Code :" + result.getResponseCode());
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            listener.onPurchasesReceived( purchases);
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            LogUtils.e( "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            // Cancellation gets its own code, 1, separate from the catch-all code 2 below.
            listener.onFailure(1, "user cancelled the purchase flow");
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.e("billing", "Failure to purchase since item is already owned");
            listener.onAlreadyOwned(result, purchases);
        } else {
            Log.e("billing", "onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode());
            listener.onFailure(2, "onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode());
        }
    }


}
