/*
 * Derives a flag as the MD5 hex of the MD5 hex of debugInfo followed by
 * NetworkDataProtectionKey.getOriginalApiKey(); null or empty input gives "".
 */
package com.evrania.sdk.common.utils;

import com.evrania.sdk.sec.NetworkDataProtectionKey;

public class FlagUtil {

	/**
	 * 生成标记值
	 * @param debugInfo
	 * @return 标记值
	 */
	public static String generateFlag(String debugInfo){
		if(R2Checker.isStringNotNullAndEmpty(debugInfo)){
			return MessageDigestHelper.MD5_DIGEST_HEX(MessageDigestHelper.MD5_DIGEST_HEX(debugInfo) + NetworkDataProtectionKey.getOriginalApiKey());
		}else{
			return "";
		}
	}
}
