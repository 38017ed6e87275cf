/*
 * Keeps the uids from the most recent successful login and persists them as one JSON string in
 * shared preferences. Instances come either from a login response or from the saved JSON, and both
 * paths fill the uid fields and then call analyzeType to derive type from whichever uid is
 * present. saveCurrentAccountInfo writes through toJsonObject and getCurrentAccountInfo reads back
 * through the JSON constructor, so their key names must stay identical. The type field is never
 * written to JSON; it is recomputed on each load.
 */
package com.evrania.sdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseLoginData;

import org.json.JSONObject;

/**
 * 保存最后一次登录成功的账号信息，注意，token信息没有保存
 */
public class CurrentAccountInfo {
	/**
	 * Single preference key shared by the save and load methods; renaming it makes previously
	 * saved info unreadable.
	 */
	private static final String CURRENT_ACCOUNT_INFO_KEY = "r2sdk_current_account";
	
	/**
	 * Stays "" on a no-arg instance or when a constructor skips analyzeType; otherwise it is
	 * always one of the AcctConstants types.
	 */
	public String type = "";
	public String r2Uid = "";
	public String fbUid = "";
	public String googleAccountUid = "";
	public String googleGamesUid = "";
	public String memberAccountUid = "";
	
	public CurrentAccountInfo() {
		super();
	}
	
	public CurrentAccountInfo(ResponseLoginData data) {
		super();
		// A null response leaves every field "", including type, because analyzeType is never
		// reached.
		if (data != null) {
			r2Uid = data.getR2Uid();
			fbUid = data.getFBUid();
			googleAccountUid = data.getGPAccountUid();
			googleGamesUid = data.getGPUid();
			memberAccountUid = data.getMemberAccountUid();
			analyzeType();
		}
	}
	
	public CurrentAccountInfo(String jsonStr) {
		super();
		// Null or empty input, such as when nothing was saved yet, leaves type "" rather than the
		// guest type.
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				r2Uid = jsonObject.optString("r2Uid", "");
				fbUid = jsonObject.optString("fbUid", "");
				googleAccountUid = jsonObject.optString("googleAccountUid", "");
				googleGamesUid = jsonObject.optString("googleGamesUid", "");
				memberAccountUid = jsonObject.optString("memberAccountUid", "");
				analyzeType();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getR2Uid() {
		return r2Uid;
	}

	public void setR2Uid(String r2Uid) {
		this.r2Uid = r2Uid;
	}

	public String getFbUid() {
		return fbUid;
	}

	public void setFbUid(String fbUid) {
		this.fbUid = fbUid;
	}

	public String getGoogleAccountUid() {
		return googleAccountUid;
	}

	public void setGoogleAccountUid(String googleAccountUid) {
		this.googleAccountUid = googleAccountUid;
	}

	public String getGoogleGamesUid() {
		return googleGamesUid;
	}

	public void setGoogleGamesUid(String googleGamesUid) {
		this.googleGamesUid = googleGamesUid;
	}

	public String getMemberAccountUid() {
		return memberAccountUid;
	}

	public void setMemberAccountUid(String memberAccountUid) {
		this.memberAccountUid = memberAccountUid;
	}
	
	/** 按已有的uid推断登录类型，优先级依次为 member、FB、Google账号、Google Games，否则为默认类型 */
	private void analyzeType() {
		// Checks run in priority order, e.g. fbUid "123" with googleGamesUid "456" and no member
		// uid gives FACEBOOK; with no uid at all the type is GUEST.
		if (!TextUtils.isEmpty(memberAccountUid)) {
			type = AcctConstants.ACCOUNT_TYPE_MEMBER;
		} else if (!TextUtils.isEmpty(fbUid)) {
			type = AcctConstants.ACCOUNT_TYPE_FACEBOOK;
		} else if (!TextUtils.isEmpty(googleAccountUid)) {
			type = AcctConstants.ACCOUNT_TYPE_GOOGLE;
		} else if (!TextUtils.isEmpty(googleGamesUid)) {
			type = AcctConstants.ACCOUNT_TYPE_GOOGLE_GAMES;
		} else {
			type = AcctConstants.ACCOUNT_TYPE_GUEST;
		}
	}
	
	public JSONObject toJsonObject() {
		// Empty uids are left out, and the JSON constructor reads missing keys back as "", so a
		// save and load keeps the same values.
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(r2Uid)) {
				jsonObject.put("r2Uid", r2Uid);
			}
			
			if (!TextUtils.isEmpty(fbUid)) {
				jsonObject.put("fbUid", fbUid);
			}
			
			if (!TextUtils.isEmpty(googleAccountUid)) {
				jsonObject.put("googleAccountUid", googleAccountUid);
			}
			
			if (!TextUtils.isEmpty(googleGamesUid)) {
				jsonObject.put("googleGamesUid", googleGamesUid);
			}
			
			if (!TextUtils.isEmpty(memberAccountUid)) {
				jsonObject.put("memberAccountUid", memberAccountUid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	public static void saveCurrentAccountInfo(Context context, CurrentAccountInfo accountInfo) {
		// A null accountInfo writes nothing, so any earlier saved info remains.
		if (accountInfo != null) {
			String jsonString = accountInfo.toJsonObject().toString();
			R2Logger.i("saving current account info => " + jsonString);
			SharedPreferenceUtil.putString(context, CURRENT_ACCOUNT_INFO_KEY, jsonString);
		}
	}
	
	public static CurrentAccountInfo getCurrentAccountInfo(Context context) {
		String jsonString = SharedPreferenceUtil
				.getString(context, CURRENT_ACCOUNT_INFO_KEY);
		R2Logger.i("getting current account info => " + jsonString);
		// Whatever string comes back, including null or empty, this yields a non-null instance.
		return new CurrentAccountInfo(jsonString);
	}
	
}
