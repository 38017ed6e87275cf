/*
 * Supplies NetworkDataProtection's AES key as text: get() digests the string from
 * getOriginalApiKey() and falls back to an empty string when the digest is missing or short.
 */
package com.evrania.sdk.sec;

import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.common.utils.R2Checker;

import java.util.Locale;

/**
 * ApiKey规则：<br>
 * 1、128bit，等于AES加密的第一个分组<br>
 * 2、计算 apiKey的32位小写MD5值：md5HexStr<br>
 * 3、取 md5HexStr的前16个字符, 即：md5HexStr.subString(0, 16)
 */
public class NetworkDataProtectionKey {
	/**
	 * 获取一个加密秘钥。
	 * */
	public static String get() {
		String md5HexStr = MessageDigestHelper.MD5_DIGEST_HEX(getOriginalApiKey());
		// A 32-character MD5 hex string keeps its first 16 characters, which become 16 ASCII
		// bytes, an AES-128 key.
		if(R2Checker.isStringNotNullAndEmpty(md5HexStr) 
				&& md5HexStr.length() >= 16) 
			return md5HexStr.substring(0, 16).toLowerCase(Locale.US);
		return "";
	}


	/**
	 * 获取原始秘钥。
	 * */
	public static String getOriginalApiKey() {
		return "YOUR_API_KEY";
	}
}
