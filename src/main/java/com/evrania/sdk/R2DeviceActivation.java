/*
 * Sends a device ID to the device-activation endpoint with a request count of three, and parses
 * the reply into ResponseDeviceActivationData for R2ApiRequest to dispatch.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestDeviceActivationData;
import com.evrania.sdk.entity.response.ResponseDeviceActivationData;

/**
 * 
 * Device activation with a device ID.<br>
 * 
 */
public class R2DeviceActivation extends R2ApiRequest<RequestDeviceActivationData, ResponseDeviceActivationData> {

	RequestDeviceActivationData requestData = null;
	ResponseDeviceActivationData responseData = null;
	
	public R2DeviceActivation(Context context, String deviceId, R2Callback<ResponseDeviceActivationData> callback){
		super(context, callback);
		
		// Built after super(), so getContext() already holds the application context, or null if
		// none was given.
		this.requestData = new RequestDeviceActivationData(this.getContext());
		// 初始化DeviceId
		this.requestData.setDeviceId(deviceId);
	}
	
	@Override
	public ResponseDeviceActivationData handleResponse(String response) {
		// A null or empty reply keeps the previous result, which is null on a first call.
		if(response != null && !"".equals(response))
			this.responseData = new ResponseDeviceActivationData(response);
		return this.responseData;
	}

	@Override
	public RequestDeviceActivationData requestData() {
		return this.requestData;
	}

	@Override
	public String requestUrl() {
		return R2RequestURL.DEVICE_ACTIVATION.getUrl(super.appContext);
	}

	@Override
	public int requestTime() {
		// Passed as the times argument to NetworkImpl.request_with_times.
		return 3;
	}

}
