/*
 * Payload that queries uids for a set of third-party user ids. The ids are collected into a
 * JSONArray and sent under "openid", together with the third-party type under "openType".
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class RequestQueryR2UidsByTPUidsData extends RequestData {
	private final static String _THIRD_PARTY_TYPE_ = "openType";
	private final static String _THIRD_PARTY_USER_IDS_ = "openid";

	private JSONArray thirdPartyIdsJsonArray = new JSONArray();
	private String thirdPartyType = "";

	public RequestQueryR2UidsByTPUidsData(Context context) {
		super(context);
	}
	
	public RequestQueryR2UidsByTPUidsData(Context context, HashSet<String> thirdPartyUserIds, String thirdPartyType){
		super(context);
		setThirdPartyUserIds(thirdPartyUserIds);
		setThirdPartyType(thirdPartyType);
	}

	public String getThirdPartyUserIds() {
		return thirdPartyIdsJsonArray.toString();
	}

	/**
	 * Appends to the existing array rather than replacing it, so a second call adds more entries.
	 * A null or empty set adds nothing. The array order follows HashSet iteration, which is
	 * unspecified.
	 */
	public void setThirdPartyUserIds(HashSet<String> thirdPartyUserIds) {
		if(thirdPartyUserIds != null) {
			if(thirdPartyUserIds.size() > 0) {
				Iterator<String> iterator = thirdPartyUserIds.iterator();
				
				if(iterator != null) {
					while(iterator.hasNext()) {
						thirdPartyIdsJsonArray.put(iterator.next());
					}
				}
			}
		}
	}

	public String getThirdPartyType() {
		return thirdPartyType;
	}

	public void setThirdPartyType(String thirdPartyType) {
		this.thirdPartyType = thirdPartyType;
	}

	@Override
	public void setMyDataIntoJson() {
		if (myJson != null) {
			try {
				myJson.put(_THIRD_PARTY_TYPE_, thirdPartyType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				// The array object itself is put. Neither key is guarded, so an empty array or an
				// empty type is still sent.
				myJson.put(_THIRD_PARTY_USER_IDS_, thirdPartyIdsJsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
