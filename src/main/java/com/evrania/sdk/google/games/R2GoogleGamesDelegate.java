/*
 * Carries out the Google Games and Google account operations behind R2GoogleGamesApi, through a
 * stateless, lazily created singleton. Sign-in state is read from the account cached by Google
 * Sign-In, and isLogin gates sign-out and every achievement call. Games login first checks Play
 * Services and then hands off to R2GoogleGamesLoginAct, while account login goes straight to
 * R2GoogleAccountSignInAct. Sign-out and achievement calls build a fresh client each time.
 * Sign-out results arrive asynchronously through a listener tied to the activity.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.constants.R2GMSConstants;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.GoogleGamesUtil;

/**
 * Google Games入口，集成了 Google Games相关的所有功能
 */
public class R2GoogleGamesDelegate {

    /**
     * Created on first use by getInstance; the class has no instance fields, so this object
     * carries no state between calls.
     */
    private static R2GoogleGamesDelegate SINGLETON;

    private R2GoogleGamesDelegate() {

    }

    public static R2GoogleGamesDelegate getInstance() {
        // Double-checked creation: the outer check avoids locking once the instance exists, and
        // the inner check stops two threads that both saw null from creating two instances.
        if (SINGLETON == null) {
            synchronized (R2GoogleGamesDelegate.class) {
                if (SINGLETON == null) {
                    SINGLETON = new R2GoogleGamesDelegate();
                }
            }
        }
        return SINGLETON;
    }

    /**
     * google games 登录，先检查 Google Play Services 是否可用
     *
     * @param activity activity
     * @param callback 回调
     */
    public void login(Activity activity, GoogleGamesCallback<GoogleGamesUserInfo> callback) {
        //1. check google play service
        if (!GoogleGamesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext())) {
            //Google Play Service not Available
            GoogleGamesLogger.e("Google Play Services Not Available");
            // When Play Services is missing, the callback gets a predefined error constant and no
            // activity is started.
            if (callback != null) {
                callback.onError(R2GMSConstants.GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERROR);
            }
        } else {
            //Google Play Service Available
            GoogleGamesLogger.d("Google Play Services Available");
            R2GoogleGamesLoginAct.launchForLogin(activity, callback);
        }
    }

    public void loginWithGoogleAccount(Activity activity, GoogleGamesCallback<GoogleAccountInfo> callback) {
        // Starts account sign-in without a Play Services check; failures are reported through that
        // activity's own flow.
        R2GoogleAccountSignInAct.launchForLogin(activity, callback);
    }

    /**
     * 是否已经登录过
     *
     * @param activity activity
     */
    public boolean isLogin(Context activity) {
        if (activity == null) {
            return false;
        }
        // getLastSignedInAccount returns any account cached by Google Sign-In for this app, so the
        // same check covers sign-in from either the games flow or the account flow.
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (null != signInAccount) {
            //已经登录过
            return true;
        }
        return false;
    }

    /**
     * google games 注销
     *
     * @param activity activity
     */
    public void logout(Activity activity, final GoogleGamesCallback<Void> callback) {
        // With no cached account, success is reported at once with a null result and no client is
        // built.
        if (!isLogin(activity)) {
            //还未登录过，不需要注销
            GoogleGamesLogger.d("has not logged in with google games yet,no need to logout");
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        GoogleGamesLogger.d("try to log out the google games account");
        GoogleSignInClient signInClient = GoogleGamesUtil.buildSignInClient(activity);
        // The listener is registered against the activity, so the Task API drops it when that
        // activity stops; if the activity stops first, a supplied callback is never called.
        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // A null task or any unsuccessful one becomes error -1 with the message "unknown";
                // the task's exception is not passed on.
                if (task == null || !task.isSuccessful()) {
                    //failed
                    GoogleGamesLogger.e("failed to log out");
                    if (callback != null) {
                        callback.onError(new GoogleGamesError(-1, "unknown"));
                    }
                } else {
                    //success
                    GoogleGamesLogger.d("log out the google games account successfully");
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }
        });
    }


    /**
     * google 账号注销
     *
     * @param activity activity
     */
    public void logoutGoogleAccount(Activity activity, final GoogleGamesCallback<Void> callback) {
        if (!isLogin(activity)) {
            //还未登录过，不需要注销
            GoogleGamesLogger.d("has not logged in with google account yet,no need to logout");
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        GoogleGamesLogger.d("try to log out the google account");

        // Built with the same helper and the same null second argument as in
        // R2GoogleAccountSignInAct, so sign-out goes through the account client rather than the
        // games one.
        GoogleSignInClient signInClient = GoogleGamesUtil.buildGoogleAccountSignInClient(activity, null);
        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task == null || !task.isSuccessful()) {
                    //failed
                    GoogleGamesLogger.e("failed to log out");
                    if (callback != null) {
                        callback.onError(new GoogleGamesError(-1, "unknown"));
                    }
                } else {
                    //success
                    GoogleGamesLogger.d("log out the google account successfully");
                    if (callback != null) {
                        callback.onSuccess(null);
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
    public void showAchievements(Activity activity) {
        // Without a cached sign-in this only logs; the caller gets no signal.
        if (!isLogin(activity)) {
            GoogleGamesLogger.e("has not logged in with google games, cannot show the achievements");
            return;
        }
        R2GoogleGamesLoginAct.launchForShowAchievements(activity);
    }

    /**
     * 完成一个成就
     *
     * @param activity activity
     * @param achId    成就id
     */
    public boolean unlockAchievement(Activity activity, String achId) {
        if (!isLogin(activity)) {
            GoogleGamesLogger.e("has not logged in with google games, cannot unlock the achievement");
            return false;
        }
        try {
            AchievementsClient achievementsClient = GoogleGamesUtil.buildAchievementsClient(activity);
            // unlock returns nothing, so true here means a cached sign-in existed and that
            // building the client and making the call raised no exception; it does not mean the
            // server recorded the unlock.
            achievementsClient.unlock(achId);
        } catch (Exception e) {
            GoogleGamesLogger.e("unlockAchievement() occured exception : " + e);
            return false;
        }
        return true;
    }

    /**
     * 成就增量
     *
     * @param activity activity
     * @param achId    成就id
     * @param increase 增量
     */
    public boolean incrementAchievement(Activity activity, String achId, int increase) {
        if (!isLogin(activity)) {
            GoogleGamesLogger.e("has not logged in with google games, cannot increment the achievements");
            return false;
        }
        try {

            AchievementsClient achievementsClient = GoogleGamesUtil.buildAchievementsClient(activity);
            // increase is passed as given; as with unlock, the boolean reflects only sign-in state
            // and whether an exception was thrown.
            achievementsClient.increment(achId, increase);
        } catch (Exception e) {
            GoogleGamesLogger.e("incrementAchievement() occured exception : " + e);
            return false;
        }
        return true;
    }

}
