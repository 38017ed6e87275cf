/*
 * Snapshot of one Play Billing SkuDetails: the constructor copies six values once, so the getters
 * never go back to the billing object and the product can be kept after it.
 */
package com.evrania.sdk.google.iab.entity;

import com.android.billingclient.api.SkuDetails;

/**
 * Product details handed to the game for its shop, copied from Play Billing's SkuDetails.
 */
public class GoogleIabProduct {

	private String sku;
	private String title;
	private String description;
	private String price;
	/**
	 * Price in micro-units of the currency, where 1,000,000 micro-units make one unit, e.g. 990000
	 * for a price of 0.99.
	 */
	private long priceAmountMicros;
	private String priceCurrencyCode;

	/**
	 * details must not be null, since every field is read from it right away.
	 */
	public GoogleIabProduct(SkuDetails details) {
		sku = details.getSku();
		title = details.getTitle();
		description = details.getDescription();
		price = details.getPrice();
		priceAmountMicros = details.getPriceAmountMicros();
		priceCurrencyCode = details.getPriceCurrencyCode();
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	@Override
	public String toString() {
		return "GoogleIabProduct [sku=" + sku + ", title=" + title + ", price=" + price + ", currency=" + priceCurrencyCode + "]";
	}
}
