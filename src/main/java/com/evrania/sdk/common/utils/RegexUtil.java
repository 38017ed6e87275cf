package com.evrania.sdk.common.utils;

import java.util.regex.Pattern;

/**
 * Format checks for account input. Both return false for null.
 */
public class RegexUtil {
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

	/**
	 * name@domain.tld, e.g. "a.b@mail.example".
	 */
	public static boolean validEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 6 to 20 characters, none of them whitespace.
	 */
	public static boolean validPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
