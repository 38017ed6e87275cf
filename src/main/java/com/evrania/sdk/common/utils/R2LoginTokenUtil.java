/*
 * Reads and writes the login token by delegating to R2NewLoginTokenUtil, with fallback reads of
 * older encrypted token files. A save goes only to the new store. A read checks the new store,
 * then the encrypted app file, then the encrypted external file, and returns the first non-empty
 * value. An older value found this way is not copied into the new store, and any exception during
 * the lookup gives null.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.sec.LocalDataProtection;

public class R2LoginTokenUtil {

	/**
	 * 保存可用的LoginToken
	 * 
	 * @param token
	 */
	public static void saveOrUpdateLoginToken(Context context, String token) {
		if (context == null) {
			return;
		}

		if (R2Checker.isStringNullOrEmpty(token)) {
			return;
		}

		R2NewLoginTokenUtil.saveOrUpdateLoginToken(context, token);
	}

	/**
	 * 获取可用的LoginToken
	 * 
	 * @return
	 */
	public static String getLoginToken(Context context) {
		R2Logger.i("R2LoginTokenUtil.getLoginToken(...) called");

		String token = null;

		try {
			// 先从文件中找到最新的LoginToken
			token = R2NewLoginTokenUtil.getLoginToken(context);

			// The old encrypted files are read only when both new locations gave null or empty.
			if (TextUtils.isEmpty(token)) {

				// 找不到，从app文件中获取之前旧版本的LoginToken
				token = getEncryptedTokenFromAppFile(context);
				if (TextUtils.isEmpty(token)) {

					// 找不到，从内置存储卡中获取之前旧版本的LoginToken
					token = getEncryptedTokenFromExSdCard(context);
					if (!TextUtils.isEmpty(token)) {
						R2Logger.e("find the login token(old) in the sdcard file");
					}
				} else {
					R2Logger.e("find the login token(old) in the app file");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			token = null;
		}

		return token;
	}

	/**
	 * 在App文件中获取可用的LoginToken
	 * 
	 * @return
	 */
	private static String getEncryptedTokenFromAppFile(Context context) {
		String encryptedToken = AppFileHelper.getContent(context, R2Constants.getTokenSaveName());
		return decryptToken(encryptedToken);
	}

	/**
	 * 在内置存储卡中获取可用的LoginToken
	 * 
	 * @return
	 */
	private static String getEncryptedTokenFromExSdCard(Context context) {
		String encryptedToken = null;
		// 兼容处理Android 6.0新权限机制
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			// Without storage permission the old external file is not read and null is returned.
			return encryptedToken;
		}

		try {
			encryptedToken = FileHelper.getStringFromFile(context, R2Constants.getTokenSavePath(context));
			// Only non-empty content is decrypted; an empty file comes back as the empty string,
			// which the caller's TextUtils.isEmpty check treats as a miss.
			if (encryptedToken != null && !"".equals(encryptedToken)) {
				encryptedToken = decryptToken(encryptedToken);
			}
		} catch (Exception e) {
			e.printStackTrace();
			encryptedToken = null;
		}

		return encryptedToken;
	}

	/**
	 * 解密
	 * 
	 * @param encryptedToken
	 * @return
	 */
	private static String decryptToken(String encryptedToken) {
		// Returns null for empty input, so callers can test the result with TextUtils.isEmpty.
		if (encryptedToken == null || "".equals(encryptedToken)) {
			return null;
		}

		return new LocalDataProtection().decrypt_base64(encryptedToken);
	}

}
