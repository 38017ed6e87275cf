package com.evrania.sdk.tppay.callback;

import com.evrania.sdk.tppay.entity.PayError;

/**
 * Result of an internal tppay request.
 */
public interface InternalCallback<T> {
    void onSuccess(T data);

    void onError(PayError error);

    void onCancel();
}
