/*
 * Requests the current user's id and name in the background while a cancelable loading view covers
 * the given activity, then hands the GraphResponse to the callback.
 */
package com.evrania.sdk.facebook.task;

import android.app.Activity;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

public class FbRequestProfileTask extends FbAsyncTask<GraphResponse> {

    public FbRequestProfileTask(Activity activity, TaskCallback<GraphResponse> callback) {
        super(activity, true, true, callback);
    }

    @Override
    protected GraphResponse doInBackground(Void... params) {
        return FbGraphRequestUtil.requestProfile();
    }
}
