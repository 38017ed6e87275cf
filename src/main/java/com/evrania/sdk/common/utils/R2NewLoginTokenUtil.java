/*
 * Stores the login token as given, with no encryption in this class, in an app file and in an
 * external storage file, and reads it back from the app file first. Saving writes each location on
 * its own, so one write may succeed while the other fails. The external write needs both storage
 * permissions. Reading falls back to the external file only when the app-file check fails, and a
 * hit is not written back to the other location. The result may be null or empty when neither
 * location yields a token.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;

public class R2NewLoginTokenUtil {

    /**
     * 保存LoginToken
     * @param token
     */
    public static void saveOrUpdateLoginToken(Context context, String token) {
        R2Logger.i("R2NewLoginTokenUtil.saveOrUpdateLoginToken(...) called");

        if (context == null) {
            return;
        }

        // Null or empty tokens are dropped before any file is touched.
        if (R2Checker.isStringNullOrEmpty(token)) {
            return;
        }

        // 保存到App文件中
        if (saveTokenToAppFile(context, token)) {
            R2Logger.i("login token is saved in the app new file");
        }

        // 保存到内置存储卡中
        if (saveTokenToExSdCard(context, token)) {
            R2Logger.i("login token is saved in the built-in sdcard new file");
        }
    }

    /**
     * 获取可用的LoginToken
     * @return
     */
    public static String getLoginToken(Context context) {
        R2Logger.i("R2NewLoginTokenUtil.getLoginToken(...) called");

        // 先从App文件中获取
        String token = R2NewLoginTokenUtil.getTokenFromAppFile(context);
        // The external file is read only when this check on the app-file value fails.
        if (R2Checker.isStringNotNullAndEmpty(token)) {
            R2Logger.i("find login token in the app new file");
        } else {
            // 再从内置存储卡中获取
            token = R2NewLoginTokenUtil.getTokenFromExSdCard(context);
            if (R2Checker.isStringNotNullAndEmpty(token)) {
                R2Logger.i("find login token in the built-in sdcard new file");
            }
        }

        return token;
    }

    /**
     * 在App文件中获取
     * @return
     */
    private static String getTokenFromAppFile(Context context) {
        return AppFileHelper.getContent(context, R2Constants.getNewTokenSaveName());
    }

    /**
     * 保存newToken到app文件中
     * @param context
     * @param newToken
     * @return
     */
    private static boolean saveTokenToAppFile(Context context, String newToken) {
        boolean isSaved = false;

        // When the check fails, nothing is written and false is returned.
        if (R2Checker.isStringNotNullAndEmpty(newToken)) {
            isSaved = AppFileHelper.saveContent(context, R2Constants.getNewTokenSaveName(), newToken);
        }

        return isSaved;
    }

    /**
     * 在内置存储卡中获取
     * @return
     */
    private static String getTokenFromExSdCard(Context context) {
        String token = null;
        // 兼容处理Android 6.0新权限机制
        if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
            // Returns null without reading when either storage permission is missing.
            return token;
        }

        try {
            token = FileHelper.getStringFromFile(context, R2Constants.getNewTokenSavePath(context));
        } catch (Exception e) {
            // A read failure is printed and leaves the token null.
            e.printStackTrace();
        }

        return token;
    }

    /**
     * 保存newToken到内置存储卡的newToken文件中
     * @param context
     * @param newToken
     * @return
     */
    private static boolean saveTokenToExSdCard(Context context, String newToken) {
        // 兼容处理Android 6.0新权限机制
        if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
            return false;
        }

        // A value that fails the check falls through to return false without a write.
        if (R2Checker.isStringNotNullAndEmpty(newToken)) {
            try {
                return FileHelper.saveStringToFile(context, newToken, R2Constants.getNewTokenSavePath(context));
            } catch (Exception e) {
                e.printStackTrace();
                // An exception from the write is reported as false instead of being thrown to the
                // caller.
                return false;
            }
        }

        return false;
    }

}
