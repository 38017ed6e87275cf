package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

/**
 * Unbinds the third-party type from an R2 account: muid, openType, each left out when empty.
 */
public class RequestUnBindThirdPartyUidData extends RequestData {
	private final static String _R2_UID_ = "muid";
	private final static String _THIRD_PARTY_TYPE_ = "openType";

	private String r2Uid = "";
	private String thirdPartyType = "";

	public RequestUnBindThirdPartyUidData(Context context) {
		super(context);
	}

	public void setR2Uid(String r2Uid) {
		this.r2Uid = r2Uid;
	}

	public void setThirdPartyType(String thirdPartyType) {
		this.thirdPartyType = thirdPartyType;
	}

	@Override
	public void setMyDataIntoJson() {
		if (myJson != null) {
			try {
				if (R2Checker.isStringNotNullAndEmpty(r2Uid)) {
					myJson.put(_R2_UID_, r2Uid);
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
