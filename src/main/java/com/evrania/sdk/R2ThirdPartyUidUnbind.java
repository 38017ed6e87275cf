/*
 * Unbinds the third-party id of a given type from an R2 uid. The constructor fills a
 * RequestUnBindThirdPartyUidData with only the uid and type, and the overrides give R2ApiRequest
 * that data, the unbind URL, a request count of 1 and a reply parser.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestUnBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;

/**
 * 此类在需要解除R2UID绑定操作第三方时候所创建的执行类，主要操作就是指定R2UID，指定第三方类型，然后调用父类开始请求。
 */
public class R2ThirdPartyUidUnbind extends R2ApiRequest<RequestUnBindThirdPartyUidData, ResponseUnbindThirdPartyUidData> {

	/**
	 * 发送给r2服务器请求将第三方uid从r2Uid上解除绑定所需要的相关参数封装类
	 */
	RequestUnBindThirdPartyUidData requestData = null;

	/**
	 * 请求解除绑定第三方uid的返回结果
	 */
	ResponseUnbindThirdPartyUidData responseData = null;

	/**
	 * 构造函数
	 * @param context 上下文环境
	 * @param r2Uid 待解除绑定的R2Uid
	 * @param thirdPartyType 第三方类型
	 * @param callback 解除绑定第三方uid的回调
	 */
	public R2ThirdPartyUidUnbind(Context context, String r2Uid, String thirdPartyType, R2Callback<ResponseUnbindThirdPartyUidData> callback) {

		super(context, callback);

		requestData = new RequestUnBindThirdPartyUidData(getContext());
		this.requestData.setR2Uid(r2Uid);

		this.requestData.setThirdPartyType(thirdPartyType);
	}

	@Override
	public ResponseUnbindThirdPartyUidData handleResponse(String rawResult) {

		// When R2Checker rejects rawResult nothing is parsed, and the earlier responseData, null
		// at first, is returned.
		if (R2Checker.isStringNotNullAndEmpty(rawResult)) {
			responseData = new ResponseUnbindThirdPartyUidData(rawResult);
		}
		return responseData;
	}

	@Override
	public RequestUnBindThirdPartyUidData requestData() {

		return requestData;
	}

	@Override
	public String requestUrl() {

		// Resolved from appContext on each call.
		return R2RequestURL.UNBIND_THIRD_PARTY_UID_TO_R2_UID.getUrl(appContext);
	}

	@Override
	public int requestTime() {
		//默认请求一次
		return 1;
	}
}
