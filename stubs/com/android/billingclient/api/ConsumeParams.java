// Stand-in for Play Billing Library 2.x's ConsumeParams: the token to consume (the payload is ignored).
package com.android.billingclient.api;

public class ConsumeParams {

	String purchaseToken;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final ConsumeParams params = new ConsumeParams();

		public Builder setPurchaseToken(String purchaseToken) {
			params.purchaseToken = purchaseToken;
			return this;
		}

		public Builder setDeveloperPayload(String developerPayload) {
			return this;
		}

		public ConsumeParams build() {
			return params;
		}
	}
}
