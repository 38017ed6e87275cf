package com.evrania.sdk.google.iab.callbacks;

import com.evrania.sdk.google.iab.entity.GoogleIabError;

/**
 * T is the success payload; errors arrive as GoogleIabError with a numeric code and message.
 */
public interface GoogleIabCallback<T> {
    void onSuccess(T t);
    void onError(GoogleIabError error);
    void onCancel();
}
