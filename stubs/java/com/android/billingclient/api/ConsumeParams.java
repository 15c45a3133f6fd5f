/*
 * Stand-in for Google Play Billing's ConsumeParams: the purchase token to consume (the developer
 * payload is taken and not used).
 */
package com.android.billingclient.api;

public class ConsumeParams {

	public static class Builder {
		private String purchaseToken;

		public Builder setDeveloperPayload(String developerPayload) {
			return this;
		}

		public Builder setPurchaseToken(String purchaseToken) {
			this.purchaseToken = purchaseToken;
			return this;
		}

		public ConsumeParams build() {
			return new ConsumeParams(purchaseToken);
		}
	}

	private final String purchaseToken;

	private ConsumeParams(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	String getPurchaseToken() {
		return purchaseToken;
	}
}
