/*
 * Registers a new account: the account and password go into a RequestRegisterData, and the reply
 * is parsed as ResponseLoginData, the same type the login flow returns.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestRegisterData;
import com.evrania.sdk.entity.response.ResponseLoginData;

public class R2Register extends R2ApiRequest<RequestRegisterData, ResponseLoginData> {

    /**
     * Field initializers run after the super constructor returns, so getContext() here follows the
     * R2ApiRequest setup.
     */
    private RequestRegisterData requestData = new RequestRegisterData(getContext());
    private ResponseLoginData responseData;

    public R2Register(Context context, String account, String password, R2Callback<ResponseLoginData> callback) {
        super(context, callback);

        requestData.setR2RegisterAccount(account);
        requestData.setR2RegisterPwd(password);
    }

    @Override
    public ResponseLoginData handleResponse(String rawResult) {
        // A null or empty reply returns the earlier responseData, which is null if nothing has
        // been parsed.
        if (rawResult != null && !"".equals(rawResult)) {
            responseData = new ResponseLoginData(rawResult);
        }
        return responseData;
    }

    @Override
    public RequestRegisterData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.REGISTER.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        return 1;
    }
}
