/*
 * Lazily created singleton, built with double-checked locking on a volatile field, whose isDebugOn
 * returns true unconditionally, so GoogleIabLogger output is always on.
 */
package com.evrania.sdk.google.iab.utils;

public class GoogleIabLoggerHelper {
	private static volatile GoogleIabLoggerHelper instance;
	private GoogleIabLoggerHelper(){}
	public static GoogleIabLoggerHelper getInstance() {
		if (instance == null) {
			synchronized (GoogleIabLoggerHelper.class) {
				if (instance == null) {
					instance = new GoogleIabLoggerHelper();
				}
			}
		}
		return instance;
	}

	public boolean isDebugOn() {
		return true;
	}


}
