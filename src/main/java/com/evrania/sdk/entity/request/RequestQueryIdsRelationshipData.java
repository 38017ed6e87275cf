package com.evrania.sdk.entity.request;

import android.content.Context;

import org.json.JSONException;

/**
 * Queries the ids bound together: muid, openid, openType, all written even when empty (the
 * unused side is sent as "").
 */
public class RequestQueryIdsRelationshipData extends RequestData {
	private final static String _R2_UID_ = "muid";
	private final static String _THIRD_PARTY_USER_ID_ = "openid";
	private final static String _THIRD_PARTY_TYPE_ = "openType";

	private String r2Uid = "";
	private String thirdPartyUserId = "";
	private String thirdPartyType = "";

	public RequestQueryIdsRelationshipData(Context context) {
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
		if (myJson != null) {
			try {
				// Per org.json, a null value removes the key instead of storing it.
				myJson.put(_R2_UID_, r2Uid);
				myJson.put(_THIRD_PARTY_USER_ID_, thirdPartyUserId);
				myJson.put(_THIRD_PARTY_TYPE_, thirdPartyType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
