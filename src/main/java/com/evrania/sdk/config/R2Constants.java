/*
 * Holds SDK-wide constants grouped in nested classes: manifest metadata keys, preference and file
 * names, payment type names, a log tag, version info and the server domains. Its static methods
 * build storage paths under a fixed directory on external storage. Each path method returns an
 * empty string when the storage-permission check fails. Most of them place a package-named folder
 * and an MD5 hex file name under that directory.
 */
package com.evrania.sdk.config;

import android.content.Context;
import android.os.Environment;

import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.common.utils.R2PermissionUtil;

import java.io.File;

public final class R2Constants {
	public final static class GAME_META_DATA {
		public static final String R2_CHANNEL_ID = "R2_CHANNEL_ID"; // android
																	// manifest
																	// file
																	// key field
		public static final String R2_OP_PLATFORM = "R2_OP_PLATFORM";
		public static final String R2_GAME_ID = "R2_GAME_ID"; // android
																// manifest file
																// key field
		public static final String GOOOGLE_IAB_PUBLIC_KEY = "GOOGLE_IAB_PUBLIC_KEY";
		public static final String R2_USER_TERMS_URL = "R2_USER_TERMS_URL";
		
	}

	/**
	 * Preference key name for a Facebook token, separate from the keys defined in
	 * SharedPreferenceUtil.
	 */
	public final static class SP{
	    public static final String FACEBOOK_TOKEN = "R2_FACEBOOK_TOKEN";
    }

	public final static class PATH {
		public static final String R2_SD_FILE_PATH = "android/data/rt";
	}

	public final static class ACCOUNT {
		/**
		 * The same short name serves both the external-storage account file and the account
		 * preference file.
		 */
		public static final String R2_ACCOUNT_SD_FILE_NAME = "r2ac";// account data file stored in sd-card
		public static final String R2_ACCOUNT_PREF_FILE_NAME = "r2ac";
		public static final String R2_ACCOUNT_PREF_KEY_NAME = "nacct";
		public static final String R2_OLD_TEMP_ACCOUNT_PREF_FILE_NAME = "UserInfoR2";// old temp account file name
		public static final String R2_OLD_TEMP_ACCOUNT_PREF_KEY_NAME = "account";// old temp account key name
	}
	
	public final static class PAYMENT_TYPE {
		public static final String GOOGLEPLAY = "googleplay";
        public static final  String ONESTORE = "onestore";
	}

	public final static class DEBUGGER {
		public static final String SDK_TAG = "r2_sdk";
	}

	public final static class VERSION {
		/**
		 * NAME and CODE are separate literals, so updating one does not change the other.
		 */
		public final static String NAME = "v8.0.5";
		public final static int CODE = 805;
	}

	/**
	 * These domains are public and not final, so they can be reassigned at runtime. R2RequestURL
	 * copies SDK_DOMAIN into each constant when the enum is first initialised, so it does not see
	 * a later change. R2PayRequestURL reads PAY_DOMAIN on every call.
	 */
	public static String SDK_DOMAIN = "https://sdkapi.gamehost.example";
	public static String PAY_DOMAIN = "https://pay.gamehost.example";

	public static final String RESPONSE_OK = "0";
	public static final String R2UID = "r2uid";
	public static final String ACTIVATION_FLAG = "ActivationFlagIsSent";

	/**
	 * Unlike the other paths, this one has no package folder and a literal file name, so every
	 * package resolves to the same file, <external root>/android/data/rt/r2ac.
	 */
	public static String getAccountFilePath(Context context) {
		// The empty string stands for "no path", and callers need to check for it before opening a
		// file.
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		return Environment.getExternalStorageDirectory() + File.separator
				+ PATH.R2_SD_FILE_PATH + File.separator
				+ ACCOUNT.R2_ACCOUNT_SD_FILE_NAME;
	}

	public static String getTokenSaveName() {
		// The file name is the hex MD5 digest of a fixed string, so it stays the same across runs;
		// changing the input string would leave previously saved files unfound.
		return MessageDigestHelper.MD5_DIGEST_HEX("r2tokensavename");
	}

	public static String getFbNicknameSaveName() {
		return MessageDigestHelper.MD5_DIGEST_HEX("r2fbnickname");
	}

	public static String getGoogleGamesNicknameSaveName() {
		return MessageDigestHelper.MD5_DIGEST_HEX("r2ggnickname");
	}
	
	public static String getFbNicknameSavePath(Context context) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		// Example: for package com.sample.game this yields <external
		// root>/android/data/rt/com.sample.game/<hex of "r2fbnickname">, keeping each app's files
		// in its own folder.
		return Environment.getExternalStorageDirectory() + File.separator
				+ PATH.R2_SD_FILE_PATH + File.separator
				+ context.getPackageName() + File.separator
				+ getFbNicknameSaveName();
	}
	
	public static String getGoogleGamesNicknameSavePath(Context context) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		return Environment.getExternalStorageDirectory() + File.separator
				+ PATH.R2_SD_FILE_PATH + File.separator
				+ context.getPackageName() + File.separator
				+ getGoogleGamesNicknameSaveName();
	}

	public static String getTokenSavePath(Context context) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		return Environment.getExternalStorageDirectory() + File.separator
				+ PATH.R2_SD_FILE_PATH + File.separator
				+ context.getPackageName() + File.separator
				+ getTokenSaveName();
	}

	/**
	 * getTokenSaveName and this method give two distinct files in the same package folder.
	 */
	public static String getNewTokenSaveName() {
		return MessageDigestHelper.MD5_DIGEST_HEX("r2newtokensavename");
	}

	public static String getNewTokenSavePath(Context context) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		return Environment.getExternalStorageDirectory() + File.separator
				+ PATH.R2_SD_FILE_PATH + File.separator
				+ context.getPackageName() + File.separator
				+ getNewTokenSaveName();
	}

	public static String getLastLoginAccountSaveName() {
		return MessageDigestHelper.MD5_DIGEST_HEX("r2lastloginaccountsavename");
	}

	public static String getLastLoginAccountSavePath(Context context) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		return Environment.getExternalStorageDirectory() + File.separator
				+ PATH.R2_SD_FILE_PATH + File.separator
				+ context.getPackageName() + File.separator
				+ getLastLoginAccountSaveName();
	}

	public static String getActivationFlagSaveName() {
		return MessageDigestHelper
				.MD5_DIGEST_HEX("r2activationflagsavename");
	}

	public static String getActivationFlagSavePath(Context context) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		return Environment.getExternalStorageDirectory() + File.separator
				+ PATH.R2_SD_FILE_PATH + File.separator
				+ context.getPackageName() + File.separator
				+ getActivationFlagSaveName();
	}

	public static String getNewTempLoginIdSaveName() {
		return MessageDigestHelper
				.MD5_DIGEST_HEX("r2newtemploginidsavename");
	}

	public static String getNewTempLoginIdSavePath(Context context) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		return Environment.getExternalStorageDirectory() + File.separator
				+ PATH.R2_SD_FILE_PATH + File.separator
				+ context.getPackageName() + File.separator
				+ getNewTempLoginIdSaveName();
	}
	
	/**
	 * Its input string differs from the one in getNewTempLoginIdSaveName, so the two temp login id
	 * files get different names.
	 */
	public static String getUnEncryptedNewTempLoginIdSaveName() {
		return MessageDigestHelper
				.MD5_DIGEST_HEX("r2UnEncryptednewtemploginidsavename");
	}

	public static String getUnEncryptedNewTempLoginIdSavePath(Context context) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		return Environment.getExternalStorageDirectory() + File.separator
				+ PATH.R2_SD_FILE_PATH + File.separator
				+ context.getPackageName() + File.separator
				+ getUnEncryptedNewTempLoginIdSaveName();
	}

	public static String getR2APITempLoginIdSaveName() {
		return MessageDigestHelper
				.MD5_DIGEST_HEX("r2apitemploginidsavename");
	}

	/**
	 * Same layout as the other package-scoped paths; only the digested input string differs.
	 */
	public static String getR2APITempLoginIdSavePath(Context context) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		return Environment.getExternalStorageDirectory() + File.separator
				+ PATH.R2_SD_FILE_PATH + File.separator
				+ context.getPackageName() + File.separator
				+ getR2APITempLoginIdSaveName();
	}
}
