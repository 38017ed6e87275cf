package com.evrania.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as seen by ConnectivityManager (needs ACCESS_NETWORK_STATE).
 */
public class NetworkUtil {

	/**
	 * Type name of the active network, e.g. "WIFI" or "MOBILE"; null when there is none or it
	 * cannot be read.
	 */
	public static String getNetworkTypeName(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info == null ? null : info.getTypeName();
	}

	public static boolean isWifiNetWork(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
