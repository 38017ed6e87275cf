package com.evrania.sdk.tppay.callback;

/**
 * Result of R2TPPayAPI.pay: the payment page's code and message, or an error code.
 */
public interface PayCallback {
    void callback(int code, String msg);
}
