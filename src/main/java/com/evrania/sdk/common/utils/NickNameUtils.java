package com.evrania.sdk.common.utils;

import android.content.Context;

/**
 * Facebook and Google Games nicknames by uid, kept in SharedPreferenceUtil's id-to-name mappings
 * ("" when unknown; empty uids or names are not stored).
 */
public class NickNameUtils {

	public static String getFbNickname(Context context, String uid) {
		return SharedPreferenceUtil.getFacebookIdNameMapping(context, uid);
	}

	public static void updateFbNickname(Context context, String uid, String name) {
		SharedPreferenceUtil.putFacebookIdNameMapping(context, uid, name);
	}

	public static String getGoogleGamesNickname(Context context, String uid) {
		return SharedPreferenceUtil.getGoogleGamesIdNameMapping(context, uid);
	}

	public static void updateGoogleGamesNickname(Context context, String uid, String name) {
		SharedPreferenceUtil.putGoogleGamesIdNameMapping(context, uid, name);
	}
}
