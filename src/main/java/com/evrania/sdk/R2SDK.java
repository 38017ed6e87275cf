package com.evrania.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.DeviceActivationHelper;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseGameLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseQueryR2UidsByTPUidsData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseWebLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;

import java.util.HashSet;

/**
 * The public interface of sdk.
 *
 */
public class R2SDK {

    /**
     * Declared volatile so a change made on one thread is seen by the others. It defaults to true
     * until something sets it.
     */
    public volatile static boolean IS_R2_SDK_DEBUG_ON = true;

    /**
     * Written only inside the synchronized block in getInstance.
     */
    private volatile static R2SDK instance;

    private Context mAppContext = null;

    /**
     * Returns null, without creating the instance, when context is null, so callers must check the
     * result. The first non-null context fixes the instance, and contexts passed later are
     * ignored.
     */
    public static R2SDK getInstance (Context context ) {
        if(context==null){
            return null;
        }
        // Double-checked locking. The volatile field keeps a half-built instance from being seen
        // by another thread, and the second null check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (R2SDK.class) {
                if (instance == null) {
                    // The application context is stored instead of the caller's context, so the
                    // singleton does not hold on to an Activity after it is destroyed.
                    instance = new R2SDK(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Private so that getInstance stays the only way to get an R2SDK. The context here is always
     * an application context.
     */
    private R2SDK(Context context) {
        mAppContext = context;
    }

    /**
     * Uses the stored application context, so it needs no Activity. Any cross-call state lives in
     * DeviceActivationHelper, not in this class.
     */
    public void init() {
        DeviceActivationHelper.sendActivationFlagToSdkServerIfHasNotYet(mAppContext);
    }

    /**
     * Judge whether there is token.
     * @param applicationContext The application context.
     * @return boolean, is token exists.
     */
    public boolean isTokenExists(Context applicationContext) {
        R2Logger.i("R2SDK.isTokenExists() called in the thread = " + Thread.currentThread().getId());

        // The token is read through the context passed in, not the stored one.
        String token = R2LoginTokenUtil.getLoginToken(applicationContext);

        // Null and "" both count as no token.
        if(!TextUtils.isEmpty(token)) {
            return true;
        }

        return false;

    }

    /**
     * Login with the saved token.
     * @param act The Activity context.
     * @param callback {@link R2Callback}.
     */
    public void loginWithToken( Activity act,
                               R2Callback<ResponseLoginData> callback) {
        R2Logger.e("R2SDK.loginWithToken() called in the thread = " + Thread.currentThread().getId());

        R2LoginWithOnlyToken loginWithOnlyToken = new R2LoginWithOnlyToken(act, callback);
        loginWithOnlyToken.doLogin();

    }

    /**
     * Login with the third party uid.
     * @param act The Activity context.
     * @param thirdPartyType Possible types are:
     * "3" (Google Games), "2" (Facebook), "5" (guest).
     * @param callback {@link R2Callback}.
     */
    public void loginWithNewThirdPartyUid(Activity act,
                                          String thirdPartyType,
                                          R2Callback<ResponseLoginData> callback) {

        R2Logger.e("R2SDK.loginWithNewThirdPartyUid() called, thread = "+Thread.currentThread().getId()+"");
        R2Logger.e("thirdPartyType = " + thirdPartyType);


        // Types are compared as strings. Any value other than "3", "2" or "5", including null,
        // falls through every branch, so no login starts and the callback is never called.
        if(AcctConstants.ACCOUNT_TYPE_GOOGLE_GAMES.equals(thirdPartyType)) {
            loginWithGoogleGamesUid(act, callback);

        } else if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equals(thirdPartyType)) {
            loginWithFacebookUid(act, callback);

        } else if(AcctConstants.ACCOUNT_TYPE_GUEST.equals(thirdPartyType)) {
            // Type "5" builds the same guest login as loginWithGuestUid.
            R2LoginWithGuestId loginWithGuestId = new R2LoginWithGuestId(act, callback);
            loginWithGuestId.doLogin();

        }

    }

    /**
     * Get web login token.
     * @param applicationContext The application context.
     * @param appId The app id.
     * @param callback The callback.
     */
    public void getWebLoginToken(final Context applicationContext,
                                 String appId,
                                 R2Callback<ResponseWebLoginData> callback) {
        R2Logger.e("R2SDK.getWebLoginToken() called in the thread = " + Thread.currentThread().getId());

        R2WebLogin r2WebLogin = new R2WebLogin(applicationContext, appId, callback);
        r2WebLogin.executeAsync();

    }

    /**
     * Same functions as {@link R2SDK#getWebLoginToken}, get web login token synchronized.
     * @param applicationContext The application context.
     * @param appId The app id.
     * @return {@link ResponseWebLoginData}.
     */
    public ResponseWebLoginData getWebLoginTokenSync(final Context applicationContext,
                                                    String appId) {
        R2Logger.e("R2SDK.getWebLoginTokenSync() called in the thread = " + Thread.currentThread().getId());

        // Passes a null callback because the result comes back as the return value.
        R2WebLogin r2WebLogin = new R2WebLogin(applicationContext, appId, null);
        return r2WebLogin.executeSync();

    }

    /**
     * Login with facebook uid.
     * @param act The Activity context.
     * @param callback {@link R2Callback}.
     */
    public void loginWithFacebookUid( Activity act,
                                     R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDK.loginWithFacebookUid() called in the thread = " + Thread.currentThread().getId());

        R2LoginWithFacebookId loginWithFacebookId = new R2LoginWithFacebookId(act, callback);
        loginWithFacebookId.doLogin();

    }

    /**
     * Login with the Google Games uid.
     * @param act The Activity context.
     * @param callback {@link R2Callback}.
     */
    public void loginWithGoogleGamesUid(Activity act,
                                         R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDK.loginWithGoogleGamesUid() called in the thread = " + Thread.currentThread().getId());

        R2LoginWithGoogleGamesId loginWithGoogleGamesId = new R2LoginWithGoogleGamesId(act, callback);
        loginWithGoogleGamesId.doLogin();

    }

    /**
     * Login with Google account uid.
     * @param act The Activity context.
     * @param callback {@link R2Callback}.
     */
    public void loginWithGoogleAccountUid(Activity act,
                                          R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDK.loginWithGoogleAccountUid() called in the thread = "+Thread.currentThread().getId()+"");

        R2LoginWithGoogleAccountId loginWithGoogleAccountId = new R2LoginWithGoogleAccountId(act, callback);
        loginWithGoogleAccountId.doLogin();

    }

    /**
     * Login with guest uid.
     * @param act The Activity context.
     * @param callback {@link R2Callback}.
     */
    public void loginWithGuestUid(Activity act,
                                         R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDK loginWithGuestUid() called in the thread = " + Thread.currentThread().getId());

        R2LoginWithGuestId loginWithGuestId = new R2LoginWithGuestId(act, callback);
        loginWithGuestId.doLogin();

    }

    /**
     * Logout.
     * @param act The Activity context.
     */
    public void logout(Activity act) {
        R2Logger.i("R2SDK logout() called in the thread = "+Thread.currentThread().getId()+"");

        // The stored token is cleared before the Facebook and Google sign-outs. act must not be
        // null, since its application context is fetched here.
        R2APILoginTokenHelper.clearLoginToken(act.getApplicationContext());

        // This method also signs out of Facebook, Google Games and the Google account.
        // logOut(Context) only clears the token.
        R2FacebookApi.logout();

        R2GoogleGamesApi.logout(act);

        R2GoogleGamesApi.logoutGoogleAccount(act);

    }

    /**
     * Clear the token.
     * @param applicationContext The application context.
     */
    public void logOut(Context applicationContext) {
        R2Logger.e("R2SDK.logOut() called in the thread = " + Thread.currentThread().getId());

        // Only the saved token is cleared. Third-party sessions stay signed in, unlike
        // logout(Activity).
        R2APILoginTokenHelper.clearLoginToken(applicationContext);
    }

    /**
     * Game account Login.
     * @param applicationContext The application context.
     * @param r2Uid The R2 uid.
     * @param regionId The region id.
     * @param roleId The role id.
     * @param newRole Whether the role is a new role. True for new role, false for old.
     * @param callback {@link R2Callback}.
     */
    public void gameRoleAccountLogin(final Context applicationContext, final String r2Uid,
                                     final String regionId, final String roleId,
                                     final String roleName,
                                     final String roleLevel,
                                     boolean newRole,
                                     final R2Callback<ResponseGameLoginData> callback) {
        R2Logger.i("R2SDK.gameLogin() called in the thread = " + Thread.currentThread().getId());

        // With newRole set, a create-role request is sent first, and the login request goes out
        // once the role is created. The callback gets the login's result, or the create-role
        // error or cancel.
        if(newRole) {
            R2GameAccountLogin r2GameAccountCreateRole = new R2GameAccountLogin(applicationContext,
                    new R2Callback<ResponseGameLoginData>() {
                        @Override
                        public void onSuccess(ResponseGameLoginData result) {
                            gameRoleAccountLogin(applicationContext, r2Uid, regionId, roleId, roleName, roleLevel, false, callback);
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }

                        @Override
                        public void onError(R2Error error) {
                            callback.onError(error);
                        }
                    });
            r2GameAccountCreateRole.setR2Uid(r2Uid);
            r2GameAccountCreateRole.initGameLoginData(roleId,
                    roleName, roleLevel, regionId);
            r2GameAccountCreateRole.setRequestUrl(R2RequestURL.GAME_CREATE_ROLE.getUrl(applicationContext));
            r2GameAccountCreateRole.executeAsync();
            return;
        }

        // Runs for every role, a new one after its creation, with the same region, role, name and
        // level values.
        R2GameAccountLogin r2GameAccountLogin = new R2GameAccountLogin(applicationContext, callback);
        r2GameAccountLogin.setR2Uid(r2Uid);
        r2GameAccountLogin.initGameLoginData(roleId, roleName, roleLevel, regionId);
        r2GameAccountLogin.setRequestUrl(R2RequestURL.GAME_LOGIN.getUrl(applicationContext));
        r2GameAccountLogin.executeAsync();

    }

    /**
     * 写外部存储读写权限
     *
     * @param r2RequestPermissionCallback
     */
    public void requestExternalStoragePermission(Context context,
                                                 R2RequestPermissionCallback r2RequestPermissionCallback) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        requestPermission(context, permission, r2RequestPermissionCallback);
    }

    /**
     * 请求获取不同类型的权限，目前仅限sdk中使用
     *
     * @param context
     * @param permission
     * @param r2RequestPermissionCallback
     */
    private void requestPermission(Context context,
                                   String permission,
                                   R2RequestPermissionCallback r2RequestPermissionCallback) {
        Log.e("r2_sdk", "requestPermission() -- permission = " + permission + ", called in the thread = " + Thread.currentThread().getId());

          // A runtime request is made only when the device runs Android 6.0 or higher and the
          // app's target SDK check passes. On older setups the permission is granted at install
          // time, so the else branch reports it as granted.
          if (DeviceUtil.isAndroidSixPointZeroOrHigher() && DeviceUtil.isTargetSDKVersionExceedM(context)) {

            R2Logger.e("sdk is or exceeds 23, so need to request permission = " + permission);

            // When the permission is already held, onGranted runs synchronously on the calling
            // thread, before this method returns.
            if (ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                R2Logger.e("the permission = " + permission + ", is already granted");
                // The callback gets a one-element array holding just the requested permission. The
                // callback must not be null on any path.
                r2RequestPermissionCallback.onGranted(new String[]{permission});


            } else {
                // The system permission prompt needs an Activity, so a dedicated activity is
                // launched with the callback. The result then arrives later, not before this
                // method returns.
                R2RequestPermissionActivity.launchActivity(context, permission, r2RequestPermissionCallback);

            }
        } else {
            // Below the runtime-permission threshold the callback is still called, so callers can
            // use one code path for all API levels.
            R2Logger.e("sdk no need to requset permission = " + permission + ", " +
                    " at run time, it is considered to be granted the permission");
            r2RequestPermissionCallback.onGranted(new String[]{permission});
        }
    }

    /**
     * Register with account and password.
     *
     * @param account The account name used to register.
     * @param password The password used to register.
     * @param callback {@link R2Callback}.
     */
    public void register(String account,
                         String password,
                         R2Callback<ResponseLoginData> callback) {
        R2Logger.i("register() called in the thread = " + Thread.currentThread().getId());

        // When the callback is null or either credential is null or empty, the call returns
        // without any callback and leaves only a log line.
        if(callback==null
                || R2Checker.isStringNullOrEmpty(account)
                || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.i("register() called with null arguments");
            return;
        }

        R2Register r2Register = new R2Register(mAppContext, account, password, callback);
        r2Register.executeAsync();
    }

    /**
     * Same functions as {@link R2SDK#register}, synchronized.
     *
     * @param account The account name used to register.
     * @param password The password used to register.
     * @return {@link ResponseLoginData}.
     */
    public ResponseLoginData registerSync(String account,
                                          String password) {
        R2Logger.i("registerSync() called in the thread = " + Thread.currentThread().getId());

        // A null return means invalid input here, or whatever executeSync returns on failure.
        if(R2Checker.isStringNullOrEmpty(account)
                || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.i("registerSync() called with null arguments");
            return null;
        }

        R2Register r2Register = new R2Register(mAppContext, account, password, null);
        return r2Register.executeSync();
    }

    /**
     * Login with account and password.
     * @param account The account used to login with.
     * @param password The password used to login with.
     * @param r2Callback The asynchronously login callback.
     */
    public void loginWithAccountPassword(String account,
                                         String password,
                                         R2Callback<ResponseLoginData> r2Callback) {
        R2Logger.i("loginWithAccountPassword() called in the thread = " + Thread.currentThread().getId());

        // Only a missing callback stops this call. Empty account or password values are still sent
        // in the request.
        if(r2Callback == null) {
            R2Logger.e("loginWithAccountPassword() called with no callback");
            return;
        }

        // The request URL must be set before executeAsync. The same LOGIN URL is used for both
        // account logins and third-party logins.
        R2Login r2Login = new R2Login(mAppContext, r2Callback);
        r2Login.initR2AccountLoginData(account, password);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAppContext));
        r2Login.executeAsync();

    }

    /**
     * 通过邮箱登陆
     * @param account 邮箱
     * @param password 密码
     * @param callback 登陆回调
     */
    public void loginWithAccountPasswordInGame(final String account, final String password,
                                               final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithAccountPasswordInGame() called in the thread = " + Thread.currentThread().getId());

        // The email is checked before the password, so only the first failing check is reported:
        // "301" for the email format, "303" for the password format. No request is sent in either
        // case.
        if (!RegexUtil.validEmail(account)) {
            callback.onError(new R2Error("301", "Email address format is not correct"));
            return;

        } else if (!RegexUtil.validPassword(password)) {
            callback.onError(new R2Error("303", "Password format is not correct"));
            return;

        }

        // The wrapping callback lets the login info and token be stored before the caller sees the
        // result.
        loginWithAccountPassword(account, password, new R2Callback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData result) {
                // Runs before callback.onSuccess, so the login info and token are already saved when
                // the caller's onSuccess runs.
                LoginInfoUpdateUtil.update(mAppContext, result);
                R2NewLoginTokenUtil.saveOrUpdateLoginToken(mAppContext, result.getToken());
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(R2Error error) {
                callback.onError(error);
            }
        });

    }

    /**
     * Same functions as {@link R2SDK#loginWithAccountPassword}, synchronized.
     * @param account The account used to login with.
     * @param password The password used to login with.
     * @return {@link ResponseLoginData}.
     */
    public ResponseLoginData loginWithAccountPasswordSync(String account,
                                                          String password) {
        R2Logger.i("loginWithAccountPasswordSync() called in the thread = " + Thread.currentThread().getId());

        // Unlike the async version, this one rejects empty credentials and returns null.
        if(R2Checker.isStringNullOrEmpty(account)
                || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.i("loginWithAccountPasswordSync() called with null arguments");
            return null;
        }

        R2Login r2Login = new R2Login(mAppContext, null);
        r2Login.initR2AccountLoginData(account, password);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAppContext));
        return r2Login.executeSync();
    }

    /**
     * Use third party uid to login.
     *
     * @param thirdPartyUid
     * @param thirdPartyType
     * @param r2Callback
     */
    public void loginWithThirdPartyUid(String thirdPartyUid,
                                       String thirdPartyType,
                                       R2Callback<ResponseLoginData> r2Callback) {
        // Any null or empty argument ends the call with a log line only, and no callback is
        // invoked.
        if(r2Callback==null
                ||R2Checker.isStringNullOrEmpty(thirdPartyUid)
                ||R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.i("loginWithThirdPartyUid() called with null arguments");
            return;
        }

        // Logged only after validation passes, so rejected calls log just the null-arguments line.
        R2Logger.i("loginWithThirdPartyUid() called in the thread = " + Thread.currentThread().getId());

        R2Login r2Login = new R2Login(mAppContext,
                                       r2Callback);
        r2Login.initThirdPartyUidLoginData(thirdPartyUid,
                thirdPartyType);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAppContext));
        r2Login.executeAsync();
    }

    /**
     * Login with third party uid and third party type, synchronized.
     * @param thirdPartyUid The third party uid used to login with.
     * @param thirdPartyType
     * @return {@link ResponseLoginData}.
     */
    public ResponseLoginData loginWithThirdPartyUidSync(String thirdPartyUid,
                                                        String thirdPartyType) {
        R2Logger.i("loginWithThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());

        // Returns null for a null or empty uid or type.
        if(R2Checker.isStringNullOrEmpty(thirdPartyUid)
                ||R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.i("loginWithThirdPartyUidSync() called with null arguments");
            return null;
        }

        R2Login r2Login = new R2Login(mAppContext, null);
        r2Login.initThirdPartyUidLoginData(thirdPartyUid,
                thirdPartyType);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAppContext));
        return r2Login.executeSync();
    }

    /**
     * Login with temp.
     * @param activity
     * @param callback
     */
    public void loginWithTemp(Activity activity, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithTemp() called in the thread = " + Thread.currentThread().getId());

        // A null activity or callback ends the call silently.
        if(activity==null || callback==null) {
            R2Logger.e("loginWithTemp() called with null arguments");
            return;
        }

        R2LoginWithOnlyTemp loginWithOnlyTemp = new R2LoginWithOnlyTemp(activity, callback);
        loginWithOnlyTemp.doLogin();

    }

    // --------------Google Games login api Start-------------

    /**
     * Login with Google Games.
     * @param activity The activity context used to login with.
     * @param checkFacebookToken Whether use facebook token to check, true for yes, otherwise, false.
     * @param callback The asynchronously login callback.
     */
    public void loginWithGoogleGames(Activity activity,
                                     boolean checkFacebookToken,
                                     R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGames(boolean checkFacebookToken) called in the thread = " + Thread.currentThread().getId());

        // This overload always passes a temp login count of 3.
        R2LoginWithGoogleGames loginWithGoogleGames = new R2LoginWithGoogleGames(activity, checkFacebookToken,
                3, callback);
        loginWithGoogleGames.doLogin();

    }

    /**
     * Login with Google Games.
     * @param activity The activity context used to login with.
     * @param callback The asynchronously login callback.
     */
    public void loginWithGoogleGames(Activity activity, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGames() called in the thread = " + Thread.currentThread().getId());

        R2LoginWithGoogleGames loginWithGoogleGames = new R2LoginWithGoogleGames(activity, callback);
        loginWithGoogleGames.doLogin();

    }

    /**
     * Login with Google Games.
     * @param activity The activity context used to login with.
     * @param checkFacebookToken Whether use facebook token to check, true for yes, otherwise, false.
     * @param checkTempLoginCount The temp login count to check.
     * @param callback The asynchronously login callback.
     */
    public void loginWithGoogleGames(Activity activity,
                                     boolean checkFacebookToken,
                                     int checkTempLoginCount,
                                     R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGames(boolean checkFacebookToken, int checkTempLoginCount) called in the thread = " + Thread.currentThread().getId());

        R2LoginWithGoogleGames loginWithGoogleGames = new R2LoginWithGoogleGames(activity, checkFacebookToken,
                checkTempLoginCount,
                callback);
        loginWithGoogleGames.doLogin();

    }

    /**
     * Login with Google Games, with a temp login count of 1.
     * @param activity The activity context used to login with.
     * @param callback The asynchronously login callback.
     */
    public void loginWithGoogleGamesAndCheckTemp(Activity activity,
                                               R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGamesAndCheckTemp() called in the thread = " + Thread.currentThread().getId());

        // Temp login count 1, and the Facebook token check is off.
        loginWithGoogleGames(activity, false, 1, callback);

    }

    /**
     * Differs from the four-argument loginWithGoogleGames only in the extra true passed to the
     * constructor. The javadoc on the two-argument overload calls this the no-plus variant.
     */
    public void loginWithGoogleGamesNoPlus(Activity activity,
                                           boolean checkFacebookToken,
                                           int checkTempLoginCount,
                                           R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGamesNoPlus() called in the thread = " + Thread.currentThread().getId());

        R2LoginWithGoogleGames loginWithGoogleGames = new R2LoginWithGoogleGames(activity, checkFacebookToken,
                checkTempLoginCount,
                true,
                callback);
        loginWithGoogleGames.doLogin();

    }

    /**
     * Login with google games without plus api, with a temp login count of 0.
     * @param activity The activity context used to login with.
     * @param callback The asynchronously login callback.
     */
    public void loginWithGoogleGamesNoPlus(Activity activity,
                                                R2Callback<ResponseLoginData> callback) {
        R2Logger.e("R2SDK.loginWithGoogleGamesNoPlus() called in the thread = " + Thread.currentThread().getId());

        // Temp login count 0, and the Facebook token check is off.
        loginWithGoogleGamesNoPlus(activity, false, 0, callback);

    }

    /**
     * Login with google games without plus api, with a temp login count of 1,
     * see {@link R2SDK#loginWithGoogleGamesNoPlus(Activity, R2Callback)}.
     * @param activity The activity context used to login with.
     * @param callback The asynchronously login callback.
     */
    public void loginWithGoogleGamesNoPlusAndCheckTemp(Activity activity,
                                               R2Callback<ResponseLoginData> callback) {
        // Same as the two-argument no-plus login, but with a temp login count of 1.
        loginWithGoogleGamesNoPlus(activity, false, 1, callback);

    }

    // --------------Google Games login api End---------------

    /**
     * Reset password api.
     * @param account The account used to reset the password.
     * @param callback The callback.
     */
    public void resetPassword(String account,
                              R2Callback<ResponseResetPasswordData> callback) {
        R2Logger.i("resetPassword() called in the thread = " + Thread.currentThread().getId());

        // No argument checks here, so null values are passed on to R2PasswordReset.
        R2PasswordReset r2PasswordReset = new R2PasswordReset(mAppContext, account, callback);
        r2PasswordReset.executeAsync();
    }

    /**
     * Same functions as {@link R2SDK#resetPassword}, synchronized.
     * @param account The account used to reset the password.
     * @return {@link ResponseResetPasswordData}.
     */
    public ResponseResetPasswordData resetPasswordSync(String account) {
        R2Logger.i("resetPasswordSync() called in the thread = " + Thread.currentThread().getId());

        R2PasswordReset r2PasswordReset = new R2PasswordReset(mAppContext, account, null);
        return r2PasswordReset.executeSync();
    }

    /**
     * Bing a new r2 account to the r2 uid.
     * @param r2Uid The R2 uid will be binded.
     * @param account The account you want to bind with the r2 uid.
     * @param password The account password you want to bind with the r2 uid.
     * @param callback The result callback.
     */
    public void bindR2Account(String r2Uid,
                              String account,
                              String password,
                              R2Callback<ResponseBindR2AccountData> callback) {
        R2Logger.i("bindR2Account() called in the thread = " + Thread.currentThread().getId());

        // Arguments are not checked here, unlike bindNewRegisteredAccount.
        R2AccountBind r2AccountBind = new R2AccountBind(mAppContext,
                r2Uid, account, password, callback);
        r2AccountBind.executeAsync();
    }

    /**
     * Same functions as {@link R2SDK#bindR2Account}, synchronized
     * @param r2Uid The R2 uid will be binded.
     * @param account The account you want to bind with the r2 uid.
     * @param password The account password you want to bind with the r2 uid.
     * @return {@link ResponseBindR2AccountData}.
     */
    public ResponseBindR2AccountData bindR2AccountSync(String r2Uid,
                                                       String account,
                                                       String password) {
        R2Logger.i("bindR2AccountSync() called in the thread = " + Thread.currentThread().getId());

        R2AccountBind r2AccountBind = new R2AccountBind(mAppContext,
                r2Uid, account, password, null);
        return r2AccountBind.executeSync();
    }

    /**
     * Bind an R2 account and password with r2 uid.
     * For third party uid, use {@link #bindThirdPartyUid(String, String, String, R2Callback)}.
     * @param r2Uid The r2Uid will be binded with R2 account and password.
     * @param account The account which will be binded.
     * @param password The password which will be binded.
     * @param callback The asynchronously callback.
     */
    public void bindNewRegisteredAccount(String r2Uid,
                                          String account,
                                          String password,
                                          R2Callback<ResponseBindNewRegisteredAccountData> callback) {
        R2Logger.i("bindNewRegisteredAccount() called in the thread = " + Thread.currentThread().getId());

        // A null callback or empty uid returns silently. The format checks that follow report
        // through the callback, so a callback must exist before them.
        if(callback==null
                || R2Checker.isStringNullOrEmpty(r2Uid)) {
            R2Logger.e("bindNewRegisteredAccount() called with null arguments");
            return;
        }

        // The error codes and the email-before-password order match
        // loginWithAccountPasswordInGame.
        if (!RegexUtil.validEmail(account)) {
            callback.onError(new R2Error("301", "Email address format is not correct"));
            return;
        }

        if (!RegexUtil.validPassword(password)) {
            callback.onError(new R2Error("303", "Password format is not correct"));
            return;
        }

        R2NewRegisteredAccountBind r2RegisteredAccountBind =
                new R2NewRegisteredAccountBind(mAppContext, r2Uid, account, password, callback);
        r2RegisteredAccountBind.executeAsync();

    }

    /**
     * 绑定注册账号，同步调用
     * @param r2Uid
     * @param account
     * @param password
     * @return {@link ResponseBindNewRegisteredAccountData}.
     */
    public ResponseBindNewRegisteredAccountData bindNewRegisteredAccountSync(String r2Uid,
                                                                              String account,
                                                                              String password) {
        R2Logger.i("bindNewRegisteredAccountSync() called in the thread = " + Thread.currentThread().getId());

        // The sync version only checks that the values are non-empty. Email and password formats
        // are not validated.
        if(R2Checker.isStringNullOrEmpty(r2Uid)
                || R2Checker.isStringNullOrEmpty(account)
                || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.e("bindNewRegisteredAccountSync() called with null arguments");
            return null;
        }

        R2NewRegisteredAccountBind r2RegisteredAccountBind =
                new R2NewRegisteredAccountBind(mAppContext, r2Uid, account, password, null);
        return r2RegisteredAccountBind.executeSync();
    }

    /**
     * Bind the third party uid with R2 uid.
     * @param r2Uid The r2 uid will be binded.
     * @param thirdPartyUid The third party uid you want to bind with the r2 uid.
     * @param thirdPartyType The third party type you want to bind with the r2 uid.
     * @param callback The asynchronously callback.
     */
    public void bindThirdPartyUid(String r2Uid,
                                   String thirdPartyUid,
                                   String thirdPartyType,
                                   R2Callback<ResponseBindThirdPartyUidData> callback) {
        R2Logger.i("bindThirdPartyUid() called in the thread = " + Thread.currentThread().getId());

        // The uid, the third-party uid and the type must all be non-empty.
        if(callback==null
                ||R2Checker.isStringNullOrEmpty(r2Uid)
                ||R2Checker.isStringNullOrEmpty(thirdPartyUid)
                ||R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("bindThirdPartyUid() called with null arguments");
            return;
        }

        R2ThirdPartyUidBind r2ThirdPartyUidBind =
                new R2ThirdPartyUidBind(mAppContext, r2Uid, thirdPartyUid, thirdPartyType, callback);
        r2ThirdPartyUidBind.executeAsync();

    }

    /**
     * 绑定第三方账号，同步调用
     * @param r2Uid
     * @param thirdPartyUid
     * @param thirdPartyType
     */
    public ResponseBindThirdPartyUidData bindThirdPartyUidSync(String r2Uid,
                                                               String thirdPartyUid,
                                                               String thirdPartyType) {
        R2Logger.i("bindThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());

        // Returns null when any argument is null or empty.
        if(R2Checker.isStringNullOrEmpty(r2Uid)
                ||R2Checker.isStringNullOrEmpty(thirdPartyUid)
                ||R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("bindThirdPartyUidSync() called with null arguments");
            return null;
        }

        R2ThirdPartyUidBind r2ThirdPartyUidBind =
                new R2ThirdPartyUidBind(mAppContext, r2Uid, thirdPartyUid, thirdPartyType, null);
        return r2ThirdPartyUidBind.executeSync();
    }

    /**
     * Unbind the third party uid with R2 uid.
     * @param r2Uid The r2 uid binded.
     * @param thirdPartyType The third party type you want to unbind.
     * @param callback The asynchronously callback.
     */
    public void unbindThridPartyUid(String r2Uid,
                                     String thirdPartyType,
                                     R2Callback<ResponseUnbindThirdPartyUidData> callback) {
        R2Logger.i("unbindThridPartyUid() called in the thread = " + Thread.currentThread().getId());

        // Unbinding needs only the type, not the third-party uid.
        if(callback==null
                ||R2Checker.isStringNullOrEmpty(r2Uid)
                ||R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("unbindThridPartyUid() called with null arguments");
            return;
        }

        R2ThirdPartyUidUnbind r2ThirdPartyUidUnbind =
                new R2ThirdPartyUidUnbind(mAppContext, r2Uid, thirdPartyType,callback);
        r2ThirdPartyUidUnbind.executeAsync();

    }

    /**
     * Query all the third party uid and third party type relationship to the R2 uid.
     * @param r2Uid You can query if the R2 uid exists in the server.
     * @param callback The asynchronously callback.
     */
    public void queryThirdPartyUIdByR2Uid(String r2Uid,
                                          R2Callback<ResponseQueryIdsRelationshipData> callback) {
        R2Logger.i("queryThirdPartyUIdByR2Uid() called in the thread = " + Thread.currentThread().getId());

        // A null or empty uid, or a null callback, returns without a callback.
        if(R2Checker.isStringNullOrEmpty(r2Uid)
                || callback==null) {
            R2Logger.e("queryThirdPartyUIdByR2Uid() called with null arguments");
            return;
        }

        R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, r2Uid, callback);
        r2IdsRelationshipQuery.executeAsync();
    }

    /**
     * Same functions as {@link R2SDK#queryThirdPartyUIdByR2Uid}, synchronized.
     * @param r2Uid You can query if the R2 uid exists in the server.
     * @return {@link ResponseQueryIdsRelationshipData}.
     */
    public ResponseQueryIdsRelationshipData queryThirdPartyUIdByR2UidSync(String r2Uid) {
        R2Logger.i("queryThirdPartyUIdByR2UidSync() called in the thread = " + Thread.currentThread().getId());

        if(R2Checker.isStringNullOrEmpty(r2Uid)) {
            R2Logger.e("queryThirdPartyUIdByR2UidSync() called with null arguments");
            return null;
        }

        R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, r2Uid, null);
        return r2IdsRelationshipQuery.executeSync();
    }

    /**
     * Query if the R2 uid has already binded the third party uid.
     * @param thirdPartyUid The third party uid of the third party.
     * @param thirdPartyType The third party type of the third party uid.
     * @param callback The asynchronously callback.
     */
    public void queryR2UidByThirdPartyUid(final String thirdPartyUid,
                                          String thirdPartyType,
                                           R2Callback<ResponseQueryIdsRelationshipData> callback) {
        R2Logger.i("queryR2UidByThirdPartyUid() called in the thread = " + Thread.currentThread().getId());

        // The uid and the type must be non-empty. This uses the four-argument R2IdsRelationshipQuery
        // constructor, while the all-relationships query uses the three-argument one.
        if(R2Checker.isStringNullOrEmpty(thirdPartyUid)
                ||R2Checker.isStringNullOrEmpty(thirdPartyType)
                || callback==null) {
            R2Logger.e("queryR2UidByThirdPartyUid() called with null arguments");
            return;
        }

        R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, thirdPartyUid, thirdPartyType, callback);
        r2IdsRelationshipQuery.executeAsync();

    }

    /**
     * Same functions as {@link #queryR2UidByThirdPartyUid}, synchronized
     * @param thirdPartyUid The third party uid of the third party.
     * @param thirdPartyType The third party type of the third party uid.
     * @return {@link ResponseQueryIdsRelationshipData}.
     */
    public ResponseQueryIdsRelationshipData queryR2UidByThirdPartyUidSync(String thirdPartyUid,
                                                                          String thirdPartyType) {
        R2Logger.i("queryR2UidByThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());

        if(R2Checker.isStringNullOrEmpty(thirdPartyUid)
                ||R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("queryR2UidByThirdPartyUidSync() called with null arguments");
            return null;
        }

        R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, thirdPartyUid, thirdPartyType, null);
        return r2IdsRelationshipQuery.executeSync();

    }

    /**
     * Query all the existed R2 uids through the third party uids.
     * @param thirdPartyUids The third party uids of the third party.
     * @param callback The asynchronously callback. Once query success, will return the data
     *         {@link ResponseQueryR2UidsByTPUidsData}.
     */
    public void queryR2UidsByThirdPartyUids(HashSet<String> thirdPartyUids,
                                      String thirdPartyType,
                                      R2Callback<ResponseQueryR2UidsByTPUidsData> callback) {
        R2Logger.i("queryR2UidsByThirdPartyUids() called in the thread = " + Thread.currentThread().getId());

        // Only a null set is rejected. An empty set passes and is sent as it is.
        if(thirdPartyUids==null
                ||R2Checker.isStringNullOrEmpty(thirdPartyType)
                ||callback==null) {
            R2Logger.e("queryR2UidsByThirdPartyUids() called with null arguments");
            return;
        }

        R2UidsBatchQuery r2UidsBatchQuery =
                new R2UidsBatchQuery(mAppContext, thirdPartyUids, thirdPartyType, callback);
        r2UidsBatchQuery.executeAsync();

    }

    /**
     * Same functions as {@link #queryR2UidsByThirdPartyUids(HashSet, String, R2Callback)},
     * synchronized.
     * @param thirdPartyUids The third party uids of the third party.
     */
    public ResponseQueryR2UidsByTPUidsData queryR2UidsByThirdPartyUidsSync(HashSet<String> thirdPartyUids,
                                                                           String thirdPartyType) {
        R2Logger.i("queryR2UidsByThirdPartyUidsSync() called in the thread = " + Thread.currentThread().getId());

        // Returns null for a null set or an empty type. An empty set is still queried.
        if(thirdPartyUids==null
                ||R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("queryR2UidsByThirdPartyUidsSync() called with null arguments");
            return null;
        }

        R2UidsBatchQuery r2UidsBatchQuery =
                new R2UidsBatchQuery(mAppContext, thirdPartyUids, thirdPartyType, null);
        return r2UidsBatchQuery.executeSync();

    }

    /**
     * 绑定 facebook
     * @param activity
     * @param r2Uid
     * @param facebookUid
     */
    public void connectFacebook(Activity activity, String r2Uid, String facebookUid, R2ConnectFbCallback callback) {
        R2Logger.i("connectFacebook() called in the thread = " + Thread.currentThread().getId());

        // TextUtils.isEmpty treats null and "" the same, so both end the call silently.
        if(activity==null
                || TextUtils.isEmpty(r2Uid)
                || TextUtils.isEmpty(facebookUid)
                || callback==null) {
            R2Logger.e("connectFacebook() called with null arguments");
            return;
        }

        R2ConnectFacebook r2ConnectFacebook = new R2ConnectFacebook(activity, r2Uid, facebookUid, callback);
        r2ConnectFacebook.doConnect();

    }

    /**
     * Login with new temp.
     * @param activity
     * @param callback
     */
    public void loginWithNewTemp(Activity activity, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithNewTemp() called in the thread = " + Thread.currentThread().getId());

        if(activity==null || callback==null) {
            R2Logger.e("loginWithNewTemp() called with null arguments");
            return;
        }

        R2LoginWithNewTemp loginWithNewTemp = new R2LoginWithNewTemp(activity, callback);
        loginWithNewTemp.doLogin();

    }

    /**
     * 游戏内使用：用新生成的游客 uid 登录，成功后保存登录信息和 token
     * @param act
     * @param callback
     */
    public void loginWithNewTempInGame(final Activity act, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithNewTempInGame() called in the thread = " + Thread.currentThread().getId());

        if(act==null || callback==null) {
            R2Logger.e("loginWithNewTempInGame() called with null arguments");
            return;
        }

        // Wraps the caller's callback so login info and the token are saved before the caller is
        // told of success.
        R2Callback<ResponseLoginData> innerCallback =
                new R2Callback<ResponseLoginData>() {
                    @Override
                    public void onSuccess(ResponseLoginData result) {

                        String token = result.getToken();

                        // With an empty token nothing is stored, but onSuccess is still forwarded
                        // below.
                        if(!TextUtils.isEmpty(token)) {
                            // Login info is updated before the token is saved.
                            LoginInfoUpdateUtil.update(act.getApplicationContext(), result);
                            R2NewLoginTokenUtil.saveOrUpdateLoginToken(act.getApplicationContext(), token);

                        }

                        // Called whether or not a token was saved.
                        callback.onSuccess(result);

                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    @Override
                    public void onError(R2Error error) {
                        callback.onError(error);
                    }

        };

        // A fresh UUID on every call, so each call logs in with a new guest uid. It never reuses
        // an earlier one.
        String thirdPartyUid = UUIDFactory.generateUUID();
        // "5" is the guest type, the same value loginWithNewThirdPartyUid maps to guest login. The
        // uid is never empty here, so only the inner callback's presence matters for validation.
        loginWithThirdPartyUid(thirdPartyUid, AcctConstants.ACCOUNT_TYPE_GUEST, innerCallback);

    }

    /**
     * Login with facebook.
     * @param activity
     * @param callback
     */
    public void loginWithFacebook(Activity activity, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithFacebook() called in the thread = " + Thread.currentThread().getId());

        if(activity==null || callback==null) {
            R2Logger.e("loginWithFacebook() called with null arguments");
            return;
        }

        R2LoginWithFacebook loginWithFacebook = new R2LoginWithFacebook(activity, callback);
        loginWithFacebook.doLogin();

    }

    /**
     * Login facebook sdk.
     * @param activity
     * @param callback
     */
    public void loginFacebook(Activity activity, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginFacebook() called in the thread = " + Thread.currentThread().getId());

        // Runs before the argument check, so any existing Facebook session is signed out even when
        // the call is then rejected.
        R2FacebookApi.logout();

        // A null activity or callback ends the call here, after the Facebook logout has already
        // run.
        if(activity==null || callback==null) {
            R2Logger.e("loginFacebook() called with null arguments");
            return;
        }

        R2LoginWithFacebookNoSaveToken r2LoginWithFacebookNoSaveToken = new R2LoginWithFacebookNoSaveToken(activity, callback);
        r2LoginWithFacebookNoSaveToken.doLogin();

    }

    /**
     * Get the facebook name with the unique facebook uid.
     * @param context
     * @param fbUid The unique facebook uid.
     * @return Facebook name.
     */
    public String getFacebookName(final Context context, final String fbUid) {
        R2Logger.d("R2SDK getFacebookName called, fbUid = " + fbUid);

        // Returns the result from NickNameUtils as it is, and fbUid is not checked.
        return NickNameUtils.getFbNickname(context, fbUid);
    }

    /**
     * Get the Google Games name with the unique Google Games uid.
     * @param context
     * @param googleGamesUid The unique google games uid.
     * @return Google Games name.
     */
    public String getGoogleGamesName(final Context context, final String googleGamesUid) {
        R2Logger.d("R2SDK getGoogleGamesName called, googleGamesUid = " + googleGamesUid);

        return NickNameUtils.getGoogleGamesNickname(context, googleGamesUid);
    }

    /**
     * Rate the app in the google play.
     * @param activity Activity Context.
     * @param packageName The package name of your application.
     */
    public void rateAppInGooglePlay(Activity activity, String packageName) {
        if (activity == null
                || TextUtils.isEmpty(packageName)) {
            R2Logger.e("failed to rate,invalid arguments");
            return;
        }

        R2Logger.d("start to rate => " + packageName);

        try {
            // The package name is added to the market URL without encoding.
            String marketUrl = "market://details?id=" + packageName;
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            // Restricting the intent to the Play Store package means a device without it throws,
            // which sends the call to the browser fallback below.
            marketIntent.setPackage("com.android.vending");

            int sdkVersion = Build.VERSION.SDK_INT;

            // All three branches add the same flags and start the same intent.
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                );

                activity.startActivity(marketIntent);

            } else if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {

                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                );

                activity.startActivity(marketIntent);

            } else {

                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                );

                activity.startActivity(marketIntent);

            }

        } catch (Exception e) {
            // On any failure to open the Play Store app, the catch below retries with the same
            // package in a browser URL.
            R2Logger.e("rating exception e1 => " + e.getLocalizedMessage());
            e.printStackTrace();

            // The inner catch logs a second failure, and the method then returns without any error
            // reaching the caller.
            try {
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                activity.startActivity(webIntent);

            } catch (Exception e2) {
                R2Logger.e("rating exception e2 => " + e2.getLocalizedMessage());
                e2.printStackTrace();
            }
        }

    }

}
