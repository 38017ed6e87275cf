/*
 * Sends a password reset request for an email address. The constructor stores the email in a
 * RequestResetPasswordData, and the overrides hand R2ApiRequest that data, the reset URL, a
 * request count of 1 and a parser for the reply.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestResetPasswordData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;

/**
 * 此类用于忘记了原密码，再找回密码使用。
 * 根据开发者传入的邮箱，本类负责向r2服务器发送重置密码请求
 */
public class R2PasswordReset extends R2ApiRequest<RequestResetPasswordData, ResponseResetPasswordData>
{
	/**
	 * 发送给r2服务器请求重置密码所需要的相关参数封装类
	 */
	private RequestResetPasswordData requestData = null;

	/**
	 * 请求重置密码的返回结果
	 */
	private ResponseResetPasswordData responseData = null;

	/**
	 * 构造函数
	 * @param context 上下文环境
	 * @param activatedEmail 密码重置邮箱地址
	 * @param callback 重置密码的回调
	 */
	public R2PasswordReset(Context context, String activatedEmail, R2Callback<ResponseResetPasswordData> callback) {

		super(context, callback);

		requestData = new RequestResetPasswordData(getContext());

		this.requestData.setActivatedEmail(activatedEmail);
	}

	@Override
	public ResponseResetPasswordData handleResponse(String rawResult) {

		// For a null or empty reply no parsing happens and the previous responseData is returned,
		// which is null on the first call.
		if (rawResult != null && !"".equals(rawResult)) {
			this.responseData = new ResponseResetPasswordData(rawResult);
		}
		return this.responseData;
	}

	/* (non-Javadoc)
	 * @see com.evrania.sdk.R2ApiRequest#requestData()
	 */
	@Override
	public RequestResetPasswordData requestData() {

		return this.requestData;
	}

	/* (non-Javadoc)
	 * @see com.evrania.sdk.R2ApiRequest#requestUrl()
	 */
	@Override
	public String requestUrl() {

		// Resolved from the superclass's appContext each time it is called.
		return R2RequestURL.RESET_PASSWORD.getUrl(this.appContext);
	}

	/* (non-Javadoc)
	 * @see com.evrania.sdk.R2ApiRequest#requestTime()
	 */
	@Override
	public int requestTime() {

		//默认请求一次
		return 1;
	}
}
