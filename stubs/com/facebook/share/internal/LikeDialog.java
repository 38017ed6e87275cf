// Stand-in for the Facebook SDK's LikeDialog: show() records the content in FacebookUserState.shown
// when a user is set (the project gets no result from it).
package com.facebook.share.internal;

import android.app.Activity;

import com.facebook.FacebookUserState;

public class LikeDialog {
    public LikeDialog(Activity activity) {
    }

    public void show(LikeContent content) {
        if (FacebookUserState.getUserId() != null) {
            FacebookUserState.shown.add(content);
        }
    }
}
