/*
 * Writes debug and error messages under one fixed tag, but only while DEBUG is set, which it is
 * from the start.
 */
package com.evrania.sdk.tppay.utils;

import android.util.Log;

public class LogUtil {
    private static boolean DEBUG = true;
    private static String TAG = "r2_sdk_tppay";

    public static void d(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message) {
        if (DEBUG) {
            Log.e(TAG, message);
        }
    }
}
