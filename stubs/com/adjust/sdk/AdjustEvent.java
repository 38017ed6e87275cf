// Stand-in for the Adjust SDK 4.x's AdjustEvent: holds what R2AJ sets on it.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps what is set on it in public fields, to be read back afterwards.
 */
public class AdjustEvent {
	public final String eventToken;
	public Double revenue;
	public String currency;
	public String orderId;
	public final Map<String, String> callbackParameters = new LinkedHashMap<String, String>();

	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void addCallbackParameter(String key, String value) {
		callbackParameters.put(key, value);
	}
}
