package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;

import org.json.JSONException;

/**
 * Asks for a web login token for the app "appid", on behalf of the user of the saved login token
 * ("token"). Each key is left out when empty.
 */
public class RequestWebLoginData extends RequestData {
	private final static String _APP_ID_ = "appid";
	private final static String _TOKEN_ = "token";

	private String appId = "";
	private String token = "";

	public RequestWebLoginData(Context context, String appId) {
		super(context);

		this.appId = appId;
		this.token = R2LoginTokenUtil.getLoginToken(context);
	}

	@Override
	public void setMyDataIntoJson() {
		if (myJson != null) {
			try {
				if (R2Checker.isStringNotNullAndEmpty(appId)) {
					myJson.put(_APP_ID_, appId);
				}
				if (R2Checker.isStringNotNullAndEmpty(token)) {
					myJson.put(_TOKEN_, token);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
