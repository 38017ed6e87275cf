/*
 * Binds a third-party user id of a given type to an R2 uid. The constructor fills a
 * RequestBindThirdPartyUidData with the three values, and the overrides give R2ApiRequest that
 * data, the bind URL, a request count of 1 and a reply parser.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;

/**
 * 此类在需要完善R2UID绑定操作第三方时候所创建的执行类，主要操作就是指定R2UID，指定第三方uid和其类型，然后调用父类开始请求。
 */
public class R2ThirdPartyUidBind extends R2ApiRequest<RequestBindThirdPartyUidData, ResponseBindThirdPartyUidData> {

	/**
	 * 发送给r2服务器请求将第三方uid绑定到r2Uid上所需要的相关参数封装类
	 */
	RequestBindThirdPartyUidData requestData = null;

	/**
	 * 请求绑定第三方uid的返回结果
	 */
	ResponseBindThirdPartyUidData responseData = null;

	/**
	 * 构造函数
	 * @param context 上下文环境
	 * @param r2Uid 待绑定的R2Uid
	 * @param thirdPartyUserId 第三方用户id
	 * @param thirdPartyType 第三方类型
	 * @param callback 绑定第三方传入回调函数
	 */
	public R2ThirdPartyUidBind(Context context, String r2Uid, String thirdPartyUserId, String thirdPartyType, R2Callback<ResponseBindThirdPartyUidData> callback) {

		super(context, callback);

		requestData = new RequestBindThirdPartyUidData(getContext());
		this.requestData.setR2Uid(r2Uid);

		this.requestData.setThirdPartyUserId(thirdPartyUserId);

		this.requestData.setThirdPartyType(thirdPartyType);
	}

	@Override
	public ResponseBindThirdPartyUidData handleResponse(String rawResult) {

		// Parses only when R2Checker accepts rawResult; otherwise the field keeps and returns its
		// earlier value, which is null until a reply is parsed.
		if (R2Checker.isStringNotNullAndEmpty(rawResult)) {
			responseData = new ResponseBindThirdPartyUidData(rawResult);
		}
		return responseData;
	}

	@Override
	public RequestBindThirdPartyUidData requestData() {

		return requestData;
	}

	@Override
	public String requestUrl() {

		// Resolved from the superclass's appContext on each call.
		return R2RequestURL.BIND_THIRD_PARTY_UID_TO_R2_UID.getUrl(appContext);
	}

	@Override
	public int requestTime() {
		//默认请求一次
		return 1;
	}
}
