/*
 * Logs in with a cached token through R2Login while showing a cancelable loading dialog. On
 * success it saves the returned login info and token before reporting to the caller. doLogin
 * returns silently, with no callback, when the activity, callback, URL or token is missing.
 * Results from R2Login go through tokenLoginCallback into the three callback methods. Those
 * methods drop them once isCancelled is set by a user cancel of the dialog. cancelledWithQuit
 * decides whether a dialog cancel itself reports onCancel. It is true while a request is pending
 * and cleared before any cancel() made from code, so closing the dialog after a result adds no
 * second callback.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

public class R2LoginWithLocalToken {

    private Activity mainActivity = null;
    /**
     * Read from the R2Login callback and the dialog listener, which is why it is volatile.
     */
    private volatile R2Callback<ResponseLoginData> loginCallback = null;

    private R2Login tokenLogin = null;
    /**
     * Routes every R2Login outcome through the cancel-aware methods below, never straight to
     * loginCallback.
     */
    private R2Callback<ResponseLoginData> tokenLoginCallback = new R2Callback<ResponseLoginData>() {

        @Override
        public void onSuccess(ResponseLoginData data) {
            handleLoginResponse(data);
        }

        @Override
        public void onCancel() {
            callbackCancel();
        }

        @Override
        public void onError(R2Error e) {
            callbackError(e);
        }
    };

    /**
     * Public and read at show and cancel time; set it before doLogin to run with no dialog. Then
     * nothing can cancel the login, and isCancelled stays false.
     */
    public volatile boolean hideProgressDialog = false;
    private volatile boolean isCancelled = false;						//whether or not the progress dialog is cancelled.
    private volatile boolean cancelledWithQuit = true;				//whether or not to end the whole process when progress dialog is cancelled.
    private R2LoadingView dialog = null;
    private volatile String tokenLoginRequestUrl = null;
    private volatile String localToken = null;

    public R2LoginWithLocalToken(Activity mainActivity, String localToken, R2Callback<ResponseLoginData> loginCallback) {
        this.mainActivity = mainActivity;
        // The URL is resolved once at construction; an empty result later makes doLogin return
        // without a request.
        this.tokenLoginRequestUrl = R2RequestURL.LOGIN.getUrl(mainActivity.getBaseContext());
        this.localToken = localToken;
        this.loginCallback = loginCallback;
    }

    public void doLogin() {

        R2Logger.i("R2LoginWithLocalToken - doLogin() is called in the thread = " + Thread.currentThread().getId());

        //若不满足用本地缓存token登录的条件，交给外面处理
        if(mainActivity == null || loginCallback == null) {
            return;
        }

        if(TextUtils.isEmpty(tokenLoginRequestUrl)) {
            return;
        }

        if(TextUtils.isEmpty(localToken)) {
            return;
        }

        // The dialog is shown before the request starts, so isCancelled and cancelledWithQuit are
        // reset before any result can arrive.
        showSystemDefaultProgressDialog();
        tokenLogin = new R2Login(mainActivity.getApplicationContext(), tokenLoginCallback);
        tokenLogin.initTokenLoginData(localToken, "", "");
        tokenLogin.setRequestUrl(tokenLoginRequestUrl);
        tokenLogin.executeAsync();
    }

    private void handleLoginResponse(ResponseLoginData data) {
        R2Logger.i("Login With The Local Token Successfully");

        // A result that arrives after the user cancelled is discarded, and its token is not saved.
        if(isCancelled) {
            return;
        }

        //保存本次登录的信息
        LoginInfoUpdateUtil.update(mainActivity.getApplicationContext(), data);
        // Info and token are saved before callbackSuccess, so they are stored by the time the
        // caller's onSuccess runs.
        R2LoginTokenUtil.saveOrUpdateLoginToken(mainActivity.getApplicationContext(), data.getToken());

        callbackSuccess(data);

    }

    private void callbackSuccess(ResponseLoginData data) {

        if(isCancelled) {
            return;
        }

        // Cleared before the dialog is cancelled, so the listener marks isCancelled but does not
        // also send onCancel.
        cancelledWithQuit = false;
        cancelSystemDefaultProgressDialog();
        loginCallback.onSuccess(data);
    }

    private void callbackError(R2Error e) {

        if(isCancelled) {
            return;
        }

        cancelledWithQuit = false;
        cancelSystemDefaultProgressDialog();
        loginCallback.onError(e);
    }

    private void callbackCancel() {
        if(isCancelled) { //如果被取消了就什么都别做了！
            return;
        }

        cancelledWithQuit = false;
        cancelSystemDefaultProgressDialog();
        loginCallback.onCancel();
    }

    /**
     * try to show system default progress dialog
     */
    private void showSystemDefaultProgressDialog() {

        //if the progress dialog is not needed, just quit
        if(hideProgressDialog) {
            return;
        }

        //if the activity is null, just quit
        if(mainActivity == null || mainActivity.isFinishing()) {
            return;
        }

        //reset the dialog if not null.
        if(dialog != null) {
            // Replacing a dialog must not report a cancel; its listener also ignores it because it
            // is no longer the current dialog.
            cancelledWithQuit = false;
            dialog.cancel();
            dialog = null;
        }

        dialog = new R2LoadingView(mainActivity);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface di) {
                // Runs after cancel() returns: a dialog replaced by a newer attempt is ignored.
                if(di != dialog) {
                    return;
                }
                isCancelled = true;
                R2Logger.e("progressDialog is cancelled,now isCancelled = true");

                // This is true only for a user cancel while the request is pending, so the caller
                // gets onCancel exactly once for it.
                if(cancelledWithQuit) {
                    cancelledWithQuit = false;
                    loginCallback.onCancel();
                }
            }
        });

        // Reset for each new dialog, so a cancel from an earlier attempt does not block this
        // attempt's results.
        isCancelled = false;
        cancelledWithQuit = true;
        dialog.show();
    }

    /**
     * try cancel system default progress dialog
     */
    private void cancelSystemDefaultProgressDialog() {
        if(hideProgressDialog) {
            return;
        }

        //Attention:
        //Do not make the try block too large.
        //
        try {
            // The dialog is null when showSystemDefaultProgressDialog returned early because the
            // activity was null or finishing.
            if(dialog != null) {
                dialog.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
