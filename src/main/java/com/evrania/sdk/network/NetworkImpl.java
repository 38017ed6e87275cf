/*
 * Validates a RequestData and URL, wraps them with the attempt count in an AdapterRequest, sends
 * it through NetworkService, and logs both the request and the plain response. It returns null for
 * a null request or a null or empty URL, and otherwise returns whatever NetworkService.sendRequest
 * returns.
 */
package com.evrania.sdk.network;

import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.request.AdapterRequest;
import com.evrania.sdk.entity.request.RequestData;

public class NetworkImpl{

	public static String request_with_times(RequestData plainData, String url, int times) {
		if (plainData == null || url == null || "".equals(url)) 
			return null;
		
		// An attempt count of zero or less is raised to 1.
		if (times <= 0)
			times = 1;

		R2Logger.i("request url => " + url);
		R2Logger.i("plain request data => " + plainData.toString());

		AdapterRequest request = new AdapterRequest(plainData, url, times);
		
		String plainResp = NetworkService.sendRequest(request);

		if(TextUtils.isEmpty(plainResp)) {
				R2Logger.i("plain response => null");
		} else {
				R2Logger.i("plain response => " + plainResp);
		}

		return plainResp;
	}

}
