// Stand-in for the Facebook SDK's LoginManager: a login signs in the user set on FacebookUserState
// (current token with the asked permissions, and profile) and reports onSuccess through the
// registered callback on the main looper; with no user set it reports onCancel.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookUserState;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        final HashSet<String> granted = new HashSet<>(permissions);
        new Handler(Looper.getMainLooper()).post(() -> {
            String id = FacebookUserState.getUserId();
            if (id == null) {
                cb.onCancel();
                return;
            }
            AccessToken token = new AccessToken(id, granted);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(id, FacebookUserState.getUserName()));
            cb.onSuccess(new LoginResult(token));
        });
    }
}
