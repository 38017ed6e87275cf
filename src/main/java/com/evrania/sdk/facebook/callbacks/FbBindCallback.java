package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.facebook.entity.FbError;

/**
 * Result of binding a Facebook login to an account: success carries the login result R and the
 * server's bind response D.
 */
public interface FbBindCallback<R, D> {
    void onSuccess(R result, D data);
    void onError(FbError error);
    void onCancel();
}
