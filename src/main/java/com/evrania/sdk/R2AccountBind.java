/*
 * Binds a registered account and password to an R2 uid with one request to the bind endpoint.
 * R2ApiRequest sends the data built here and hands the reply text back to handleResponse.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;

/**
 * 
 * R2 account bind.<br>
 * 
 */
public class R2AccountBind extends R2ApiRequest<RequestBindR2AccountData, ResponseBindR2AccountData> {

	/**
	 * Field initializers run after the super constructor, so getContext() already returns the
	 * stored application context here.
	 */
	private RequestBindR2AccountData requestData = new RequestBindR2AccountData(getContext());
	
	private ResponseBindR2AccountData responseData;

	public R2AccountBind(Context context, String r2Uid, String registerAccount, 
			String registerPwd, R2Callback<ResponseBindR2AccountData> callback){
		super(context, callback);
		this.requestData.setR2Uid(r2Uid);
		this.requestData.setR2RegisterAccount(registerAccount);
		this.requestData.setR2RegisterPwd(registerPwd);
	}
	
	
	@Override
	public ResponseBindR2AccountData handleResponse(String response) {
		// A null or empty reply keeps the previous result. On a first call that result is null,
		// which executeAsync reports as onCancel.
		if(response != null && !"".equals(response))
			this.responseData = new ResponseBindR2AccountData(response);
		return this.responseData;
	}

	@Override
	public RequestBindR2AccountData requestData() {
		return this.requestData;
	}

	@Override
	public String requestUrl() {
		return R2RequestURL.BIND_R2_ACCOUNT_TO_R2_UID.getUrl(super.appContext);
	}

	@Override
	public int requestTime() {
		// One request, passed as the times argument to NetworkImpl.request_with_times.
		return 1;
	}

}
