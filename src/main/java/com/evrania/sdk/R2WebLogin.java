/*
 * Requests a web login for one app id. The constructor builds the request data from the context
 * and app id, requestUrl gives the web login address, and handleResponse wraps the reply string in
 * a response object.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestWebLoginData;
import com.evrania.sdk.entity.response.ResponseWebLoginData;

/**
 * class for web login
 */
public class R2WebLogin extends
        R2ApiRequest<RequestWebLoginData, ResponseWebLoginData> {
    private RequestWebLoginData mRequestWebLoginData;
        
    public R2WebLogin(Context context,
            String appId, R2Callback<ResponseWebLoginData> callback) {
        super(context, callback);
        mRequestWebLoginData = new RequestWebLoginData(context, appId);
    }

    @Override
    public ResponseWebLoginData handleResponse(String resultStr) {
        // The reply is wrapped as it is, with no check here for a null or empty string.
        return new ResponseWebLoginData(resultStr);
    }
    
    @Override
    public RequestWebLoginData requestData() {
        return mRequestWebLoginData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.WEB_LOGIN.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        return 1;
    }
}
