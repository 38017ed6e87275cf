/*
 * Sends debug and error messages to Android's Log under one fixed tag. Both methods log only while
 * the static DEBUG flag is true, and it starts true.
 */
package com.evrania.sdk.google.games.util;

import android.util.Log;

public class GoogleGamesLogger {

	private static boolean DEBUG = true;
	private static final String R2_SDK_GOOGLE_GAMES = "r2_sdk_google_games"; 
	
	public static void d(String msg) {
		if(GoogleGamesLogger.DEBUG){
			Log.d(R2_SDK_GOOGLE_GAMES,msg);
		}
	}

	public static void e(String msg){
		if(GoogleGamesLogger.DEBUG){
			Log.e(R2_SDK_GOOGLE_GAMES,msg);
		}
	}
}
