package com.evrania.sdk.common.utils;

/**
 * String checks used before values are sent or stored.
 */
public class R2Checker {

	public static boolean isStringNullOrEmpty(String str) {
		return str == null || "".equals(str);
	}

	/**
	 * True when the string is not null and not empty.
	 */
	public static boolean isStringNotNullAndEmpty(String str) {
		return !isStringNullOrEmpty(str);
	}
}
