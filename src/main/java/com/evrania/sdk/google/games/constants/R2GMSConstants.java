/*
 * Defines the fixed error codes and the Google Games error values built from them. The nested
 * ErrorCode class holds the raw integers, and the outer constant wraps one of them with a message.
 */
package com.evrania.sdk.google.games.constants;

import com.evrania.sdk.google.games.entity.GoogleGamesError;

public class R2GMSConstants {

	public static final class ErrorCode{
		/**
		 * This code is private, so other classes reach it only through
		 * GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERROR below.
		 */
		private static final int GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERR = -9000; 
		public static final int TASK_EXCEPTION_PARSE_ERR = -9009;
	}

	public static final GoogleGamesError GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERROR = new GoogleGamesError(ErrorCode.GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERR, "Google Play Services Not Available"); 

}
