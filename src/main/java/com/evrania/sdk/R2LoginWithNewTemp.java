/*
 * Runs a guest-type login for an Activity. doLogin shows a progress dialog and builds an R2Login
 * request. The request uses the stored login token, or otherwise a temp login id that is read from
 * storage or newly made as a UUID. doRequest runs the request on an R2SdkAsyncTask, and
 * handleResponse turns the result into exactly one of onSuccess, onError or onCancel, posted to
 * the main-looper handler after the dialog is closed. The shared isCancelled flag stops later
 * steps once the user cancels the dialog, and cancelledWithQuit decides whether a dialog cancel
 * itself reports onCancel.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

import java.io.File;

public class R2LoginWithNewTemp {

    public Activity mainActivity;
    public R2Callback<ResponseLoginData> loginCallback;

    //request third party uid type
    private String requestThirdPartyUidType;

    //login token
    private String r2LoginToken;

    /**
     * Bound to the activity's main looper, so every callback and every dialog cancel from the quit
     * methods runs on the UI thread.
     */
    private Handler handler;
    /**
     * One error object, filled in just before quitOnError posts it.
     */
    private R2Error r2Error;

    private R2Login r2Login;
    // progress dialog
    private R2LoadingView dialog;
    /**
     * True once the current dialog has been cancelled; handleResponse and each quit method return
     * early while it is set.
     */
    private volatile boolean isCancelled = false;
    /**
     * When true, a dialog cancel reports onCancel to the caller; it is set false before this class
     * cancels the dialog itself.
     */
    private volatile boolean cancelledWithQuit = true;
    /**
     * When false, no dialog is shown, so isCancelled is never set by a cancel and keeps its last
     * value.
     */
    private boolean isProgressDialogUsed = true;   // default true

    private boolean isLoginInGame;

    private boolean isSaveLoginToken;

    /**
     * Defaults to the guest account type; with this constructor isLoginInGame and isSaveLoginToken
     * stay false, so no token is saved.
     */
    public R2LoginWithNewTemp(Activity mainActivity, R2Callback<ResponseLoginData> loginCallback) {
        this.mainActivity = mainActivity;
        this.loginCallback = loginCallback;
        this.requestThirdPartyUidType = AcctConstants.ACCOUNT_TYPE_GUEST;
        this.handler = new Handler(mainActivity.getMainLooper());
        this.r2Error = new R2Error();
    }

    /**
     * Chains through the three-argument constructor, so the two-argument one still sets up the
     * handler and error object.
     */
    public R2LoginWithNewTemp(Activity activity, boolean isSaveLoginToken, boolean isLoginInGame, R2Callback<ResponseLoginData> callback) {
        this(activity, isSaveLoginToken, callback);

        this.isLoginInGame = isLoginInGame;
    }

    public R2LoginWithNewTemp(Activity activity, boolean isSaveLoginToken, R2Callback<ResponseLoginData> callback) {
        this(activity, callback);

        this.isSaveLoginToken = isSaveLoginToken;
    }

    public boolean isProgressDialogUsed() {
        return this.isProgressDialogUsed;
    }

    public void setProgressDialogUsed(boolean isProgressDialogUsed) {
        this.isProgressDialogUsed = isProgressDialogUsed;
    }

    /**
     * An earlier dialog is cancelled with cancelledWithQuit false, and its listener then sees a
     * newer dialog and ignores the cancel, so replacing a dialog never reports onCancel.
     */
    private void showSystemDefaultProgressDialog() {
        if(!isProgressDialogUsed) {
            return;
        }

        if (dialog != null) {
            cancelledWithQuit = false; // we just want to change callback cancelled, so set cancelledWithQuit to false
            dialog.cancel();
            dialog = null;
        }

        dialog = new R2LoadingView(mainActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs after cancel() returns: a dialog replaced by a newer attempt is ignored.
                if (dialog != R2LoginWithNewTemp.this.dialog) {
                    return;
                }
                isCancelled = true;
                R2Logger.e("progressDialog is cancelled,now isCancelled = true");
                // Only a cancel not started by a quit method gets here with the flag true, since
                // each quit method clears it first.
                if (cancelledWithQuit) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            loginCallback.onCancel();
                        }
                    });
                }
            }
        });
        // Both flags start fresh for the new dialog; the old dialog's listener ignores it.
        isCancelled = false; // when show dialog, set isCancelled to false
        cancelledWithQuit = true;
        dialog.show();
    }

    /**
     * The listener still runs for this cancel and sets isCancelled, so any later quit call returns
     * early.
     */
    private void cancelSystemDefaultProgressDialog() {
        if(!isProgressDialogUsed) {
            return;
        }

        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * start login, with the saved token if there is one, otherwise with the temp loginId
     */
    public void doLogin() {
        // With the dialog on, showing it resets isCancelled to false, so this check only stops a
        // login when the dialog is off and the flag was left set.
        showSystemDefaultProgressDialog();
        if (isCancelled) {
            return;
        }

        // A new request object is made for each attempt, so token and temp login data never mix.
        r2Login = new R2Login(mainActivity.getApplicationContext(), null);

        // login in game,  delete current previous login state,
        if(isLoginInGame) {
            // Both stored states are removed first, so a stored token cannot be used for an
            // in-game login.
            deleteLoginToken();
            deleteTempLoginId();

            doTempLogin();
            return;
        }

        r2LoginToken = R2LoginTokenUtil.getLoginToken(mainActivity.getApplicationContext());

        // A null or empty stored token falls back to the temp login.
        if (!TextUtils.isEmpty(r2LoginToken)) {
            doTokenLogin();
        } else {
            doTempLogin();
        }
    }

    /*
     * "thirdPartyUidType": 5 only
	 */
    private void doTempLogin() {
        // Reuses the stored id or makes a new UUID, and saves it either way.
        String tempLoginId = getTempLoginId();
        R2Logger.e("doNewTempLogin() is called, tempLoginId = " + tempLoginId);
        r2Login.initThirdPartyUidLoginData(tempLoginId, requestThirdPartyUidType);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mainActivity.getBaseContext()));
        doRequest();
    }

    private void doTokenLogin() {
        R2Logger.d("doTokenLogin is called");
        r2Login.initTokenLoginData(r2LoginToken,"","");
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mainActivity.getBaseContext()));
        doRequest();

    }

    /**
     * Any earlier task is cancelled and dropped before the isCancelled check, so a cancelled login
     * also stops the old request and only one task runs per instance.
     */
    private void doRequest() {

        if (loginWithR2SdkAsyncTask != null) {
            loginWithR2SdkAsyncTask.cancel(true);
            loginWithR2SdkAsyncTask = null;
        }

        if (isCancelled) {
            return;
        }

        loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {
            @Override
            public Activity getOwnerActivity() {
                return mainActivity;
            }

            @Override
            protected ResponseLoginData doInBackground() {
                // A null result is treated by handleResponse as a network failure.
                if (r2Login != null) {
                    return r2Login.executeSync();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ResponseLoginData result) {
                handleResponse(result);
            }

            // Left empty, so a task cancelled by doRequest reports nothing to the caller.
            @Override
            protected void onCancelled() {
            }

        };

        loginWithR2SdkAsyncTask.execute();
    }

    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;
    /**
     * Kept as a field because the runnable posted by quitOnSuccess reads it later.
     */
    private ResponseLoginData responseLoginData = null;

    private void handleResponse(ResponseLoginData responseData) {
        // A result that arrives after the user cancelled is dropped, because the caller has
        // already had onCancel.
        if (isCancelled) {
            return;
        }
        responseLoginData = responseData;
        if (responseLoginData == null) {
            R2Logger.e("Login Failed [network problems]");
            // A null response is reported as code "-404".
            r2Error.setCode("-404");
            r2Error.setDesc("network problems");
            quitOnError();
        } else {
            R2Logger.e("Login Succeeded - " + responseLoginData.toString());
            String code = responseLoginData.getCode();
            String desc = responseLoginData.getMsg();

            // Null code and message become "", so the error passed to onError never holds null.
            if (code == null) {
                code = "";
            }
            if (desc == null) {
                desc = "";
            }


            // Any code other than RESPONSE_OK goes to onError with the server's code and message;
            // for example, a null code becomes "" and is reported as code "".
            if (R2Constants.RESPONSE_OK.equals(code)) {
                try {
                    R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
                    R2Logger.i("login token received = " + !TextUtils.isEmpty(responseLoginData.getToken()));
                    R2Logger.i("fb uid = " + responseLoginData.getFBUid());
                    R2Logger.i("gp uid = " + responseLoginData.getGPUid());
                    R2Logger.i("bound r2 account = " + responseLoginData.getBoundR2Account());
                    R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
                    R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());

                    // Only instances built with isSaveLoginToken true store the login info and
                    // token.
                    if(isSaveLoginToken) {
                        R2Logger.i("Login Successfully,get the valid token and save or update it now");
                        LoginInfoUpdateUtil.update(mainActivity.getApplicationContext(), responseLoginData);
                        R2LoginTokenUtil.saveOrUpdateLoginToken(mainActivity.getApplicationContext(), responseLoginData.getToken());
                    }


                    quitOnSuccess();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    quitOnCancel();
                }
            } else {
                r2Error.setCode(code);
                r2Error.setDesc(desc);
                quitOnError();
            }
        }
    }

    /**
     * isCancelled is checked before posting so a login the user cancelled does not report twice.
     */
    private void quitOnSuccess() {
        if (isCancelled) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Cleared before the cancel so the dialog listener does not post a second onCancel
                // on top of this callback.
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();
                loginCallback.onSuccess(responseLoginData);
            }
        });
    }

    private void quitOnError() {
        if (isCancelled) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();
                loginCallback.onError(r2Error);
            }
        });
    }

    private void quitOnCancel() {
        if (isCancelled) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();
                loginCallback.onCancel();
            }
        });
    }

    /**
     * The id is saved back even when it was already stored.
     */
    private String getTempLoginId() {
        String tempLoginId = R2NewTempLoginUtil.getTempLoginId(mainActivity.getApplicationContext());

        if (TextUtils.isEmpty(tempLoginId)) {
            tempLoginId = generateTempLoginId();
        }
        R2NewTempLoginUtil.saveTempLoginId(mainActivity.getApplicationContext(), tempLoginId);

        return tempLoginId;
    }

    /**
     * Removes both copies of the token file: the path given by R2Constants and the one under the
     * app files directory.
     */
    private void deleteLoginToken(){
        String newTokenSaveAppFilePath = mainActivity.getApplicationContext().getFilesDir().getAbsolutePath();
        String newTokenSaveSDCardPath = R2Constants.getNewTokenSavePath(mainActivity.getApplicationContext());
        String newTokenSaveAppPath = newTokenSaveAppFilePath + File.separator + R2Constants.getNewTokenSaveName();
        R2Logger.e("newTokenSaveSDCardPath = " + newTokenSaveSDCardPath);
        R2Logger.e("newTokenSaveAppFilePath = " + newTokenSaveAppPath);
        deleteFile(newTokenSaveSDCardPath);
        deleteFile(newTokenSaveAppPath);
    }

    private void deleteTempLoginId() {
        String tempLoginIdAppFilePath = mainActivity.getApplicationContext().getFilesDir().getAbsolutePath();
        String tempLoginIdSDCardPath = R2Constants.getUnEncryptedNewTempLoginIdSavePath(mainActivity.getApplicationContext());
        String tempLoginIdAppPath = tempLoginIdAppFilePath + File.separator + R2Constants.getUnEncryptedNewTempLoginIdSaveName();
        R2Logger.e("tempLoginIdSDCardPath = " + tempLoginIdSDCardPath);
        R2Logger.e("tempLoginIdAppFilePath = " + tempLoginIdAppPath);

        deleteFile(tempLoginIdSDCardPath);
        deleteFile(tempLoginIdAppPath);
    }

    /**
     * An empty path is skipped, a missing file is left alone, and any exception is logged instead
     * of thrown, so login goes on.
     */
    private void deleteFile(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return;
            }


            File deleteFileObj = new File(filePath);
            if (deleteFileObj.exists()) {
                boolean result = deleteFileObj.delete();
                R2Logger.e("delete file, path = " + filePath + "----- result :" + result);
            }
        } catch (Exception ex) {
            R2Logger.e("deleteFile failed()");
            ex.printStackTrace();
        }
    }

    private String generateTempLoginId() {
        return UUIDFactory.generateUUID();
    }


}
