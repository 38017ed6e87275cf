package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evrania.sdk.config.R2Constants;

/**
 * Reads the SDK's manifest meta-data. Each getter returns null for a null context or a missing
 * value.
 */
public class MetadataHelper {

	public static String getGameId(Context context) {
		return getMetadataAsStringByName(context, R2Constants.GAME_META_DATA.R2_GAME_ID);
	}

	public static String getChannelId(Context context) {
		return getMetadataAsStringByName(context, R2Constants.GAME_META_DATA.R2_CHANNEL_ID);
	}

	public static String getOpPlatform(Context context) {
		return getMetadataAsStringByName(context, R2Constants.GAME_META_DATA.R2_OP_PLATFORM);
	}

	/**
	 * Copy of tppay.utils.DeviceInfoUtil.getMetadataAsStringByName: a value written as a positive
	 * integer (e.g. android:value="488") is returned as its decimal string.
	 */
	private static String getMetadataAsStringByName(Context context, String name) {
		if (context == null || name == null || "".equals(name)) {
			return null;
		}
		Bundle metadataBundle = null;
		String value = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager == null) {
				return value;
			}
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo == null) {
				return value;
			}
			metadataBundle = applicationInfo.metaData;
			if (metadataBundle == null) {
				return value;
			}
			value = metadataBundle.getString(name);
		} catch (Exception e) {
		}
		// Meta-data values may be stored as integers instead of strings
		if (value == null || "".equals(value)) {
			try {
				int i = metadataBundle.getInt(name);
				if (i > 0) {
					R2Logger.d(name + " " + "is considered as an integer");
					value = "" + i;
				}
			} catch (Exception e) {
			}
		}
		if (value != null && !"".equals(value)) {
			return value;
		}
		return null;
	}
}
