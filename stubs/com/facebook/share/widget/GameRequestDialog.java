// Stand-in for the Facebook SDK's GameRequestDialog: show() records the content in
// FacebookUserState.shown and reports a new request id sent to all the user's friends, on the main
// looper; onCancel when no user is set.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookUserState;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(final GameRequestContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (FacebookUserState.getUserId() == null) {
                callback.onCancel();
                return;
            }
            FacebookUserState.shown.add(content);
            callback.onSuccess(new Result(String.valueOf(System.currentTimeMillis()), FacebookUserState.getFriendIds()));
        });
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
