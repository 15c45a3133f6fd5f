/*
 * Stand-in for Google Play Billing's BillingClient (the Play Store is not here). It answers unpaid:
 * no purchase ever comes back unless a test queues one with queuePurchase; a purchase flow with
 * nothing queued is reported as USER_CANCELED. Every answer is posted to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BillingClient {

	public static final class SkuType {
		public static final String INAPP = "inapp";
		public static final String SUBS = "subs";
	}

	public static final class FeatureType {
		public static final String SUBSCRIPTIONS = "subscriptions";
	}

	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_ALREADY_OWNED = 7;
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		/**
		 * A null listener passes here, but the library's build throws without one.
		 */
		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	/** Purchases a test queued, each as {orderId, purchaseToken}; the next flows take them in turn. */
	private static final List<String[]> queued = new LinkedList<>();

	/** A test's own call: the next purchase flow succeeds with this order id and token. */
	public static synchronized void queuePurchase(String orderId, String purchaseToken) {
		queued.add(new String[]{orderId, purchaseToken});
	}

	private static synchronized String[] takeQueued() {
		return queued.isEmpty() ? null : queued.remove(0);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener listener;
	private boolean ready;
	/** Written by the SDK's HookUtil (by reflection) before a flow; the flow's purchase carries it. */
	private String developerPayload;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		ready = true;
		main.post(new Runnable() {
			@Override
			public void run() {
				stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void endConnection() {
		ready = false;
	}

	public BillingResult isFeatureSupported(String feature) {
		// Any feature answers OK here, but the library can answer FEATURE_NOT_SUPPORTED.
		return new BillingResult(BillingResponseCode.OK, "");
	}

	/** Nothing is owned: an OK answer with an empty list. */
	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
	}

	/** Answers one SkuDetails for each SKU asked about. */
	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
		final List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.getSkusList()) {
			details.add(new SkuDetails(sku));
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
			}
		});
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		String[] next = takeQueued();
		final BillingResult result;
		final List<Purchase> purchases;
		if (next == null) {
			result = new BillingResult(BillingResponseCode.USER_CANCELED, "no purchase queued");
			purchases = null;
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("orderId", next[0]);
				json.put("productId", params.getSkuDetails().getSku());
				json.put("purchaseToken", next[1]);
				json.put("developerPayload", developerPayload == null ? "" : developerPayload);
				purchases = new ArrayList<>();
				// The signature is empty here, but Play signs each purchase's JSON.
				purchases.add(new Purchase(json.toString(), ""));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			result = new BillingResult(BillingResponseCode.OK, "");
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchasesUpdated(result, purchases);
			}
		});
		return new BillingResult(BillingResponseCode.OK, "");
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken());
			}
		});
	}
}
