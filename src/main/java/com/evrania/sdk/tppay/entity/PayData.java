package com.evrania.sdk.tppay.entity;

/**
 * The order the game wants to pay for; PlaceOrderRequest sends these fields as they are.
 */
public class PayData {
    public String userid;
    public String role;
    public String server;
    public String payment_type;
    public String productId;
    public String mobile_transid;
    public String payment_country;

    public PayData() {
    }

    @Override
    public String toString() {
        return "PayData{userid='" + userid + "', role='" + role + "', server='" + server
                + "', payment_type='" + payment_type + "', productId='" + productId
                + "', mobile_transid='" + mobile_transid + "', payment_country='" + payment_country + "'}";
    }
}
