/*
 * Immutable price record: the constructor fixes product id, country, currency and price, and the
 * getters return them unchanged.
 */
package com.evrania.sdk.tppay.entity;

/**
 * A product's local price, as the server reports it for a payment country.
 */
public class ProductInfo {
    private String productId;
    private String country;
    private String currency;
    /**
     * Kept as the string given, so it is shown as sent, with no number parsing.
     */
    private String price;

    public ProductInfo(String productId, String country, String currency, String price) {
        this.productId = productId;
        this.country = country;
        this.currency = currency;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }
}
