/*
 * Binds a registered account and password to an R2 uid. The constructor fills a
 * RequestBindNewRegisteredAccountData with the three values, and the overrides give R2ApiRequest
 * that data, the bind URL, a request count of 1 and a parser for the raw reply.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;

/**
 * 将用户输入的注册账户和密码绑定到R2 uid的网络请求类。将成功的和失败的结果回调给开发者。
 */
public class R2NewRegisteredAccountBind extends R2ApiRequest<RequestBindNewRegisteredAccountData, ResponseBindNewRegisteredAccountData>
{
	/**
	 * 发送给r2服务器请求绑定注册账号所需要的相关参数封装类
	 */
	private RequestBindNewRegisteredAccountData requestData = null;

	/**
	 * 请求绑定注册账号的返回结果
	 */
	private ResponseBindNewRegisteredAccountData responseData = null;

	/**
	 * 构造函数
	 * @param context 上下文环境
	 * @param callback 绑定注册账号的回调
	 */
	public R2NewRegisteredAccountBind(Context context, String r2Uid, String registeredAccount, String registeredPwd, R2Callback<ResponseBindNewRegisteredAccountData> callback) {

		super(context, callback);

		requestData = new RequestBindNewRegisteredAccountData(getContext());
		
		this.requestData.setR2Uid(r2Uid);
		
		this.requestData.setR2RegisterAccount(registeredAccount);

		this.requestData.setR2RegisterPwd(registeredPwd);
	}

	@Override
	public ResponseBindNewRegisteredAccountData handleResponse(String rawResult) {

		// A null or empty reply skips parsing and returns the field's earlier value, which is null
		// unless a previous call parsed a reply.
		if (rawResult != null && !"".equals(rawResult)) {
			responseData = new ResponseBindNewRegisteredAccountData(rawResult);
		}
		return responseData;
	}

	@Override
	public RequestBindNewRegisteredAccountData requestData() {
		return requestData;
	}

	@Override
	public String requestUrl() {
		// The URL is resolved from appContext, a field of R2ApiRequest, on each call.
		return R2RequestURL.BIND_NEW_REGISTERED_ACCOUNT_TO_R2_UID.getUrl(appContext);
	}

	@Override
	public int requestTime() {
		//默认请求一次
		return 1;
	}
}
