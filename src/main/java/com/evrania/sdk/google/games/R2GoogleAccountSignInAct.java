/*
 * Runs one Google account sign-in inside a short-lived activity and reports the outcome to a
 * callback. launchForLogin keeps the callback in a static field and starts the activity in a new
 * task, tagging the intent with the sign-in request code. onCreate checks that tag, builds a
 * sign-in client and calls signIn. signIn either reuses the account cached by an earlier sign-in
 * or opens the sign-in screen and waits for onActivityResult. Results end in finishOnSuccess,
 * finishOnError or finishOnCancel, which hand the outcome to the stored callback and close the
 * activity through end.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.GoogleGamesUtil;

public class R2GoogleAccountSignInAct extends Activity {

    /**
     * 请求google账号登录标识
     */
    private static final int RC_SIGN_IN = 1001;

    /**
     * Intent extra key for the request code; onCreate reads it with a default of -1, so an intent
     * without it never reaches signIn.
     */
    private static final String RC_TYPE = "rc_type";

    /**
     * Static so the new activity can reach the caller's callback. Only one sign-in runs at a time:
     * a second launch before the first ends replaces it, and only the latest caller is notified.
     * It is cleared before the caller is notified, so an ended sign-in keeps no caller reachable
     * and a sign-in that the callback starts keeps its own.
     */
    private static GoogleGamesCallback<GoogleAccountInfo> mLoginCallback;

    /**
     * google login client
     */
    private GoogleSignInClient mGoogleSignInClient = null;

    /**
     * 开始登录流程，结果通过callback
     *
     * @param activity activity
     * @param callback callback
     */
    public static void launchForLogin(Activity activity, GoogleGamesCallback<GoogleAccountInfo> callback) {
        // Set before the activity starts because onCreate and the result methods run later and
        // read the callback only from this field.
        mLoginCallback = callback;
        //启动activity
        Context context = activity.getApplicationContext();
        Intent gpIntent = new Intent(context, R2GoogleAccountSignInAct.class);
        gpIntent.putExtra(RC_TYPE, RC_SIGN_IN);
        // The application context has no task of its own, and starting an activity from a
        // non-activity context without FLAG_ACTIVITY_NEW_TASK fails.
        gpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(gpIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.onCreate() called");
        Intent intent = getIntent();
        // Without an intent there is no request code to check, so the activity closes without
        // attempting sign-in.
        if (intent == null) {
            //error
            end();
            return;
        }

        // For example, an intent built by launchForLogin carries 1001 and goes on to sign-in; a
        // missing extra yields -1 and closes the activity.
        int rcType = intent.getIntExtra(RC_TYPE, -1);
        if (RC_SIGN_IN == rcType) {
            // The client is built first because signIn needs it on the path with no cached
            // account; a failed build leaves it null, which signIn then reports as error -5.
            buildGoogleSignInClient();
            //根据之前是否已经登录过google账号，执行不同的流程
            signIn();
        } else {
            //error
            end();
        }
    }

    /**
     * 初始化Google Account SignInClient
     */
    private void buildGoogleSignInClient() {
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.buildGoogleSignInClient() called");
        try {
            // Any exception while building is caught and turned into a null client, so the failure
            // only matters if an interactive sign-in is needed; a cached account still succeeds.
            mGoogleSignInClient = GoogleGamesUtil.buildGoogleAccountSignInClient(R2GoogleAccountSignInAct.this, null);
        } catch (Exception e) {
            mGoogleSignInClient = null;
            GoogleGamesLogger.d("exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 根据之前是否已经登录过google账号，执行不同的流程
     */
    private void signIn() {
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.signIn() called");
        // Returns the account cached by Google Sign-In from an earlier sign-in in this app, or
        // null; a cached account skips the sign-in screen entirely.
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(R2GoogleAccountSignInAct.this);
        if (null != signInAccount) {
            //已经登录过
            GoogleGamesLogger.d("already logged in with google account,try to get the account info");
            onGoogleAccountLoggedInSuccessfully(signInAccount);
        } else {
            GoogleGamesLogger.d("start the google account login process");
            //登录
            if (null == mGoogleSignInClient) {
                GoogleGamesLogger.e("failed to build the Google SignIn Client");
                finishOnError(new GoogleGamesError(-5, "failed to build the Google SignIn Client"));
                return;
            }
            // The chosen account or the failure comes back through onActivityResult under the same
            // request code.
            startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.onActivityResult() called => requestCode : " + requestCode + ", resultCode : " + resultCode);
        // Only the result of the sign-in screen started in signIn is handled here.
        if (requestCode == RC_SIGN_IN) {
            // A user cancel is reported through onCancel; any other non-success result through
            // onError with code -1.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // The cancel status is checked before success, and a null result or status falls
            // through to the error branch; for example, a successful status with no account also
            // ends as error -1.
            if (result != null && result.getStatus() != null
                    && result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                finishOnCancel();
            } else if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
                GoogleGamesLogger.d("onActivityResult:login successfully");
                onGoogleAccountLoggedInSuccessfully(result.getSignInAccount());
            } else {
                GoogleGamesLogger.e("onActivityResult:failed after the login process");
                String errorMsg =

                        "Unknown Error";
                // The message falls back to "Unknown Error" when the result or status is null, or
                // when the status message is null or empty.
                if (result != null && result.getStatus() != null) {
                    GoogleGamesLogger.e("getStatus => " + result.getStatus());
                    errorMsg =
                            result.getStatus().getStatusMessage();
                    if (errorMsg == null || errorMsg.isEmpty()) {
                        errorMsg =
                                "Unknown Error";
                    }
                }
                finishOnError(new GoogleGamesError(-1, errorMsg));
            }
        }
    }


    /**
     * Requires a non-empty account id; the display name may be null and is passed on as is. A null
     * account or an empty id ends as error -2.
     */
    private void onGoogleAccountLoggedInSuccessfully(GoogleSignInAccount signInAccount) {

        if (signInAccount != null && !TextUtils.isEmpty(signInAccount.getId())) {
            String id = signInAccount.getId();
            String name = signInAccount.getDisplayName();
            finishOnSuccess(new GoogleAccountInfo(id, name));
        } else {
            finishOnError(new GoogleGamesError(-2, "failed to get the account info"));
        }


    }

    /**
     * 登录过程失败，清理并通知
     *
     * @param error 错误
     */
    private void finishOnError(GoogleGamesError error) {
        GoogleGamesLogger.e("R2GoogleAccountSignInAct.finishOnError() called, error : " + error);
        GoogleGamesCallback<GoogleAccountInfo> callback = mLoginCallback;
        mLoginCallback = null;
        if (callback != null) {
            callback.onError(error);
        }
        // The activity finishes only after the callback returns, so the caller handles the error
        // while this activity is still open.
        end();
    }

	/*
    登录过程 cancel 处理
	 */

    private void finishOnCancel() {
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.finishOnCancel() called");
        GoogleGamesCallback<GoogleAccountInfo> callback = mLoginCallback;
        mLoginCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
        // As in finishOnError, the activity finishes only after the caller's onCancel returns.
        end();
    }

    /**
     * login 操作完成，通知调用方
     *
     * @param info google login info
     */
    private void finishOnSuccess(GoogleAccountInfo info) {
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.finishOnSuccess() called");
        GoogleGamesLogger.d("GoogleAccountInfo => " + info.toString());
        // The uid and name are handed to the preference helper before the callback is notified.
        SharedPreferenceUtil.putGoogleAccountIdNameMapping(this.getBaseContext(), info.getUid(), info.getName());
        GoogleGamesCallback<GoogleAccountInfo> callback = mLoginCallback;
        mLoginCallback = null;
        if (callback != null) {
            callback.onSuccess(info);
        }
        end();
    }

    /**
     * The lifecycle overrides from here to onDestroy only log the call; sign-in does not depend on
     * them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onStart() called");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onResume() called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onStop() called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onPause() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onDestroy() called");
    }

    /**
     * Shared exit that drops the client reference and then finishes the activity; it does not
     * touch the stored callback.
     */
    private void end() {
        mGoogleSignInClient = null;
        finish();
    }
}
