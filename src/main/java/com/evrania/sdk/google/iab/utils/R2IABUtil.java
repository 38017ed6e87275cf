/*
 * Gathers device and app attributes for reporting: the Android ID, OS version, device model,
 * locale language and app version code. It also reads a stored referrer from the SDK's private
 * preferences file, and a channel name from manifest meta-data with a default when unset. Most
 * lookups catch exceptions and fall back to an empty string or "-1".
 */
package com.evrania.sdk.google.iab.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

public class R2IABUtil {

	 private static final String R2_CHANNEL_KEY = "R2_CHANNEL_ID";

	 private static final String REFERRER_KEY = "adref";

	 private static final String NAME = "r2_sdk_sp";

	 /**
	  * Returns "" only if the lookup throws; otherwise it returns whatever the secure settings
	  * provider gives for ANDROID_ID.
	  */
	 public static String getDeviceid(Context context) {
		String result = "";
		try {
			String id = Settings.Secure
			        .getString(context.getContentResolver(),
			                android.provider.Settings.Secure.ANDROID_ID);
			result = id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取当前操作系统的类别
	 *
	 * @return
	 */
	public static String getOs() {
		return "Android";
	}

	/**
	 * A channel value that is null or empty falls back to the default platform name.
	 */
	public static String getPlatform(Context context) {
		String platform = getMetadataAsStringByName(context, R2_CHANNEL_KEY);
		if (TextUtils.isEmpty(platform)) {
			return "Google Play";
		} else {
			return platform;
		}
	}

	public static final String getAdref(Context context) {
		return getString(context, REFERRER_KEY);
	}

	/**
	 * A missing key reads as "".
	 */
	private static String getString(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	public static String getOsversion() {
		String result = "";
		try {
			result = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the version code as text, or "-1" when the package cannot be found.
	 */
	public static String getAppversion(Context context) {
		int verCode = -1;
		PackageManager pm = context.getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(context.getPackageName(), 0);
			verCode = info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode + "";
	}

	public static String getBrand() {
		String result = "";
		try {
			result = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getLang() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 读取 AndroidManifest 中 meta-data 的值，字符串为空时按整数读取
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	private static String getMetadataAsStringByName(Context context, String key) {
		// Returns null for a null context, a missing or empty key, and whenever neither a
		// non-empty string nor a positive integer is stored.
		if (context == null || key == null || "".equals(key)) {
			return null;
		}

		String cacheValue = null;
		Bundle metaData = null;

		try {
			PackageManager pm = context.getPackageManager();

			if (pm == null) {
				return null;
			}

			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);

			if (ai == null) {
				return null;
			}

			metaData = ai.metaData;

			if (metaData == null) {
				return null;
			}

			cacheValue = metaData.getString(key);
		} catch (Exception e) {
		}

		// Numeric manifest values are stored as integers, so getString gives null. A value of 1001
		// is then read again with getInt and returned as "1001", while 0 or a negative number is
		// treated as unset.
		if (cacheValue == null || "".equals(cacheValue)) {
			try {
				int value = metaData.getInt(key);

				if (value > 0) {
					GoogleIabLogger.i(key + " is considered as an integer");
					cacheValue = value + "";
				}
			} catch (Exception e) {
			}
		}

		if (cacheValue == null || "".equals(cacheValue)) {
			return null;
		}

		return cacheValue;
	}

}
