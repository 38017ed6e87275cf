/*
 * Computes MD5 or SHA1 digests over a byte range or over a string's UTF-8 bytes, and can return
 * them as lowercase hex. Every public entry checks the range through checkInputs and hashes via
 * DIGEST. Bad input, an empty string or an unavailable algorithm returns null instead of throwing.
 */
package com.evrania.sdk.google.iab.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestHelper {
	private static final String HASH_TYPE_MD5 = "MD5";
	private static final String HASH_TYPE_SHA1 = "SHA1";
	private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Null or empty input gives null, not an empty string, so the hex methods pass a failed digest
	 * on as null.
	 */
	private static String toHexString(byte[] data) {
		if (data != null && data.length > 0) {
			int l = data.length;
			int convert;
			int bin0;
			int bin1;
			StringBuilder out = new StringBuilder(l * 2);

			for (int i = 0; i < l; ++i) {
				convert = data[i];
				// Masking is needed because a byte widens to a sign-extended int: byte 0xAB is
				// -85, which gives high nibble 10 ('a') and low nibble 11 ('b').
				bin0 = (convert & 0xf0) >>> 4;
				bin1 = convert & 0x0f;
				out.append(HEX_CHARS[bin0]);
				out.append(HEX_CHARS[bin1]);
			}
			return out.toString();
		}
		return null;
	}

	/**
	 * Accepts only a non-empty range inside the array. With a 10-byte array, offset 8 and length 3
	 * the range ends at index 10, past the last index 9, so it returns false.
	 */
	public static boolean checkInputs(byte[] data, int offset, int length) {
		if (data == null || offset < 0 || length <= 0) {
			return false;
		}
		int dataLen = data.length;
		if (dataLen <= 0) {
			return false;
		}
		int lastIndex = dataLen - 1;
		if (offset > lastIndex) {
			return false;
		}
		if ((offset + length - 1) > lastIndex) {
			return false;
		}
		return true;
	}

	private static byte[] DIGEST(byte[] data, int offset, int length,
			String algorithm) {
		if (!checkInputs(data, offset, length)) {
			return null;
		}

		byte[] result = null;
		try {
			// A fresh MessageDigest is created on each call, so no digest instance is shared
			// between threads.
			MessageDigest instance = MessageDigest.getInstance(algorithm);
			instance.update(data, offset, length);
			result = instance.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static byte[] MD5_DIGEST(byte[] data, int offset, int length) {
		return DIGEST(data, offset, length, HASH_TYPE_MD5);
	}

	public static String MD5_DIGEST_HEX(byte[] data, int offset, int length) {
		return toHexString((MD5_DIGEST(data, offset, length)));
	}

	public static String MD5_DIGEST_HEX(String str) {
		if (str == null || "".equals(str)) {
			return null;
		}
		try {
			byte[] bytes = str.getBytes("utf-8");
			return MD5_DIGEST_HEX(bytes, 0, bytes.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] SHA1_DIGEST(byte[] data, int offset, int length) {
		return DIGEST(data, offset, length, HASH_TYPE_SHA1);
	}

	public static String SHA1_DIGEST_HEX(byte[] data, int offset, int length) {
		return toHexString((SHA1_DIGEST(data, offset, length)));
	}

	public static String SHA1_DIGEST_HEX(String str) {
		if (str != null && !"".equals(str)) {
			try {
				byte[] bytes = str.getBytes("utf-8");
				return SHA1_DIGEST_HEX(bytes, 0, bytes.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
