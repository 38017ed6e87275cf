/*
 * Activation payload that adds a single "deviceid" key to the common request fields.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import org.json.JSONException;

public class RequestDeviceActivationData extends RequestData {
	private final static String _DEVICE_ID_ = "deviceid";

	private String deviceId = "";

	public RequestDeviceActivationData(Context context) {
		super(context);
	}

	public RequestDeviceActivationData(Context context, String deviceId) {
		super(context);

		setDeviceId(deviceId);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public void setMyDataIntoJson() {
		if (myJson != null) {
			try {
				// Written without a guard, so an empty id is sent as "". With a null id, Android's
				// JSONObject.put removes the key instead.
				myJson.put(_DEVICE_ID_, deviceId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
