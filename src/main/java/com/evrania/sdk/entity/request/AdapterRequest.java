/*
 * Wraps a RequestData as a POST network request. At construction it serializes the payload once
 * into a "data" parameter and adds a "flag" parameter that FlagUtil derives from that value. The
 * getters then give the NetworkRequestData machinery the URL, the URL-encoded parameters and the
 * retry count.
 */
package com.evrania.sdk.entity.request;

import com.evrania.sdk.common.utils.FlagUtil;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.network.NetworkRequestData;

public class AdapterRequest extends NetworkRequestData {
	private RequestData requestData;
	
	private volatile String url;
	
	private volatile RequestParamsMap requestParamsMap;
	
	private volatile int requestTimes;
	
	public AdapterRequest(RequestData requestData, String url, int requestTimes) {
		this.requestData = requestData;
		this.url = url;
		this.requestTimes = requestTimes;
		
		requestParamsMap = new RequestParamsMap();
		
		// This runs only once, here, so later edits to requestData are never seen by getParams or
		// getRepresentation.
		initRequestParamsMap();
	}
	
	private void initRequestParamsMap() {
		// With a null requestData the map stays empty, so no data or flag parameter is sent.
		if(requestData != null) {
			String values = requestData.toBase64EncodedEncryptedData();
			String flag = FlagUtil.generateFlag(values);
			requestParamsMap.put("data", values);
			requestParamsMap.put("flag", flag);
		}
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public String getParams() {
		if(requestParamsMap != null) {
			return requestParamsMap.getURLEncodeRepresentation();
		}
		
		return "";
	}

	@Override
	public int getRequestTimes() {
		return this.requestTimes;
	}

	@Override
	public String getRepresentation() {
		if(requestParamsMap != null) {
			return requestParamsMap.toString();
		}
		
		return "";
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	
}
