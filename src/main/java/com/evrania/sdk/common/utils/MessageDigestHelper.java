package com.evrania.sdk.common.utils;

import java.security.MessageDigest;

/**
 * MD5 as lowercase hex. Same output as the twins google.iab.utils.MessageDigestHelper and
 * tppay.utils.MessageDigestHelper.
 */
public class MessageDigestHelper {
	private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * A null or empty string gives null, not the hash of empty input.
	 */
	public static String MD5_DIGEST_HEX(String str) {
		if (str == null || "".equals(str)) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
			StringBuilder out = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				out.append(HEX_CHARS[(b & 0xf0) >>> 4]);
				out.append(HEX_CHARS[b & 0x0f]);
			}
			return out.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
