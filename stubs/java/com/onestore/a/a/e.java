/*
 * Stand-in for ONE store IAP's purchase client (obfuscated e) and its listeners, in the forms the
 * SDK's IabHelper calls. It answers unpaid: nothing is owned, and a purchase comes only from the
 * Intent handed back to onActivityResult, as the ONE store app would answer: extras "purchaseData"
 * (JSON with orderId, productId, developerPayload, purchaseId) and "signature". The purchase and
 * login screens are started for a result with the request's values as extras. Every answer is
 * posted to the main looper.
 */
package com.onestore.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class e {

	/** Service connection: a() connected, b() disconnected, c() the ONE store client needs an update. */
	public interface k {
		void a();

		void b();

		void c();
	}

	/**
	 * Error forms shared by the request listeners: a(d) an error result, b() the service cannot be
	 * reached, c() the app is in a bad state, d() the ONE store client needs an update.
	 */
	public interface h {
		void a(d result);

		void b();

		void c();

		void d();
	}

	/** Billing supported: a() yes. */
	public interface a extends h {
		void a();
	}

	/** Login flow: a() logged in. */
	public interface e_2 extends h {
		void a();
	}

	/** Purchase flow: a(f) purchased. */
	public interface g extends h {
		void a(f purchase);
	}

	/** Purchases query: a(list, product type). */
	public interface i extends h {
		void a(List<f> purchases, String productType);
	}

	/** Consume: a(f) consumed. */
	public interface b extends h {
		void a(f purchase);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private g purchaseListener;
	private e_2 loginListener;

	public e(Activity activity, String publicKey) {
	}

	/** Connects to the service. */
	public void a(final k listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.a();
			}
		});
	}

	/** Ends the connection. */
	public void a() {
	}

	/** Asks whether billing is supported. */
	public void a(int apiVersion, final a listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.a();
			}
		});
	}

	/** Starts the login screen for a result; b(Intent) reads the answer. */
	public void a(int apiVersion, Activity activity, int requestCode, e_2 listener) {
		loginListener = listener;
		activity.startActivityForResult(new Intent("com.onestore.a.a.LOGIN"), requestCode);
	}

	/** Starts the purchase screen for a result; a(Intent) reads the answer. */
	public void a(int apiVersion, Activity activity, int requestCode, String productId, String productName,
			String productType, String developerPayload, String gameUserId, boolean promotionApplicable, g listener) {
		// gameUserId and promotionApplicable are dropped here; ONE store's client passes them on
		// with the purchase.
		purchaseListener = listener;
		Intent intent = new Intent("com.onestore.a.a.PURCHASE");
		intent.putExtra("productId", productId);
		intent.putExtra("productName", productName);
		intent.putExtra("productType", productType);
		intent.putExtra("developerPayload", developerPayload);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Reads a purchase screen's answer; false when it holds no purchase. */
	public boolean a(Intent data) {
		// Only purchaseData is checked. ONE store's client reports failed or cancelled purchases
		// through the error forms, which this stub never calls.
		if (purchaseListener == null || data == null || data.getStringExtra("purchaseData") == null) {
			return false;
		}
		final f purchase;
		try {
			purchase = new f(data.getStringExtra("purchaseData"), data.getStringExtra("signature"));
		} catch (JSONException ex) {
			return false;
		}
		final g listener = purchaseListener;
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.a(purchase);
			}
		});
		return true;
	}

	/** Reads a login screen's answer; false when there is none. */
	public boolean b(Intent data) {
		if (loginListener == null || data == null) {
			return false;
		}
		final e_2 listener = loginListener;
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.a();
			}
		});
		return true;
	}

	/** Consumes a purchase. */
	public void a(int apiVersion, final f purchase, final b listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.a(purchase);
			}
		});
	}

	/** Queries owned purchases of a type: none are owned. */
	public void a(int apiVersion, final String productType, final i listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.a(new ArrayList<f>(), productType);
			}
		});
	}

	/** Would start the ONE store client's install or update screen; there is no client here. */
	public static void a(Activity activity) {
	}
}
