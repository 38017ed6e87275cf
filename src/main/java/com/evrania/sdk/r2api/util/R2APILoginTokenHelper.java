/*
 * Thin layer over R2NewLoginTokenUtil for reading and saving the login token. Clearing deletes the
 * token file in internal storage and the one at the path from R2Constants.getNewTokenSavePath. It
 * does nothing for a null context, and a missing file or failed delete is only logged.
 */
package com.evrania.sdk.r2api.util;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.config.R2Constants;

import java.io.File;

/**
 * 用于SDK API层的LoginToken读取、保存、更新、清除
 */
public class R2APILoginTokenHelper {

	/**
	 * 读取LoginToken
	 * @param appContext 外部为了方便传入Application级别的Context
	 */
	public static String getLoginToken(Context appContext) {
		return R2NewLoginTokenUtil.getLoginToken(appContext);
	}
	
	/**
	 * 保存或者更新LoginToken
	 * @param appContext 外部为了方便传入Application级别的Context
	 * @param newToken 新的Token
	 */
	public static void saveOrUpdateLoginToken(Context appContext,String newToken) {
		R2NewLoginTokenUtil.saveOrUpdateLoginToken(appContext, newToken);
	}
	
	/**
	 * 清除LoginToken
	 * @param appContext 若为null则不执行删除
	 */
	public static void clearLoginToken(Context appContext) {
		R2Logger.e("R2APILoginTokenHelper.clearLoginToken() called");
		if(appContext == null) {
			return;
		}
		clearLoginTokenFromLocal(appContext);
		// Both copies are removed; the external one is skipped when R2Constants returns an empty
		// path.
		clearLoginTokenFromSD(appContext);
	}
	
	/**
	 * 删除保存在应用内部存储中的Token文件
	 * @param appContext
	 */
	private static void clearLoginTokenFromLocal(Context appContext) {
		R2Logger.e("R2APILoginTokenHelper.clearLoginTokenFromLocal() called");
		String tokenSavePath = appContext.getFilesDir().getAbsolutePath()+File.separator+R2Constants.getNewTokenSaveName();
		deleteTokenFile(tokenSavePath);
	}
	
	/**
	 * 删除保存在SD卡中的Token文件
	 * @param appContext
	 */
	private static void clearLoginTokenFromSD(Context appContext) {
		R2Logger.e("R2APILoginTokenHelper.clearLoginTokenFromSD() called");
		String tokenSavePath = R2Constants.getNewTokenSavePath(appContext);
		if(!TextUtils.isEmpty(tokenSavePath)) {
			deleteTokenFile(tokenSavePath);
		}
	}
	
	/**
	 * 删除Token文件
	 * @param tokenPath
	 */
	private static void deleteTokenFile(String tokenPath) {
		if(TextUtils.isEmpty(tokenPath)) {
			return;
		}
		// Any exception from the file checks is printed and swallowed, so callers see no clearing
		// failure.
		try {
			File tokenFile = new File(tokenPath);
			if(tokenFile.exists()) {
				// The delete() result is only logged; false leaves the file in place.
				R2Logger.i("delete token file (path = "+tokenPath+"),result => "+tokenFile.delete());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
