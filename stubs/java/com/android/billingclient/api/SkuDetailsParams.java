/*
 * Stand-in for Google Play Billing's SkuDetailsParams: the SKUs asked about (the type is taken
 * and not used).
 */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

	public static class Builder {
		private List<String> skus;

		public Builder setSkusList(List<String> skus) {
			this.skus = skus;
			return this;
		}

		public Builder setType(String type) {
			return this;
		}

		public SkuDetailsParams build() {
			return new SkuDetailsParams(skus);
		}
	}

	private final List<String> skus;

	private SkuDetailsParams(List<String> skus) {
		this.skus = skus;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	List<String> getSkusList() {
		return skus;
	}
}
