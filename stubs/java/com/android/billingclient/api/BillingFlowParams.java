/*
 * Stand-in for Google Play Billing's BillingFlowParams: the SkuDetails to buy.
 */
package com.android.billingclient.api;

/**
 * Holds only the SkuDetails given to its builder, which may be null since build() checks nothing;
 * the stub BillingClient reads the SKU from it.
 */
public class BillingFlowParams {

	public static class Builder {
		private SkuDetails skuDetails;

		public Builder setSkuDetails(SkuDetails skuDetails) {
			this.skuDetails = skuDetails;
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams(skuDetails);
		}
	}

	private final SkuDetails skuDetails;

	private BillingFlowParams(SkuDetails skuDetails) {
		this.skuDetails = skuDetails;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	SkuDetails getSkuDetails() {
		return skuDetails;
	}
}
