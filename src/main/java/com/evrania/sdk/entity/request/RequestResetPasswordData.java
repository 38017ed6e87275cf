package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

/**
 * Asks for a password reset of the account registered with this email ("mail", left out when
 * empty).
 */
public class RequestResetPasswordData extends RequestData {
	private final static String _R2_ACCOUNT_ = "mail";

	private String activatedEmail = "";

	public RequestResetPasswordData(Context context) {
		super(context);
	}

	public void setActivatedEmail(String activatedEmail) {
		this.activatedEmail = activatedEmail;
	}

	@Override
	public void setMyDataIntoJson() {
		if (myJson != null && R2Checker.isStringNotNullAndEmpty(activatedEmail)) {
			try {
				myJson.put(_R2_ACCOUNT_, activatedEmail);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
