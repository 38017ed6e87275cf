package com.evrania.sdk.r2api.callback;

/**
 * Result of an R2SDKAPI call: 200 on success, otherwise an error code and message.
 */
public interface R2APICallback<T> {
    void onCompleted(int resultCode, String errorMessage, T data);
}
