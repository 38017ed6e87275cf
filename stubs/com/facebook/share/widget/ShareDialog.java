// Stand-in for the Facebook SDK's ShareDialog: show() records the content in
// FacebookUserState.shown and reports a new post id on the main looper, or onCancel when no user
// is set.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookUserState;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(final ShareContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (FacebookUserState.getUserId() == null) {
                callback.onCancel();
                return;
            }
            FacebookUserState.shown.add(content);
            callback.onSuccess(new Sharer.Result(FacebookUserState.getUserId() + "_" + FacebookUserState.shown.size()));
        });
    }
}
