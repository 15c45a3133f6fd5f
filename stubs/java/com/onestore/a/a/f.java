/*
 * Stand-in for ONE store IAP's purchase data (obfuscated f), read from its JSON: b() order id,
 * c() product id, d() developer payload, e() purchase id, f() signature, g() the JSON itself.
 */
package com.onestore.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class f {

	private final String json;
	private final String signature;
	private final JSONObject data;

	f(String json, String signature) throws JSONException {
		this.json = json;
		this.signature = signature;
		this.data = new JSONObject(json);
	}

	public String b() {
		return data.optString("orderId");
	}

	public String c() {
		return data.optString("productId");
	}

	public String d() {
		return data.optString("developerPayload");
	}

	public String e() {
		return data.optString("purchaseId");
	}

	public String f() {
		return signature;
	}

	public String g() {
		return json;
	}
}
