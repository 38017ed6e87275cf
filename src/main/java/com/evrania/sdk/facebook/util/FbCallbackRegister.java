/*
 * Process-wide registry that holds at most one callback per integer reason key. A caller stores
 * its callback here, and an operation reads it later, as the share flow does. The single instance
 * is created lazily. The typed register, get and unregister methods map to the login, share and
 * send-game-request keys from R2FbConstants.
 */
package com.evrania.sdk.facebook.util;

import android.util.SparseArray;

import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;

public class FbCallbackRegister {
    private static FbCallbackRegister SINGLETON = null;
    /**
     * Registering again under the same key replaces the earlier callback; a lookup when nothing is
     * registered returns null.
     */
    private SparseArray<FbICallback> registry;

    private FbCallbackRegister() {
        registry = new SparseArray<FbICallback>();
    }

    public static FbCallbackRegister getInstance() {
        if (SINGLETON == null) {
            // Checks again inside the lock because another thread may have created the instance
            // between the first check and acquiring the lock.
            synchronized (FbCallbackRegister.class) {
                if (SINGLETON == null) {
                    SINGLETON = new FbCallbackRegister();
                }
            }
        }
        return SINGLETON;
    }

    private void register(int reason, FbICallback callback) {
        registry.put(reason, callback);
    }

    public void unregister(int reason) {
        registry.remove(reason);
    }

    /**
     * Returns a raw callback that the typed getters convert unchecked, so the callback stored
     * under a key must match that key's result type.
     */
    private FbICallback getCallback(int reason) {
        return registry.get(reason);
    }

    // Registry keys: 10 = login, 11 = share, 12 = send game request
    public void registerLoginCallback(FbICallback<FbUserInfo> callback) {
        register(R2FbConstants.Callback_Reg_Type.LOGIN, callback);
    }

    public FbICallback<FbUserInfo> getLoginCallback() {
        return getCallback(R2FbConstants.Callback_Reg_Type.LOGIN);
    }

    public void unregisterLoginCallback() {
        unregister(R2FbConstants.Callback_Reg_Type.LOGIN);
    }

    public void registerShareCallback(FbICallback<String> callback) {
        register(R2FbConstants.Callback_Reg_Type.SHARE, callback);
    }

    public FbICallback<String> getShareCallback() {
        return getCallback(R2FbConstants.Callback_Reg_Type.SHARE);
    }

    public void unregisterShareCallback() {
        unregister(R2FbConstants.Callback_Reg_Type.SHARE);
    }

    public void registerSendGameRequestCallback(FbICallback<FbGameRequestResult> callback) {
        register(R2FbConstants.Callback_Reg_Type.SEND_GAME_REQUEST, callback);
    }

    public FbICallback<FbGameRequestResult> getSendGameRequestCallback() {
        return getCallback(R2FbConstants.Callback_Reg_Type.SEND_GAME_REQUEST);
    }

    public void unregisterSendGameRequestCallback() {
        unregister(R2FbConstants.Callback_Reg_Type.SEND_GAME_REQUEST);
    }
}
