package com.evrania.sdk.facebook.util;

import android.util.SparseArray;

import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;

/**
 * A process-wide registry that holds one pending callback per flow, keyed by an int reason.
 */
public class FbCallbackRegister {
    private static FbCallbackRegister SINGLETON = null;
    private SparseArray<FbICallback> registry;

    private FbCallbackRegister() {
        registry = new SparseArray<FbICallback>();
    }

    /**
     * Created lazily on the first call and shared by every caller after that.
     */
    public static FbCallbackRegister getInstance() {
        if (SINGLETON == null) {
            synchronized (FbCallbackRegister.class) {
                if (SINGLETON == null) {
                    SINGLETON = new FbCallbackRegister();
                }
            }
        }
        return SINGLETON;
    }

    private void register(int reason, FbICallback callback) {
        // Replaces any callback already stored under this key, so only the latest registrant is
        // notified.
        registry.put(reason, callback);
    }

    public void unregistser(int reason) {
        registry.remove(reason);
    }

    private FbICallback getCallback(int reason) {
        // Returns null when nothing is registered for the key or it was already unregistered.
        // Callers must check.
        return registry.get(reason);
    }

    // Registry keys: 10 = login, 11 = share, 12 = send game request
    public void registerLoginCallback(FbICallback<FbUserInfo> callback) {
        register(10, callback);
    }

    public FbICallback<FbUserInfo> getLoginCallback() {
        return getCallback(10);
    }

    public void unregisterLoginCallback() {
        unregistser(10);
    }

    public void registerShareCallback(FbICallback<String> callback) {
        register(11, callback);
    }

    public FbICallback<String> getShareCallback() {
        return getCallback(11);
    }

    public void unregisterShareCallback() {
        unregistser(11);
    }

    public void registerSendGameRequestCallback(FbICallback<FbGameRequestResult> callback) {
        register(12, callback);
    }

    public FbICallback<FbGameRequestResult> getSendGameRequestCallback() {
        return getCallback(12);
    }

    public void unregisterSendGameRequestCallback() {
        unregistser(12);
    }
}
