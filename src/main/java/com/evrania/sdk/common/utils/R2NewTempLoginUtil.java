/*
 * Finds and stores a temporary login ID across four files: an unencrypted pair (app file and
 * external file) and an encrypted pair read only as a fallback. getTempLoginId first calls
 * getUnEncryptedTempLoginId, which checks the unencrypted app file and then the unencrypted
 * external file. On a hit, that method writes the value to both unencrypted locations. Only when
 * that yields nothing are the encrypted app file and then the encrypted external file read and
 * decrypted through LocalDataProtection. saveTempLoginId writes only the unencrypted pair, and the
 * external file only when both storage permissions are granted.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.sec.LocalDataProtection;

public class R2NewTempLoginUtil {

	/**
	 * 获取最新的可用的登录Id<br>
	 * 先从app文件中获取，找不到就从内置卡中获取<br>
	 * 
	 * @return
	 */
	public static String getTempLoginId(Context context) {
		R2Logger.i("getTempLoginId() called");

		String tempLoginId = null;

		try {
			
			// The unencrypted files take priority; the encrypted ones are read only when this
			// returns null or empty.
			tempLoginId = R2NewTempLoginUtil.getUnEncryptedTempLoginId(context);
			
			if (TextUtils.isEmpty(tempLoginId)) {
				// 从之前旧版本加密文件中获取
				tempLoginId = getEncryptedNewTempLoginIdFromAppFile(context);

				if (tempLoginId != null && !"".equals(tempLoginId)) {
					R2Logger.i("find login tempLoginId in the app file");
				} else {
					R2Logger.i("cannot find tempLoginId in the app file");

					// 从内置存储卡中获取
					tempLoginId = getEncryptedNewTempLoginIdFromExSdCard(context);
					if (tempLoginId != null && !"".equals(tempLoginId)) {
						R2Logger.i("find login tempLoginId in the built-in sdcard file");
					} else {
						R2Logger.i("cannot find tempLoginId in the built-in sdcard file");
					}
				}
			} 
			

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in the lookup makes the whole result null, even if an earlier step had
			// already found a value.
			tempLoginId = null;
		}

		return tempLoginId;
	}


	/**
	 * 获取最新的可用的登录Id<br>
	 * 先从app文件中获取，找不到就从内置卡中获取<br>
	 * 
	 * @return
	 */
	private static String getUnEncryptedTempLoginId(Context context) {
		R2Logger.i("getUnEncryptedTempLoginId() called");

		String tempLoginId = null;

		try {
			// 从app文件中获取
			tempLoginId = getNewTempLoginIdFromAppFile(context);

			if (tempLoginId != null && !"".equals(tempLoginId)) {
				R2Logger.i("find login tempLoginId in the app new file");
			} else {
				R2Logger.i("cannot find tempLoginId in the app new file");

				// 从内置存储卡中获取
				tempLoginId = getNewTempLoginIdFromExSdCard(context);
				if (tempLoginId != null && !"".equals(tempLoginId)) {
					R2Logger.i("find login tempLoginId in the built-in sdcard new file");
				} else {
					R2Logger.i("cannot find tempLoginId in the built-in sdcard new file");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			tempLoginId = null;
		}

		// Writing the hit back to both unencrypted locations copies a value found only in the
		// external file into the app file; an app-file hit is rewritten to the app file as well.
		if (tempLoginId != null && !"".equals(tempLoginId)) {
			// 保存登录Id
			saveTempLoginId(context, tempLoginId);
		}

		return tempLoginId;
	}


	/**
	 * 保存可用的登录Id<br>
	 * 
	 * @param tempLoginId
	 */
	public static void saveTempLoginId(Context context, String tempLoginId) {
		// The ID is not checked here; each save helper returns false for null or empty input, so
		// nothing is written in that case.
		R2Logger.i("saveTempLoginId() called");

		// 保存到App文件中
		if (saveNewTempLoginIdToAppFile(context, tempLoginId)) {
			R2Logger.i("tempLoginId is saved in the app new file");
		}

		// 保存到内置存储卡中
		if (saveNewTempLoginIdToExSdCard(context, tempLoginId)) {
			R2Logger.i("tempLoginId is saved in the built-in sdcard new file");
		}
	}


	/**
	 * 保存登录Id到app文件中
	 * @param context
	 * @param tempLoginId
	 * @return
	 */
	private static boolean saveNewTempLoginIdToAppFile(Context context, String tempLoginId) {
		boolean isSaved = false;

		// Returns false without writing for null or empty IDs.
		if (R2Checker.isStringNotNullAndEmpty(tempLoginId)) {
			isSaved = AppFileHelper.saveContent(context, R2Constants.getUnEncryptedNewTempLoginIdSaveName(), tempLoginId);
		}

		return isSaved;
	}

	/**
	 * 保存登录Id到内置存储卡的登录Id文件中
	 * @param context
	 * @param tempLoginId
	 * @return
	 */
	private static boolean saveNewTempLoginIdToExSdCard(Context context, String tempLoginId) {
		// 兼容处理Android 6.0新权限机制
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			// Without both read and write permission the external copy is skipped and false is
			// returned.
			return false;
		}

		if (R2Checker.isStringNotNullAndEmpty(tempLoginId)) {
			try {
				return FileHelper.saveStringToFile(context, tempLoginId, R2Constants.getUnEncryptedNewTempLoginIdSavePath(context));
			} catch (Exception e) {
				e.printStackTrace();
				// An exception from the write is printed and reported as false.
				return false;
			}
		}
		return false;
	}


	/**
	 * 从app文件中获取登录Id
	 * @param context
	 * @return
	 */
	private static String getNewTempLoginIdFromAppFile(Context context) {
		return AppFileHelper.getContent(context, R2Constants.getUnEncryptedNewTempLoginIdSaveName());
	}

	/**
	 * 从内置存储卡中获取新的登录Id
	 * @param context
	 * @return
	 */
	private static String getNewTempLoginIdFromExSdCard(Context context) {
		String tempLoginId = null;
		// 兼容处理Android 6.0新权限机制
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			// Returns null when either storage permission is missing.
			return tempLoginId;
		}

		try {
			tempLoginId = FileHelper.getStringFromFile(context, R2Constants.getUnEncryptedNewTempLoginIdSavePath(context));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tempLoginId;
	}


	/**
	 * 在App文件中获取可用的LoginId
	 * 
	 * @return
	 */
	private static String getEncryptedNewTempLoginIdFromAppFile(Context context) {
		String tempLoginId = AppFileHelper.getContent(context, R2Constants.getNewTempLoginIdSaveName());
		// Null or empty content becomes null in decryptTempLoginId.
		return decryptTempLoginId(tempLoginId);
	}

	/**
	 * 在内置存储卡中获取可用的LoginId
	 * 
	 * @return
	 */
	private static String getEncryptedNewTempLoginIdFromExSdCard(Context context) {
		String tempLoginId = null;
		// 兼容处理Android 6.0新权限机制
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return tempLoginId;
		}

		try {
			tempLoginId = FileHelper.getStringFromFile(context, R2Constants.getNewTempLoginIdSavePath(context));
			if (tempLoginId == null || "".equals(tempLoginId)) {
				// Empty content is returned as the empty string and decryption is skipped.
				return tempLoginId;
			}

			tempLoginId = decryptTempLoginId(tempLoginId);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception from the read or from decryption gives null.
			tempLoginId = null;
		}

		return tempLoginId;
	}

	/**
	 * 解密
	 * 
	 * @param encryptedTempLoginId
	 * @return
	 */
	private static String decryptTempLoginId(String encryptedTempLoginId) {
		// TextUtils.isEmpty covers both null and the empty string, and both give null.
		if (TextUtils.isEmpty(encryptedTempLoginId)) {
			return null;
		}
		return new LocalDataProtection().decrypt_base64(encryptedTempLoginId);
	}

}
