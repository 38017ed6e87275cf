/*
 * Sends a game-role login (role id, name, level, server and R2 uid) as one request to a URL the
 * caller supplies. All setters fill one request object, so setR2Uid, initGameLoginData and
 * setRequestUrl must be called before executeSync or executeAsync.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.request.RequestGameLoginData;
import com.evrania.sdk.entity.response.ResponseGameLoginData;

/**
 * 
 * Game account login.<br>
 * 
 */
public class R2GameAccountLogin extends R2ApiRequest<RequestGameLoginData, ResponseGameLoginData> {

	RequestGameLoginData requestData = null;
	ResponseGameLoginData responseData = null;
	/**
	 * Stays empty until setRequestUrl is called, and requestUrl() returns whatever is stored.
	 */
	private String requestUrl = "";
	
	public R2GameAccountLogin(Context context, R2Callback<ResponseGameLoginData> callback){
		super(context, callback);
		
		this.requestData = new RequestGameLoginData(this.getContext());	
	}
	
	/**
	 * Sets the R2Uid of the request.
	 * @param r2Uid
	 */
	public void setR2Uid(String r2Uid){
		this.requestData.setR2Uid(r2Uid);
	}
	
	/**
	 * Construct the login data before executing the request method.
	 * @param roleId
	 * @param roleName
	 * @param level
	 * @param serverId
	 */
	public void initGameLoginData(String roleId, String roleName, String level, String serverId){
		this.requestData.initGameLoginData(roleId, roleName, level, serverId);
	}
	
	
	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	@Override
	public ResponseGameLoginData handleResponse(String response) {
		if(response != null && !"".equals(response))
			this.responseData = new ResponseGameLoginData(response);
		// A null or empty reply keeps the earlier result; on a first call that is null, which
		// executeAsync reports as onCancel.
		return this.responseData;
	}

	@Override
	public RequestGameLoginData requestData() {
		return this.requestData;
	}

	@Override
	public String requestUrl() {
		return this.getRequestUrl();
	}

	@Override
	public int requestTime() {
		// One request, passed to NetworkImpl.request_with_times.
		return 1;
	}

}
