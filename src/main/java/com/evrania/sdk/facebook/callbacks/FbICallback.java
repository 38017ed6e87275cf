package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.facebook.entity.FbError;

/**
 * Result of a Facebook operation: T is the success payload, errors arrive as FbError.
 */
public interface FbICallback<T> {
    void onSuccess(T t);
    void onCancel();
    void onError(FbError error);
}
