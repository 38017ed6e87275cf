/*
 * Keeps the most recent login account as two encrypted copies and reads it back: one copy in an
 * app file and one in a file on external storage. saveOrUpdateLastLoginAccount encrypts the
 * account once through LocalDataProtection and writes that same text to both places. The external
 * copy is written only when both storage permissions are granted. getLastLoginAccount tries the
 * app file first, then the external file, and after a hit saves the decrypted value to both places
 * again. Exceptions are swallowed: a failed save returns quietly, and a failed read gives an empty
 * string.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.sec.LocalDataProtection;

public class R2LoginAccountUtil {

	/**
	 * 保存最新的登录过的账号<br>
	 * The latest logged-in account is saved<br>
	 * 
	 * @param account
	 */
	public static void saveOrUpdateLastLoginAccount(Context context, String account) {
		if (context == null) {
			return;
		}

		// Null or empty accounts are dropped here, so a stored account is not overwritten with
		// nothing.
		if (R2Checker.isStringNullOrEmpty(account)) {
			return;
		}

		try {
			// Encrypting once before both writes means the app file and the external file get
			// identical text.
			String encryptedAccount = encryptAccountWithPasswordInJson(account);

			// 保存到App文件中
			if (R2LoginAccountUtil.saveLastLoginAccountToAppFile(context, encryptedAccount)) {
				R2Logger.i("login account is saved in the app file");
			}

			// 保存到内置存储卡中
			if (R2LoginAccountUtil.saveLastLoginAccountToExSdCard(context, encryptedAccount)) {
				R2Logger.i("login account is saved in the built-in sdcard file");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 使用LocalDataProtection加密
	 * 
	 * @param account
	 * @return
	 */
	private static String encryptAccountWithPasswordInJson(String account) {
		String encryptedAccount = null;

		// Repeats the caller's check so this helper can be called alone; empty input gives null
		// without calling the encryptor.
		if (account == null || "".equals(account)) {
			return encryptedAccount;
		}

		encryptedAccount = new LocalDataProtection().encrypt_base64(account);

		return encryptedAccount;
	}

	/**
	 * 保存内容到App文件里<br>
	 * 
	 * @param context
	 * @param encryptedAccount
	 * @return
	 */
	private static boolean saveLastLoginAccountToAppFile(Context context, String encryptedAccount) {
		return AppFileHelper.saveContent(context, R2Constants.getLastLoginAccountSaveName(), encryptedAccount);
	}

	/**
	 * 保存内容到SD卡内置存储的文本文件中
	 * 
	 * @param context
	 * @param encryptedAccount
	 * @return
	 */
	private static boolean saveLastLoginAccountToExSdCard(Context context, String encryptedAccount) {
		// 兼容处理Android 6.0新权限机制
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			// Without both read and write permission the external copy is skipped and false is
			// returned, so only the app file is written.
			return false;
		}
		return FileHelper.saveStringToFile(context, encryptedAccount, R2Constants.getLastLoginAccountSavePath(context));
	}

	/**
	 * 获取最新的登录过的账号<br>
	 * Get the last logged user account<br>
	 * 
	 * @return
	 */
	public static String getLastLoginAccount(Context context) {
		// An exception resets the result to empty, but a miss in both places can still return
		// null, because the external read returns null when permission is missing.
		String lastLoginAccount = "";

		try {
			// 先从app文件中获取
			lastLoginAccount = getLastLoginAccountFromAppFile(context);

			if (lastLoginAccount == null || "".equals(lastLoginAccount)) {
				R2Logger.i("cannot find last login account in the app file");

				// 再从内置存储卡中获取
				lastLoginAccount = getLastLoginAccountFromExSdCard(context);
				if (lastLoginAccount == null || "".equals(lastLoginAccount)) {
					R2Logger.i("cannot find last login account in the built-in sdcard file");
				} else {
					R2Logger.i("find last login account in the built-in sdcard file");
				}
			} else {
				R2Logger.i("find last login account in the app file");
			}
		} catch (Exception e) {
			lastLoginAccount = "";
		}

		// A hit is written back to both stores. For example, a value found only in the external
		// file is re-encrypted and saved to the app file too, so the next call finds it in the app
		// file first.
		if (lastLoginAccount != null && !"".equals(lastLoginAccount)) {
			// 找到就保存到所有地方
			saveOrUpdateLastLoginAccount(context, lastLoginAccount);
		}

		return lastLoginAccount;
	}

	private static String getLastLoginAccountFromAppFile(Context context) {
		// Null or empty file content turns into null inside decryptLastLoginAccount.
		String encryptedAccount = AppFileHelper.getContent(context, R2Constants.getLastLoginAccountSaveName());
		return decryptLastLoginAccount(encryptedAccount);
	}

	private static String getLastLoginAccountFromExSdCard(Context context) {
		String encryptedAccount = null;
		// 兼容处理Android 6.0新权限机制
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			// Returns null here, not an empty string, when either storage permission is missing.
			return encryptedAccount;
		}

		try {
			encryptedAccount = FileHelper.getStringFromFile(context, R2Constants.getLastLoginAccountSavePath(context));
			if (encryptedAccount == null || "".equals(encryptedAccount)) {
				return encryptedAccount;
			}

			encryptedAccount = decryptLastLoginAccount(encryptedAccount);
		} catch (Exception e) {
			encryptedAccount = null;
		}

		return encryptedAccount;
	}

	/**
	 * 使用LocalDataProtection方式解密
	 * 
	 * @param encryptedAccount
	 * @return
	 */
	private static String decryptLastLoginAccount(String encryptedAccount) {
		String decryptedAccount = null;

		// Missing or empty input yields null without calling the decryptor.
		if (encryptedAccount == null || "".equals(encryptedAccount)) {
			return decryptedAccount;
		}

		decryptedAccount = new LocalDataProtection().decrypt_base64(encryptedAccount);

		return decryptedAccount;
	}
}
