/*
 * Builds a request that sends a set of third-party user ids and a third-party type to the endpoint
 * for looking up r2uids, and turns the reply string into a response object. The constructor fills
 * the request data once, and the overrides supply that data, the address and the parsing to
 * R2ApiRequest.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestQueryR2UidsByTPUidsData;
import com.evrania.sdk.entity.response.ResponseQueryR2UidsByTPUidsData;

import java.util.HashSet;

/**
 * class for 批量查询用户好友的r2uid
 */
public class R2UidsBatchQuery extends
        R2ApiRequest<RequestQueryR2UidsByTPUidsData, ResponseQueryR2UidsByTPUidsData> {

    private RequestQueryR2UidsByTPUidsData requestData = null;
    private ResponseQueryR2UidsByTPUidsData responseData = null;

    public R2UidsBatchQuery(Context context, HashSet<String> thirdPartyUserIds,
            String thirdPartyType, R2Callback<ResponseQueryR2UidsByTPUidsData> callback) {
        super(context, callback);

        // The request data is built from getContext(), which is available here because the
        // superclass constructor has already run.
        requestData = new RequestQueryR2UidsByTPUidsData(getContext());
        requestData.setThirdPartyUserIds(thirdPartyUserIds);
        requestData.setThirdPartyType(thirdPartyType);
    }

    @Override
    public ResponseQueryR2UidsByTPUidsData handleResponse(String resultStr) {
        // On a null or empty reply no response object is built, and the field is returned
        // unchanged: null unless an earlier call set it.
        if (resultStr != null && !"".equals(resultStr)) {
            responseData = new ResponseQueryR2UidsByTPUidsData(resultStr);
        }

        return responseData;
    }

    @Override
    public RequestQueryR2UidsByTPUidsData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.QUERY_R2_UIDS_BY_THIRD_PARTY_UIDS.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        return 1;
    }

}
