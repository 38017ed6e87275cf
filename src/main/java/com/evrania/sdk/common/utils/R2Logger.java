package com.evrania.sdk.common.utils;

import android.util.Log;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.config.R2Constants;

/**
 * SDK log under the tag R2Constants.DEBUGGER.SDK_TAG; logs only while R2SDK.IS_R2_SDK_DEBUG_ON
 * is true, checked on each call.
 */
public class R2Logger {

	public static void e(String msg) {
		if (R2SDK.IS_R2_SDK_DEBUG_ON) {
			Log.e(R2Constants.DEBUGGER.SDK_TAG, msg);
		}
	}

	public static void d(String msg) {
		if (R2SDK.IS_R2_SDK_DEBUG_ON) {
			Log.d(R2Constants.DEBUGGER.SDK_TAG, msg);
		}
	}

	public static void i(String msg) {
		if (R2SDK.IS_R2_SDK_DEBUG_ON) {
			Log.i(R2Constants.DEBUGGER.SDK_TAG, msg);
		}
	}
}
