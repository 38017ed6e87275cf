/*
 * Tells whether the app holds the external storage permissions. It combines the read and write
 * checks through a permission check that depends on the target SDK, and any failure counts as not
 * granted.
 */
package com.evrania.sdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

/**
 * 权限工具类
 * 
 * @see android.support.v4.content.PermissionChecker
 * @see android.support.v4.content.ContextCompat#checkSelfPermission(Context, String)
 *
 */
public class R2PermissionUtil {

	/**
	 * 写的权限判断
	 * @param context
	 * @return
	 */
	public static boolean isWriteExternalStoragePermissionGranted(Context context) {
		boolean ret = false;
		try {
			ret = R2PermissionUtil.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 读的权限判断
	 * @param context
	 * @return
	 */
	public static boolean isReadExternalStoragePermissionGranted(Context context) {
		boolean ret = false;
		try {
			ret = R2PermissionUtil.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 对sdcard的访问权限，包括读和写的权限
	 * @param context
	 * @return
	 */
	public static boolean isAccessExternalStoragePermissionGranted(Context context) {
		// Both permissions must be granted; because && short-circuits, the write check runs only
		// when the read check passes.
		return isReadExternalStoragePermissionGranted(context) && isWriteExternalStoragePermissionGranted(context);
	}

	/**
	 * 权限判断
	 * @param context
	 * @param permission
	 * @return
	 * 
	 * @see android.support.v4.content.PermissionChecker
	 * @see android.support.v4.content.ContextCompat#checkSelfPermission(Context, String)
	 *
	 */
	public static boolean isPermissionGranted(Context context, String permission) {
		boolean ret = false;

		// A null context or a null or empty permission name gives false without any check.
		if (context == null || permission == null || "".equalsIgnoreCase(permission)) {
			return ret;
		}

		// With targetSdkVersion 23 (M) or higher, runtime permissions apply and ContextCompat's
		// check is used. Below that, permissions are granted at install time, so PermissionChecker
		// is used, which also takes app-op state into account.
		if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) { // M == 6.0, affected by targetSdkVersion
			ret = ContextCompat.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
		} else {
			ret = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
		}

		return ret;
	}

}
