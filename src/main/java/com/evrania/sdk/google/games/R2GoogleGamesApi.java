/*
 * Static entry points for Google Games and Google account features. Each logs its thread id,
 * rejects a null activity and forwards to the R2GoogleGamesDelegate singleton. Rejected calls
 * return quietly, with false for boolean methods, and never reach the callback. Binding is handled
 * here: bindGoogleGamesNoPlus signs out of Google Games, sends the token through R2SDKAPI and
 * builds the result from the returned uid and a locally stored name. If the server call fails, it
 * signs out again.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.facebook.util.FbLogger;
import com.evrania.sdk.google.games.callback.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.ThreadUtil;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

/**
 *
 * Google Games入口，集成了 Google Games相关的所有功能
 */
public class R2GoogleGamesApi {

    /**
     * google games 登录
     *
     * @param activity activity
     * @param callback 回调
     */
    public static void login(Activity activity, GoogleGamesCallback<GoogleGamesUserInfo> callback) {
        GoogleGamesLogger.d("R2GoogleGamesApi.login() called, TID = " + ThreadUtil.getId());
        // A null activity returns here without calling the callback, so the caller receives no
        // result.
        if (activity == null) {
            return;
        }
        R2GoogleGamesDelegate.getInstance().login(activity, callback);
    }

    /**
     * 获取google games名字
     */
    public static String getName(Context context, String userUid) {
        GoogleGamesLogger.e("R2GoogleGamesApi.getName(...) called");
        // Reads through getGoogleGamesIdNameMapping, a different helper from the
        // putGoogleAccountIdNameMapping that R2GoogleAccountSignInAct calls on success.
        String name = SharedPreferenceUtil.getGoogleGamesIdNameMapping(context, userUid);
        FbLogger.d("Google Display Name = " + name);
        return name;
    }

    /**
     * google 账号登录
     *
     * @param activity activity
     * @param callback 回调
     */
    public static void loginWithGoogleAccount(Activity activity, GoogleGamesCallback<GoogleAccountInfo> callback) {
        GoogleGamesLogger.d("R2GoogleGamesApi.loginWithGoogleAccount() called, TID = " + ThreadUtil.getId());
        if (activity == null) {
            return;
        }
        // Unlike login, this path does no Play Services check before the sign-in activity starts.
        R2GoogleGamesDelegate.getInstance().loginWithGoogleAccount(activity, callback);
    }

    /**
     * 是否已经登录过
     *
     * @param activity activity
     */
    public static boolean isLogin(Context activity) {
        GoogleGamesLogger.d("R2GoogleGamesApi.isLogin() called, TID = " + ThreadUtil.getId());
        if (activity == null) {
            return false;
        }
        return R2GoogleGamesDelegate.getInstance().isLogin(activity);
    }

    /**
     * google games 注销
     *
     * @param activity activity
     */
    public static void logout(Activity activity) {
        GoogleGamesLogger.d("R2GoogleGamesApi.logout() called, TID = " + ThreadUtil.getId());
        if (activity == null) {
            return;
        }
        // A null callback means the sign-out outcome is not reported; the method returns before
        // the asynchronous sign-out completes.
        R2GoogleGamesDelegate.getInstance().logout(activity, null);
    }

    /**
     * 执行Google Games注销
     *
     * @param activity current activity
     */
    public static boolean doGoogleGamesSignOut(Activity activity) {
        GoogleGamesLogger.e("R2GoogleGamesApi.doGoogleGamesSignOut(...) called, TID = " + ThreadUtil.getId());
        // Returns true in every case, including a null activity, since logout gives no result
        // back.
        logout(activity);
        return true;
    }

    /**
     * google 账号注销
     *
     * @param activity activity
     */
    public static void logoutGoogleAccount(Activity activity) {
        GoogleGamesLogger.d("R2GoogleGamesApi.logoutGoogleAccount() called, TID = " + ThreadUtil.getId());
        if (activity == null) {
            return;
        }
        // Uses the account sign-out, which builds the same kind of client as
        // R2GoogleAccountSignInAct; its outcome is likewise not reported.
        R2GoogleGamesDelegate.getInstance().logoutGoogleAccount(activity, null);
    }

    /**
     * 绑定google games账号
     *
     * @param activity   activity
     * @param tpUserToken TP token
     * @param callback    绑定回调
     */
    public static void bindGoogleGamesNoPlus(final Activity activity, String tpUserToken, final GoogleGamesBindCallback callback) {
        GoogleGamesLogger.e("R2GoogleGamesApi.bindGoogleGamesNoPlus(...) called, TID = " + ThreadUtil.getId());
        // A null activity or an empty token logs and returns; the callback is not called.
        if (activity == null || TextUtils.isEmpty(tpUserToken)) {
            //非法参数
            GoogleGamesLogger.e("called with invalid arguments");
            return;
        }
        // Signs out of Google Games before binding; the sign-out runs asynchronously, and the bind
        // request below is sent without waiting for it.
        logout(activity);

        R2SDKAPI r2SDKAPI = R2SDKAPI.getInstance(activity.getApplicationContext());
        r2SDKAPI.bindGoogleGames(activity, tpUserToken, new R2APICallback<ResponseBindThirdPartyUidData>() {
            @Override
            public void onCompleted(int code, String message, ResponseBindThirdPartyUidData data) {
                // Success needs RESPONSE_OK and a non-null body; any other code, or OK with null
                // data, takes the failure branch with the server code and message.
                if (code == R2SDKAPI.RESPONSE_OK && data != null) {
                    //绑定成功
                    String tpUid = data.getInputTPUid();
                    //读取google display name
                    String name = SharedPreferenceUtil.getGoogleGamesIdNameMapping(activity.getApplicationContext(), tpUid);
                    // The display name comes from local preferences keyed by the uid the server
                    // returned, not from the server response.
                    R2GoogleGamesLoginResult userInfo = new R2GoogleGamesLoginResult(name, tpUid);
                    GoogleGamesLogger.e("R2GoogleGamesApi.bindGoogleGamesNoPlus, google games user = " + userInfo.toString());
                    if (callback != null) {
                        callback.onSuccess(userInfo, data);
                    }
                } else {
                    //绑定失败
                    R2GoogleGamesApi.logout(activity);
                    if (callback != null) {
                        callback.onError(new R2GoogleGamesBindError(code, message));
                    }
                }
            }
        });
    }

    /**
     * 显示成就墙
     *
     * @param activity activity
     */
    public static void showAchievements(Activity activity) {
        GoogleGamesLogger.d("R2GoogleGamesApi showAchievements() called, TID = " + ThreadUtil.getId());
        if (activity == null) {
            //非法参数
            return;
        }
        R2GoogleGamesDelegate.getInstance().showAchievements(activity);
    }

    /**
     * 完成一个成就
     *
     * @param activity activity
     * @param achId    成就id
     */
    public static boolean unlockAchievement(Activity activity, String achId) {
        GoogleGamesLogger.d("R2GoogleGamesApi unlockAchievement() called, TID = " + ThreadUtil.getId());
        if (activity == null) {
            return false;
        }
        // A null or empty id returns false without reaching the delegate.
        if (achId == null || achId.isEmpty()) {
            return false;
        }
        // True means the delegate found a cached sign-in and the unlock call raised no exception;
        // it does not mean the achievement was confirmed as unlocked.
        boolean ret = R2GoogleGamesDelegate.getInstance().unlockAchievement(activity, achId);
        GoogleGamesLogger.d("R2GoogleGamesApi unlockAchievement : " + achId + ", result : " + ret);
        return ret;
    }

    /**
     * 成就增量
     *
     * @param activity activity
     * @param achId    成就id
     * @param step     增量
     */
    public static boolean incrementAchievement(Activity activity, String achId, int step) {
        GoogleGamesLogger.d("R2GoogleGamesApi incrementAchievement() called, TID = " + ThreadUtil.getId());
        if (activity == null) {
            return false;
        }
        if (achId == null || achId.isEmpty()) {
            return false;
        }

        // The step is passed on unchecked; as with unlock, true only means a cached sign-in and no
        // exception.
        boolean ret = R2GoogleGamesDelegate.getInstance().incrementAchievement(activity, achId, step);
        GoogleGamesLogger.d("R2GoogleGamesApi incrementAchievement : " + achId + "_" + step + ", result : " + ret);
        return ret;
    }
}
