/*
 * Describes a request for NetworkService: subclasses supply the URL and params, while the method
 * defaults to POST with one attempt.
 */
package com.evrania.sdk.network;

public abstract class NetworkRequestData {
	
	public String getMethod() {
		return "POST";
	}
	
	public abstract String getUrl();
	
	public abstract String getParams();
	
	public int getRequestTimes() {
		return 1;
	}

	public String getRepresentation() {
		return "NetworkRequestData";
	}
}
