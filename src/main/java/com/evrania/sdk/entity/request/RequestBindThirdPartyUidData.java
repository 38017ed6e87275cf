/*
 * Builds the body of a bind request: the caller sets the ids through the setters, then
 * setMyDataIntoJson copies each non-empty one into the myJson inherited from RequestData.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

/**
 * Binds a third-party uid to an R2 account: muid, openid, openType, each left out when empty.
 */
public class RequestBindThirdPartyUidData extends RequestData {
	private final static String _R2_UID_ = "muid";
	private final static String _THIRD_PARTY_USER_ID_ = "openid";
	private final static String _THIRD_PARTY_TYPE_ = "openType";

	/**
	 * Starts as "", so an id whose setter is never called is left out of the body.
	 */
	private String r2Uid = "";
	private String thirdPartyUserId = "";
	private String thirdPartyType = "";

	public RequestBindThirdPartyUidData(Context context) {
		super(context);
	}

	public void setR2Uid(String r2Uid) {
		this.r2Uid = r2Uid;
	}

	public void setThirdPartyUserId(String thirdPartyUserId) {
		this.thirdPartyUserId = thirdPartyUserId;
	}

	public void setThirdPartyType(String thirdPartyType) {
		this.thirdPartyType = thirdPartyType;
	}

	@Override
	public void setMyDataIntoJson() {
		// When myJson is null nothing is written and nothing is thrown.
		if (myJson != null) {
			try {
				// A setter given null or "" leaves that key out rather than sending an empty
				// value.
				if (R2Checker.isStringNotNullAndEmpty(r2Uid)) {
					myJson.put(_R2_UID_, r2Uid);
				}
				if (R2Checker.isStringNotNullAndEmpty(thirdPartyUserId)) {
					myJson.put(_THIRD_PARTY_USER_ID_, thirdPartyUserId);
				}
				if (R2Checker.isStringNotNullAndEmpty(thirdPartyType)) {
					myJson.put(_THIRD_PARTY_TYPE_, thirdPartyType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
