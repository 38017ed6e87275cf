/*
 * Builds one login request. Its kind is chosen by calling one init method (third-party uid, token,
 * old or new guest, or account and password), and its URL is set by the caller. The base class
 * then sends it once and parses the reply into ResponseLoginData. R2ConnectFacebook uses it this
 * way with initThirdPartyUidLoginData, setRequestUrl and executeSync.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.request.RequestLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * 
 * R2 login.<br>
 * 
 */
public class R2Login extends R2ApiRequest<RequestLoginData, ResponseLoginData> {

	ResponseLoginData responseData;
	private String requestUrl = "";
	/**
	 * This initializer runs after super(), so super.getContext() returns the stored application
	 * context, or null for a null context.
	 */
	RequestLoginData requestData = new RequestLoginData(super.getContext());
	
	public R2Login(Context context, R2Callback<ResponseLoginData> callback){
		super(context, callback);
		
	}
	
	/**
	 * 通过第三方账号进行登录操作
	 * 
	 * @param thirdPartyUid 第三方用户Uid
	 * @param thirdPartyType 第三方类型
	 */
	public void initThirdPartyUidLoginData(String thirdPartyUid, String thirdPartyType){
		// Call one init method before executing; each one fills the single request object.
		this.requestData.initThirdPartyUidLoginData(thirdPartyUid, thirdPartyType);
	}
	
	/**
	 * 通过TOKEN进行登录操作
	 * 
	 * @param token
	 * @param thirdPartyUid
	 * @param thirdPartyType
	 */
	public void initTokenLoginData(String token, String thirdPartyUid, String thirdPartyType){
		this.requestData.initTokenLoginData(token, thirdPartyUid, thirdPartyType);
	}
	
	/**
	 * 进行老版游客登录
	 * 
	 * @param oldTempAccount
	 * @param thirdPartyUid
	 * @param thirdPartyType
	 */
	public void initOldTempLoginData(String oldTempAccount, String thirdPartyUid, String thirdPartyType){
		this.requestData.initOldTempLoginData(oldTempAccount, thirdPartyUid, thirdPartyType);
	}
	
	/**
	 * 申请游客登录
	 */
	public void initNewTempLoginData(){
		this.requestData.initNewTempLoginData();
	}
	
	/**
	 * R2账号登录
	 * @param account
	 * @param password
	 */
	public void initR2AccountLoginData(String account, String password){
		this.requestData.initR2AccountLoginData(account, password);
	}
	
	
	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		// Must be set before execution; the default is the empty string.
		this.requestUrl = requestUrl;
	}

	@Override
	public ResponseLoginData handleResponse(String response) {
		if(response != null && !"".equals(response))
			this.responseData = new ResponseLoginData(response);
		// A null or empty reply keeps the earlier result, so a second execution that gets no reply
		// returns the first reply again.
		return this.responseData;
	}

	@Override
	public RequestLoginData requestData() {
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
