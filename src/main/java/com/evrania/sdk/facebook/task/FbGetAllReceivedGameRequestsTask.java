/*
 * Fetches every page of the current user's app requests in the background, with no loading view,
 * and passes the list of per-page GraphResponses to the callback.
 */
package com.evrania.sdk.facebook.task;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

import java.util.List;

public class FbGetAllReceivedGameRequestsTask extends FbAsyncTask<List<GraphResponse>> {

    public FbGetAllReceivedGameRequestsTask(TaskCallback<List<GraphResponse>> callback) {
        super(null, false, false, callback);
    }

    @Override
    protected List<GraphResponse> doInBackground(Void... params) {
        return FbGraphRequestUtil.requestAllGameRequests();
    }
}
