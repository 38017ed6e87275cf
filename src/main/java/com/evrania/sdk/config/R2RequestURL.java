package com.evrania.sdk.config;

import android.content.Context;

import com.evrania.sdk.common.utils.MetadataHelper;

/**
 * Each constant holds a full SDK API URL of the form SDK_DOMAIN + "/api/" + path.
 */
public enum R2RequestURL {

	/**
	 * SDK register request
	 */
	REGISTER("signup"),

	/**
	 * SDK login request
	 */
	LOGIN("login"),

	/**
	 * Game server login request
	 */
	GAME_LOGIN("gameLogin"),

	/**
	 * Game server role creation request
	 */
	GAME_CREATE_ROLE("createRole"),

	/**
	 * Old account login request
	 */
	OLD_ACCOUNT_LOGIN("oldlogin"),

	/**
	 * Reset password request
	 */
	RESET_PASSWORD("resetPwd"),

	/**
	 * bind an account to an r2uid request
	 */
	BIND_R2_ACCOUNT_TO_R2_UID("bindUser"),

	BIND_NEW_REGISTERED_ACCOUNT_TO_R2_UID("resetUser"),

	/**
	 * bind the third party id to the r2 uid request
	 */
	BIND_THIRD_PARTY_UID_TO_R2_UID("bind"),

	/**
	 * device activation request
	 */
	DEVICE_ACTIVATION("active"),

	/**
	 * query the id relationship request
	 */
	QUERY_IDS_RELATIONSHIP("bindQuery"),

	/**
	 * query the r2uid relevant to the third party uids
	 */
	QUERY_R2_UIDS_BY_THIRD_PARTY_UIDS("batchBindQuery"),

	/**
	 * unbind third party id from the r2 account
	 */
	UNBIND_THIRD_PARTY_UID_TO_R2_UID("unbind"),
	
	WEB_LOGIN("webLogin");

	private String requestUrl;

	private R2RequestURL(String requestUrl) {
		// Built once when the enum class initialises, using SDK_DOMAIN as it is at that moment.
		this.requestUrl = R2Constants.SDK_DOMAIN + "/api/" + requestUrl;
	}

	public String getUrl(Context context) {
		// For game id "488" the host is swapped by text replacement. If SDK_DOMAIN does not
		// contain the default host, the URL is returned unchanged.
		if ("488".equals(MetadataHelper.getGameId(context))) {
			return requestUrl.replace("sdkapi.gamehost.example", "sdk-alt.gamehost.example");
		}
		return requestUrl;
	}
}
