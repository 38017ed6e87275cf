/*
 * Wraps android.util.Log's error, verbose, debug and info calls so that each one logs only when
 * GoogleIabLoggerHelper reports debug on. Each one-argument form logs under a fixed tag shared by
 * this package.
 */
package com.evrania.sdk.google.iab.utils;

import android.util.Log;

public class GoogleIabLogger {

	private static final String SDK_GOOGLE_IAB_TAG = "r2_sdk_google";

	/**
	 * The helper is asked on every call rather than once, so the result of isDebugOn takes effect
	 * immediately.
	 */
	public static void e(String tag, String msg) {
		if (GoogleIabLoggerHelper.getInstance().isDebugOn()) {
			Log.e(tag, msg);
		}
	}

	public static void e(String msg) {
		e(SDK_GOOGLE_IAB_TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (GoogleIabLoggerHelper.getInstance().isDebugOn()) {
			Log.v(tag, msg);
		}
	}

	public static void v(String msg) {
		v(SDK_GOOGLE_IAB_TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (GoogleIabLoggerHelper.getInstance().isDebugOn()) {
			Log.d(tag, msg);
		}
	}

	public static void d(String msg) {
		d(SDK_GOOGLE_IAB_TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (GoogleIabLoggerHelper.getInstance().isDebugOn()) {
			Log.i(tag, msg);
		}
	}

	public static void i(String msg) {
		i(SDK_GOOGLE_IAB_TAG, msg);
	}

}
