package com.evrania.sdk.common.utils;

import android.content.Context;

/**
 * Attribution values kept in SharedPreferenceUtil's file.
 */
public class PreferencesHelper {
	private static final String AF_AD_SOURCE_INFO_KEY = "r2_af_ad_source";
	private static final String AJ_CHANNEL_ID_KEY = "r2_aj_channel_id";

	/**
	 * The AppsFlyer ad source the server returned at login ("" when none).
	 */
	public static String getAppsFlyerAdSourceInfo(Context context) {
		return SharedPreferenceUtil.getString(context, AF_AD_SOURCE_INFO_KEY);
	}

	public static void saveAppsFlyerAdSourceInfo(Context context, String info) {
		SharedPreferenceUtil.putString(context, AF_AD_SOURCE_INFO_KEY, info);
	}

	/**
	 * Channel id from Adjust attribution. Nothing in the SDK writes it, so it is "" unless the
	 * host stored it under this key.
	 */
	public static String getChannelIdFromAdjust(Context context) {
		return SharedPreferenceUtil.getString(context, AJ_CHANNEL_ID_KEY);
	}
}
