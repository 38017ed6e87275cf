// Stand-in for Play Billing Library 2.x's SkuDetails: a product read from its JSON
// (productId, type, title, description, price, price_amount_micros, price_currency_code).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

	private final String originalJson;
	private final JSONObject json;

	public SkuDetails(String originalJson) throws JSONException {
		this.originalJson = originalJson;
		this.json = new JSONObject(originalJson);
	}

	public String getSku() {
		return json.optString("productId");
	}

	public String getTitle() {
		return json.optString("title");
	}

	public String getDescription() {
		return json.optString("description");
	}

	public String getPrice() {
		return json.optString("price");
	}

	public long getPriceAmountMicros() {
		return json.optLong("price_amount_micros");
	}

	public String getPriceCurrencyCode() {
		return json.optString("price_currency_code");
	}

	@Override
	public String toString() {
		return "SkuDetails: " + originalJson;
	}
}
