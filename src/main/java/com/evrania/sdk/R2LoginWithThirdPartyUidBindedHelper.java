/*
 * Turns a third-party account uid, supplied by a subclass, into a server login and reports a
 * single outcome to the caller's callback. doLogin creates a Handler on the calling thread and
 * then asks the subclass to do its own login; the subclass hands back the uid through
 * onThirdPartyLoginFinished. That method shows a progress dialog, reads the stored login token and
 * old temp account, and picks one of four login routes. Each route builds an R2Login and runs it
 * in the background through doRequest, and handleResponse acts on the reply. The isCancelled flag
 * is set when the progress dialog is cancelled and is checked at each step, so doLogin must run
 * first because the later steps post through its handler.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.R2OldTempAccountHelper;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.widget.LoginChoiceDialog;
import com.evrania.sdk.widget.R2LoadingView;

import java.io.File;

/**
 * @desc 根据第三方uid自动登录的基类
 */
public abstract class R2LoginWithThirdPartyUidBindedHelper {
    /**
     * Set to true by the progress dialog's cancel listener and never cleared until a new dialog is
     * shown. Route methods, handleResponse and the quitOn methods all return early once it is set.
     * It is volatile, so reads from any thread see the latest write.
     */
    private volatile boolean isCancelled = false; // 是否被取消
    /**
     * True means a cancel of the current dialog came from the user and must be reported as
     * onCancel. The quitOn methods and dialog replacement set it to false before calling cancel(),
     * so the listener does not send a second callback.
     */
    private volatile boolean cancelledWithQuit = true;

    // 登录网络请求时使用的进度对话框
    private R2LoadingView dialog = null;
    /**
     * When false, no dialog is ever shown, so nothing sets isCancelled during this attempt.
     */
    private boolean isProgressDialogUsed = true;

    public Activity mainActivity = null; // 主页面

    /**
     * Bound to the Looper of the thread that calls doLogin. The quitOn methods and the cancel
     * listener post through it, so every result reaches loginCallback on that thread.
     */
    private Handler handler = null; // android ui handler

    /**
     * Sent with the uid in the token, old temp and uid logins. It also chooses the hint strings
     * and whether a logout runs when the choice dialog is declined.
     */
    private String requestThirdPartyUidType = ""; // 请求登录时参数里带的第三方账号类型

    /** 外界传入的回调 */
    public R2Callback<ResponseLoginData> loginCallback = null;

    /** R2服务器返回的错误 */
    R2Error r2Error = null;

    /** 第三方返回的第三方账号UID */
    public String thirdPartyUid = "";

    /** 当前设备上的令牌 */
    public String r2LoginToken = "";

    /** 当前设备上的旧临时账号ID */
    public String oldTempAccount = "";

    /** R2 SDK任务 */
    private R2Login r2Login = null;

    /** 正在执行token登陆 */
    private boolean isDoingTokenLogin = false;

    /** 登陆后台处理 */
    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;

    /** 登陆成功返回的数据 */
    private ResponseLoginData responseLoginData = null;

    /** 账号切换对话框 */
    LoginChoiceDialog accountSwitchDialog = null;

    public R2LoginWithThirdPartyUidBindedHelper(Activity mainActivity, String requestThirdPartyUidType,
        R2Callback<ResponseLoginData> myCallbackListener) {
        this.mainActivity = mainActivity;
        this.requestThirdPartyUidType = requestThirdPartyUidType;
        this.loginCallback = myCallbackListener;
        // Created once and reused; its code and desc are overwritten before each error is
        // reported.
        this.r2Error = new R2Error();
    }

    public boolean isProgressDialogUsed() {
        return isProgressDialogUsed;
    }

    public void setProgressDialogUsed(boolean isProgressDialogUsed) {
        this.isProgressDialogUsed = isProgressDialogUsed;
    }

    /**
     * 显示系统默认对话框
     */
    private void showSystemDefaultProgressDialog() {
        if (!this.isProgressDialogUsed) {
            return;
        }

        // A dialog from an earlier attempt is cancelled quietly. Clearing cancelledWithQuit stops
        // it from reporting onCancel, and the identity check in the listener ignores it as well.
        if (dialog != null) {
            cancelledWithQuit = false;
            dialog.cancel();
            dialog = null;
        }

        dialog = new R2LoadingView(mainActivity);
        // Touching outside the dialog does not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs after cancel() returns: a dialog replaced by a newer attempt is ignored.
                if (dialog != R2LoginWithThirdPartyUidBindedHelper.this.dialog) {
                    return;
                }
                // Any cancel of the current dialog sets this, including the dismissal done by a
                // quitOn method. That blocks every later step of this attempt.
                isCancelled = true;
                R2Logger.e("progressDialog is cancelled,now isCancelled = true");
                // Only a cancel not started by a quitOn method reports onCancel, and it is posted
                // to the UI handler.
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
        isCancelled = false;
        cancelledWithQuit = true;
        dialog.show();
    }

    /**
     * 取消系统默认对话框
     */
    private void cancelSystemDefaultProgressDialog() {
        if (!this.isProgressDialogUsed) {
            return;
        }

        if (dialog != null) {
            // cancel() fires the listener above, which marks the attempt as cancelled.
            dialog.cancel();
        }
    }

    /**
     * 执行登录请求
     */
    public void doLogin() {
        R2Logger.i("R2LoginWithThirdPartyUidHelper - doLogin() is called in the thread = " + Thread.currentThread().getId());
        // With no activity or no callback the call returns silently, with no callback at all.
        if (mainActivity == null || loginCallback == null) {
            return;
        }

        try {
            R2Logger.i("R2LoginWithThirdPartyUidHelper - Handler is created in the thread = " + Thread.currentThread().getId());
            // Handler() with no argument uses the current thread's Looper and throws on a thread
            // that has none. That throw is caught here and reported as -1001.
            handler = new Handler();
        } catch (Exception e) {
            e.printStackTrace();
            handler = null;
        }

        if (handler == null) {
            r2Error.setCode("-1001");
            r2Error.setDesc("hanlder should be created in the ui thread");
            // 没有handler可用，直接回调错误
            if (!isCancelled) {
                loginCallback.onError(r2Error);
            }
            return;
        }

        // 进行第三方登录
        doThirdPartyLogin();
    }

    /**
     * 需要子类复写，完成第三方登录的请求
     */
    abstract public void doThirdPartyLogin();

    /**
     * 第三方登录完成
     * 
     * @desc 被子类拿来调用的方法，子类向此方法传递第三方的uid
     * @param thirdPartyUid 第三方账号uid
     */
    public void onThirdPartyLoginFinished(String thirdPartyUid) {
        // step1: 显示进度对话框
        showSystemDefaultProgressDialog();

        // step2: 记录获取到的第三方账号uid，并读取本地令牌和旧临时账号
        this.thirdPartyUid = thirdPartyUid;
        // If either read fails, the value falls back to an empty string, so the next route in the
        // chain is tried instead.
        try {
            this.r2LoginToken = R2LoginTokenUtil.getLoginToken(mainActivity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            this.r2LoginToken = "";
        }

        try {
            this.oldTempAccount = R2OldTempAccountHelper.getOldTempAccount(mainActivity.getBaseContext());
        } catch (Exception e) {
            e.printStackTrace();
            this.oldTempAccount = "";
        }

        // step3: 对第三方uid、r2token、旧临时账号进行日志打印
        if (R2Checker.isStringNotNullAndEmpty(this.thirdPartyUid)) {
            R2Logger.i("onThirdPartyLoginFinished is called with thirdPartyUid=" + this.thirdPartyUid);
        } else {
            R2Logger.i("onThirdPartyLoginFinished is called with thirdPartyUid=null");
        }
        if (R2Checker.isStringNotNullAndEmpty(this.r2LoginToken)) {
            // The token value itself is masked in the log.
            R2Logger.i("onThirdPartyLoginFinished is called with r2LoginToken=******");
        } else {
            R2Logger.i("onThirdPartyLoginFinished is called with r2LoginToken=null");
        }
        if (R2Checker.isStringNotNullAndEmpty(this.oldTempAccount)) {
            R2Logger.i("onThirdPartyLoginFinished is called with oldTempAccount=" + this.oldTempAccount);
        } else {
            R2Logger.i("onThirdPartyLoginFinished is called with oldTempAccount=null");
        }

        // The first non-empty value wins. For example, a token plus a uid gives a token login
        // carrying the uid. No token but an old temp account gives an old temp login. Only a uid
        // gives a uid login. Nothing at all gives a guest login.
        if (R2Checker.isStringNotNullAndEmpty(this.r2LoginToken)) {
            // 有r2token：使用令牌登录
            doTokenLogin();
        } else if (R2Checker.isStringNotNullAndEmpty(this.oldTempAccount)) {
            // 没有r2token，有旧临时账号：使用旧临时账号登录
            doOldTempAccountLogin();
        } else if (R2Checker.isStringNotNullAndEmpty(this.thirdPartyUid)) {
            // 没有r2token和旧临时账号，有第三方uid：使用第三方uid登录
            doThirdPartyUidLogin();
        } else {
            // 第三方登录没有成功或者取消，且本地没有登陆令牌，则使用新的临时账号登录
            R2Logger.e("tp login cancel or failed , and login token not exists, so doNewTempLogin and save token");
            doNewTempLogin();
        }
    }

    /**
     * doTokenLogin:使用token进行登录
     */
    private void doTokenLogin() {
        if (isCancelled) {
            return;
        }

        R2Logger.i("doTokenLogin() is called");
        // A new R2Login is built for each attempt and replaces the field, so the background task
        // in doRequest executes this request.
        this.r2Login = new R2Login(mainActivity.getApplicationContext(), null);

        if (R2Checker.isStringNotNullAndEmpty(this.thirdPartyUid)) {
            this.r2Login.initTokenLoginData(this.r2LoginToken, this.thirdPartyUid, this.requestThirdPartyUidType);
        } else {
            // Without a uid, the account type is sent empty too, so the token logs in on its own.
            this.r2Login.initTokenLoginData(this.r2LoginToken, "", "");
        }

        this.r2Login.setRequestUrl(getNewLoginRequestURL());
        // This remembers that the current request is a token login. If the user declines the
        // account-switch dialog, the token route is retried.
        isDoingTokenLogin = true;
        doRequest();
    }

    /**
     * doThirdPartyUidLogin:使用第三方UID进行登录
     */
    private void doThirdPartyUidLogin() {
        if (isCancelled) {
            return;
        }

        R2Logger.i("doThirdPartyUidLogin() is called");
        this.r2Login = new R2Login(mainActivity.getApplicationContext(), null);
        this.r2Login.initThirdPartyUidLoginData(this.thirdPartyUid, this.requestThirdPartyUidType);
        this.r2Login.setRequestUrl(getNewLoginRequestURL());
        isDoingTokenLogin = false;
        doRequest();
    }

    /**
     * doNewTempAccountLogin:使用新临时账号进行登录
     */
    private void doNewTempAccountLogin() {
        if (isCancelled) {
            return;
        }

        R2Logger.i("doNewTempAccountLogin() is called");
        this.r2Login = new R2Login(mainActivity.getApplicationContext(), null);
        // Same flow as the other routes, but the request data comes from initNewTempLoginData.
        this.r2Login.initNewTempLoginData();
        this.r2Login.setRequestUrl(getNewLoginRequestURL());
        isDoingTokenLogin = false;
        doRequest();
    }

    /**
     * doOldTempAccountLogin:使用旧临时账号进行登录
     */
    private void doOldTempAccountLogin() {
        if (isCancelled) {
            return;
        }

        R2Logger.i("doOldTempAccountLogin() is called");
        // Reached from a declined choice dialog when no old temp account exists; the attempt then
        // ends as a cancel.
        if (R2Checker.isStringNullOrEmpty(this.oldTempAccount)) {
            quitOnCancel();
            return;
        }

        this.r2Login = new R2Login(mainActivity.getApplicationContext(), null);
        if (R2Checker.isStringNotNullAndEmpty(this.thirdPartyUid)) {
            this.r2Login.initOldTempLoginData(this.oldTempAccount, this.thirdPartyUid, this.requestThirdPartyUidType);
        } else {
            this.r2Login.initOldTempLoginData(this.oldTempAccount, "", "");
        }

        // Only this route uses the OLD_ACCOUNT_LOGIN URL; every other route uses LOGIN.
        this.r2Login.setRequestUrl(getOldLoginRequestURL());
        isDoingTokenLogin = false;
        doRequest();
    }

    /**
     * doNewTempLogin:使用新临时账号进行登录
     */
    private void doNewTempLogin() {
        R2Logger.d("doNewTempLogin() called");
        if (isCancelled) {
            return;
        }

        R2Logger.i("doNewTempLogin() is called");
        this.r2Login = new R2Login(mainActivity.getApplicationContext(), null);
        // The guest id is sent as a uid of type ACCOUNT_TYPE_GUEST to the normal login URL.
        this.r2Login.initThirdPartyUidLoginData(getTempLoginId(), AcctConstants.ACCOUNT_TYPE_GUEST);
        this.r2Login.setRequestUrl(getNewLoginRequestURL());
        isDoingTokenLogin = false;
        doRequest();
    }

    private String getTempLoginId() {
        // A stored id is reused, so repeated guest logins on a device send the same id. A fresh
        // UUID is made only when none is stored.
        String tempLoginId = R2NewTempLoginUtil.getTempLoginId(mainActivity.getApplicationContext());
        if (TextUtils.isEmpty(tempLoginId)) {
            tempLoginId = generateTempLoginId();
        }

        // 更新TempLoginId的本地保存，用于下次登陆使用
        R2NewTempLoginUtil.saveTempLoginId(mainActivity.getApplicationContext(), tempLoginId);

        R2Logger.e("tempLoginId = " + tempLoginId);
        return tempLoginId;
    }

    private String generateTempLoginId() {
        return UUIDFactory.generateUUID();
    }

    private String getNewLoginRequestURL() {
        return R2RequestURL.LOGIN.getUrl(mainActivity.getBaseContext());
    }

    private String getOldLoginRequestURL() {
        return R2RequestURL.OLD_ACCOUNT_LOGIN.getUrl(mainActivity.getBaseContext());
    }

    private void doRequest() {
        // 取消以前的任务，执行此任务
        if (loginWithR2SdkAsyncTask != null) {
            loginWithR2SdkAsyncTask.cancel(true);
            loginWithR2SdkAsyncTask = null;
        }

        // This check comes after the old task is cancelled, so a cancelled attempt leaves no
        // request running.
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
                // The r2Login field is read when the background work runs, so the most recent
                // R2Login is executed.
                if (r2Login != null) {
                    return r2Login.executeSync();
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ResponseLoginData result) {
                // The result reaches handleResponse only through onPostExecute.
                handleResponse(result);
            }

            @Override
            protected void onCancelled() {
                // 请求被中断，不处理登录结果
            }
        };

        loginWithR2SdkAsyncTask.execute();
    }

    private void handleResponse(ResponseLoginData responseLoginData) {
        if (isCancelled) {
            return;
        }

        // Stored in a field so the runnable posted by quitOnSuccess reads it later.
        this.responseLoginData = responseLoginData;

        // 处理登录返回
        if (this.responseLoginData == null) {
            // A null reply means executeSync returned nothing. It is reported as -404 "network
            // problems".
            R2Logger.e("Login Failed [network problems]");

            // 服务器遇到了问题或者网络访问失败
            r2Error.setCode("-404");
            r2Error.setDesc("network problems");
            quitOnError();
        } else {
            R2Logger.e("Login Succeeded - " + this.responseLoginData.toString());
            String code = this.responseLoginData.getCode();
            String msg = this.responseLoginData.getMsg();

            // Null code and msg become empty strings, so the comparisons below and setDesc never
            // see null.
            if (code == null) {
                code = "";
            }

            if (msg == null) {
                msg = "";
            }

            if (R2Constants.RESPONSE_OK.equals(code)) {

                try {
                    // 登录成功
                    R2Logger.i("r2 uid = " + this.responseLoginData.getR2Uid());
                    R2Logger.i("login token exists = " + R2Checker.isStringNotNullAndEmpty(this.responseLoginData.getToken()));
                    R2Logger.i("fb uid = " + this.responseLoginData.getFBUid());
                    R2Logger.i("gp uid = " + this.responseLoginData.getGPUid());
                    R2Logger.i("bound r2 account = " + this.responseLoginData.getBoundR2Account());
                    R2Logger.i("r2 username = " + this.responseLoginData.getR2UserName());
                    R2Logger.i("r2 email account = " + this.responseLoginData.getR2EmailAccount());

                    R2Logger.i("Login Successfully,get the valid token and save or update it now");
                    // Login info and the token are saved before success is reported. The next
                    // onThirdPartyLoginFinished then finds the token and takes the token route.
                    LoginInfoUpdateUtil.update(mainActivity.getApplicationContext(), this.responseLoginData);
                    R2LoginTokenUtil.saveOrUpdateLoginToken(mainActivity.getApplicationContext(), this.responseLoginData.getToken());

                    quitOnSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If saving or logging throws, the attempt ends as a cancel rather than a
                    // success.
                    quitOnCancel();
                }
            } else if ("1008".equals(code)) {
                // 有针对的需要处理的错误码，采用针对的方法进行处理
                handle1008Error();
            } else if ("1009".equals(code)) {
                handle1009Error();
            } else if ("1010".equals(code)) {
                handle1010Error();
            } else if ("1001".equals(code) && TextUtils.isEmpty(thirdPartyUid)) {
                // With a third-party uid, 1001 takes the generic error branch below.
                handle1001Error();
            } else {
                // 其他错误码，采用统一的错误处理方式
                r2Error.setCode(code);
                r2Error.setDesc(msg);
                // Any other code is passed through unchanged. For example, code "2000" with msg
                // "x" reaches onError as code "2000", desc "x".
                quitOnError();
            }
        }
    }

    /**
     * 处理1001错误
     * 
     */
    private void handle1001Error() {
        R2Logger.e("handle1001Error called");
        // 没有第三方uid时，清理本地token，并以新临时账号重新发起登陆
        if (TextUtils.isEmpty(thirdPartyUid)) {
            // Both the older and the newer token files are deleted, each from the path R2Constants
            // gives and from the app files directory, so no stored token remains.
            String tokenSavePath = R2Constants.getTokenSavePath(mainActivity.getApplicationContext());
            String tokenSaveAppFilePath = mainActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + R2Constants.getTokenSaveName();
            R2Logger.e("tokenSaveSDCardPath = " + tokenSavePath);
            R2Logger.e("tokenSaveAppFilePath = " + tokenSaveAppFilePath);
            deleteTokenFile(tokenSavePath);
            deleteTokenFile(tokenSaveAppFilePath);

            String newTokenSavePath = R2Constants.getNewTokenSavePath(mainActivity.getApplicationContext());
            String newTokenSaveAppFilePath = mainActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + R2Constants.getNewTokenSaveName();
            R2Logger.e("newTokenSaveSDCardPath = " + newTokenSavePath);
            R2Logger.e("newTokenSaveAppFilePath = " + newTokenSaveAppFilePath);
            deleteTokenFile(newTokenSavePath);
            deleteTokenFile(newTokenSaveAppFilePath);

            // A guest login is restarted through R2SDK while the progress dialog stays open. Its
            // outcome is forwarded through the quitOn methods, which still respect isCancelled.
            R2SDK.getInstance(mainActivity.getApplicationContext()).loginWithNewTemp(mainActivity, new R2Callback<ResponseLoginData>() {

                @Override
                public void onSuccess(ResponseLoginData loginData) {
                    responseLoginData = loginData;
                    quitOnSuccess();
                }

                @Override
                public void onError(R2Error r2Error) {
                    R2LoginWithThirdPartyUidBindedHelper.this.r2Error = r2Error;
                    quitOnError();
                }

                @Override
                public void onCancel() {
                    quitOnCancel();
                }

            });
        }

    }

    private void deleteTokenFile(String tokenFilePath) {
        // Empty paths and missing files are skipped. A failed delete is only logged and never
        // stops the 1001 handling.
        if(TextUtils.isEmpty(tokenFilePath))
            return;
        
        try {
            File tokenFile = new File(tokenFilePath);
            if(tokenFile.exists()){
                R2Logger.e("delete token file, path = " + tokenFilePath + "----- result :" + tokenFile.delete());
            }
        } catch (Exception e) {
            R2Logger.e("deleteTokenFile called()");
            e.printStackTrace();
        }
    }

    /**
     * handle1008Error : 处理1008错误
     */
    private void handle1008Error() {
        // 1008 prompts the user to create a new account. 1009 and 1010 use the switch-account
        // prompt.
        if (isCancelled) {
            return;
        }

        // 提示创建新账号
        showAccountSwitchDialog(getCreateNewAccountHintId());
    }

    /**
     * handle1009Error : 处理1009错误
     */
    private void handle1009Error() {
        if (isCancelled) {
            return;
        }

        // 提示切换账号
        showAccountSwitchDialog(getSwitchToAnotherAccountHintId());
    }

    /**
     * handle1010Error : 处理1010错误
     */
    private void handle1010Error() {
        if (isCancelled) {
            return;
        }

        // 提示切换账号
        showAccountSwitchDialog(getSwitchToAnotherAccountHintId());
    }

    private int getSwitchToAnotherAccountHintId() {
        // 第三方登录为FB时，使用对应的提示语句
        if (AcctConstants.ACCOUNT_TYPE_FACEBOOK.equals(requestThirdPartyUidType)) {
            return getStringId(mainActivity.getBaseContext(), "r2_as_dialog_switch_fb_account_hint");
        }

        // 默认提示语句
        return getStringId(mainActivity.getBaseContext(), "r2_as_dialog_switch_account_hint");
    }

    private int getCreateNewAccountHintId() {
        // 第三方登录为FB时，使用对应的提示语句
        if (AcctConstants.ACCOUNT_TYPE_FACEBOOK.equals(requestThirdPartyUidType)) {
            return getStringId(mainActivity.getBaseContext(), "r2_as_dialog_create_fb_account_hint");
        }

        // 默认提示语句
        return getStringId(mainActivity.getBaseContext(), "r2_as_dialog_create_account_hint");
    }

    private int getStringId(Context context, String name) {
        // getIdentifier looks up a string resource by name in the app's own package at run time.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * 显示账号切换对话框，确认时使用第三方uid登录，取消时改用令牌或旧临时账号登录
     * 
     * @param hintId 提示内容ID
     */
    private void showAccountSwitchDialog(int hintId) {
        if (isCancelled) {
            return;
        }

        // Only one choice dialog exists at a time; an earlier one is cancelled before a new one is
        // built.
        if (accountSwitchDialog != null) {
            accountSwitchDialog.cancel();
            accountSwitchDialog = null;
        }

        String hint = mainActivity.getApplicationContext().getResources().getString(hintId);
        accountSwitchDialog = new LoginChoiceDialog(mainActivity, new String[] {
            hint
        });
        accountSwitchDialog.setOnChoiceListener(new LoginChoiceDialog.OnChoiceListener() {

            @Override
            public void onConfirm() {
                if (accountSwitchDialog != null) {
                    accountSwitchDialog.cancel();
                    accountSwitchDialog = null;
                }

                // 点击切换按钮
                R2Logger.i("the current google account will be used to do the login");

                // Confirming retries with the uid still held in thirdPartyUid, which sends it with
                // its type to the normal login URL.
                doThirdPartyUidLogin();
            }

            @Override
            public void onCancel() {
                if (accountSwitchDialog != null) {
                    accountSwitchDialog.cancel();
                    accountSwitchDialog = null;
                }

                // 点击取消按钮
                thirdPartyUid = "";
                // 取消登录状态
                if (requestThirdPartyUidType.equals(AcctConstants.ACCOUNT_TYPE_GOOGLE_GAMES)) {
                    // Google Games requests also sign out of that service when the user declines.
                    R2GoogleGamesApi.logout(mainActivity);
                }
                // This returns to the route that got the conflict. For example, a token login
                // answered with 1009 and then declined logs in again with the token alone. A uid
                // login answered with 1008 and then declined falls to the old temp route, which
                // ends as a cancel if no old temp account exists.
                if (isDoingTokenLogin) {
                    R2Logger.i("the current token will be used to do the login");
                    doTokenLogin();
                } else {
                    R2Logger.i("the current old temp account will be used to do the login");
                    doOldTempAccountLogin();
                }
            }
        });
        accountSwitchDialog.show();
    }

    // quit because of success
    private void quitOnSuccess() {
        if (isCancelled) {
            return;
        }

        // The result is posted to the UI thread. Clearing cancelledWithQuit first means the
        // dialog's cancel listener does not also report onCancel. The listener then sets
        // isCancelled, which blocks any further quit.
        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();
                loginCallback.onSuccess(responseLoginData);
            }
        });
    }

    // quit because of error
    private void quitOnError() {
        if (isCancelled) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();
                // r2Error is read when the runnable runs, so it reports whatever the last error
                // step set.
                loginCallback.onError(r2Error);
            }
        });
    }

    // quit because of cancel
    private void quitOnCancel() {
        if (isCancelled) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();
                // Used for a missing old temp account, a failure while saving a successful login,
                // and a cancel forwarded from the 1001 guest login.
                loginCallback.onCancel();
            }
        });
    }
}
