/*
 * Deletes one game request by its id with a Graph DELETE call on a background thread, with no
 * activity and no loading view, and passes the raw GraphResponse to the callback.
 */
package com.evrania.sdk.facebook.task;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

public class FbDeleteGameRequestTask extends FbAsyncTask<GraphResponse> {
    private String uniqueRequestId;

    public FbDeleteGameRequestTask(String uniqueRequestId, TaskCallback<GraphResponse> callback) {
        super(null, false, false, callback);
        this.uniqueRequestId = uniqueRequestId;
    }

    @Override
    protected GraphResponse doInBackground(Void... params) {
        return FbGraphRequestUtil.deleteGameRequest(uniqueRequestId);
    }
}
