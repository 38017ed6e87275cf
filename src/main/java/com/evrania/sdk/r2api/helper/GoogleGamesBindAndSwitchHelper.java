/*
 * Binds a Google Games user id to the given R2 uid and, when the server reports that the id
 * belongs elsewhere, offers to switch login to that account. bindAndSwitchGoogleGames logs out of
 * Google Games, logs in, then sends a bind request, and all of their results feed one callback.
 * That callback's onError turns codes 1008, 1009 and 1010 into a confirmation dialog. Confirming
 * runs a login request on a worker thread and handles the reply on the main thread. The Google
 * user, the new-account flag and the active callback live in fields shared across these
 * asynchronous steps, and outcomes reach the caller through quitOnCompleted.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2ThirdPartyUidBind;
import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.evrania.sdk.widget.LoginChoiceDialog;

public class GoogleGamesBindAndSwitchHelper {

    private Activity mAct;
    private Context mCtx;
    private String mR2Uid;
    private GGBindAndSwitchCallback mBindAndSwitchCallback;
    /**
     * Receives the results of both the login and the bind request. bindGoogleGames sets it before
     * login starts, so the inner callbacks can reach it.
     */
    private GoogleGamesCallback<GoogleGamesUserInfo> mBindCallback;
    /**
     * Google Games user from the last successful login, read later by executeBind, by the dialog's
     * confirm and by the final report.
     */
    private GoogleGamesUserInfo mGoogleGamesLoginResult;
    /**
     * Cleared on confirm or cancel, so a later confirm or cancel does not cancel the dialog a
     * second time.
     */
    private LoginChoiceDialog loginChoiceDialog;
    /**
     * True only on the 1008 path; handleResponse reads it to choose between SWITCH_TO_NEW_ACCOUNT
     * and SWITCH_TO_OLD_ACCOUNT.
     */
    private boolean isNewR2Uid;

    public GoogleGamesBindAndSwitchHelper(Activity activity, String r2Uid) {
        this.mAct = activity;
        this.mCtx = mAct.getApplicationContext();
        this.mR2Uid = r2Uid;
    }

    public void bindAndSwitchGoogleGames(GGBindAndSwitchCallback r2ggBindAndSwitchCallback) {
        R2Logger.e("bindAndSwitchGoogleGames is called");
        // Stored before the flow starts, since results reach the caller only through this field in
        // quitOnCompleted.
        this.mBindAndSwitchCallback = r2ggBindAndSwitchCallback;
        bindGoogleGames(true, new GoogleGamesCallback<GoogleGamesUserInfo>() {
            @Override
            public void onSuccess(GoogleGamesUserInfo googleGamesUserInfo) {
                // The bind succeeded directly, so there is no login data to pass and the code is
                // BOUND_SUCCESS.
                quitOnCompleted(R2SDKAPI.BOUND_SUCCESS, "bound success", googleGamesUserInfo, null);
            }

            @Override
            public void onCancel() {
                R2Logger.e("bind googlegamesUid is cancelled");
                quitOnCompleted(-600, "operation cancel", null, null);
            }

            @Override
            public void onError(GoogleGamesError e) {
                R2Logger.e("bind r2Uid and googleGames error, error = " + e);
                if (e != null) {
                    // Codes here come either from the Google Games login or from executeBind,
                    // which parses the server's bind error into a GoogleGamesError. Codes 1008,
                    // 1009 and 1010 set isNewR2Uid and open the switch dialog instead of ending
                    // the flow.
                    switch (e.getCode()) {
                        case 1008: {
                            isNewR2Uid = true;
                            handle1008Error();
                            break;
                        }
                        case 1009: {
                            isNewR2Uid = false;
                            handle1009Error();
                            break;
                        }
                        case 1010: {
                            isNewR2Uid = false;
                            handle1010Error();
                            break;
                        }
                        default: {
                            // Other failures sign out of Google Games before the code and message
                            // pass through unchanged.
                            R2GoogleGamesApi.logout(mAct);
                            quitOnCompleted(e.getCode(), e.getMsg(), null, null);
                            break;
                        }
                    }
                } else {
                    R2GoogleGamesApi.logout(mAct);
                    quitOnCompleted(-603, "unknown error", null, null);
                }
            }
        });
    }

    /**
     * isUsedForSwitch is only logged, and the flow is the same either way.
     */
    private void bindGoogleGames(boolean isUsedForSwitch, GoogleGamesCallback<GoogleGamesUserInfo> bindCallback) {
        R2Logger.e("bindGoogleGames is called, is UsedForSwitch : " + isUsedForSwitch);
        this.mBindCallback = bindCallback;
        R2GoogleGamesApi.logout(mAct);
        R2GoogleGamesApi.login(mAct, new GoogleGamesCallback<GoogleGamesUserInfo>() {
            @Override
            public void onSuccess(GoogleGamesUserInfo googleGamesUserInfo) {
                R2Logger.e("obtain the google uid success");
                // Stored before executeBind, which reads the user id from this field.
                mGoogleGamesLoginResult = googleGamesUserInfo;
                executeBind();
            }

            @Override
            public void onCancel() {
                mBindCallback.onCancel();
            }

            @Override
            public void onError(GoogleGamesError e) {
                R2Logger.e("obtain the google uid failure");
                mBindCallback.onError(e);
            }
        });
    }

    private void executeBind() {
        // Binds the Google Games user id to mR2Uid under the Google Games account type, and every
        // result is routed into mBindCallback.
        R2ThirdPartyUidBind thirdPartyUidBind = new R2ThirdPartyUidBind(mCtx, mR2Uid, mGoogleGamesLoginResult.getUserId(), AcctConstants.ACCOUNT_TYPE_GOOGLE_GAMES, new R2Callback<ResponseBindThirdPartyUidData>() {
            @Override
            public void onSuccess(ResponseBindThirdPartyUidData responseBindThirdPartyUidData) {
                R2Logger.e("bind googlegames uid : " + responseBindThirdPartyUidData.getInputTPUid() + ", success");
                mBindCallback.onSuccess(mGoogleGamesLoginResult);
            }

            @Override
            public void onError(R2Error e) {
                // Server codes arrive as strings. A non-numeric one stays -1, so the outer switch
                // sends it to the default branch.
                int code = -1;
                try {
                    code = Integer.parseInt(e.getCode());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                String msg = e.getDesc();

                mBindCallback.onError(new GoogleGamesError(code, msg));
            }

            @Override
            public void onCancel() {
                // A cancel of the bind request also signs out of Google Games before the caller
                // sees -600.
                R2GoogleGamesApi.logout(mAct);
                mBindCallback.onCancel();
            }
        });
        thirdPartyUidBind.executeAsync();
    }

    private void showAccountSwitchDialog(int stringResourceId) {
        // The hint text comes from the id that getStringId resolved and becomes the dialog's only
        // line.
        String createAccountSwitchHint = mAct.getApplicationContext().getResources().getString(stringResourceId);
        loginChoiceDialog = new LoginChoiceDialog(mAct, new String[]{createAccountSwitchHint});
        loginChoiceDialog.setOnChoiceListener(new LoginChoiceDialog.OnChoiceListener() {
            @Override
            public void onConfirm() {
                if (loginChoiceDialog != null) {
                    loginChoiceDialog.cancel();
                    loginChoiceDialog = null;
                }
                R2Logger.e("user switches or creates the another r2Uid");
                // Builds a third-party-uid login for the Google Games user id against the LOGIN
                // URL; mR2Uid plays no part in it.
                R2Login r2Login = new R2Login(mCtx, null);
                r2Login.initThirdPartyUidLoginData(mGoogleGamesLoginResult.getUserId(), AcctConstants.ACCOUNT_TYPE_GOOGLE_GAMES);
                r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mCtx));
                doRequest(r2Login);
            }

            @Override
            public void onCancel() {
                if (loginChoiceDialog != null) {
                    loginChoiceDialog.cancel();
                    loginChoiceDialog = null;
                }
                R2Logger.e("user cancels to switch or create the another r2Uid");
                // Declining the switch signs out of Google Games and reports -600.
                R2GoogleGamesApi.logout(mAct);
                quitOnCompleted(-600, "operation cancel", null, null);
            }
        });
        loginChoiceDialog.show();
    }
    // ------------------------------------ specific the error code 1008, 1009 and 1010  -------------------------------------------

    private void doRequest(final R2Login r2Login) {
        // executeSync runs on a new thread to keep the main thread free. The result, even null, is
        // posted to the main looper, so handleResponse and the caller's callback run there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseLoginData responseLoginData = null;
                // A null login gives a null response, which handleResponse treats as a network
                // failure (-601).
                if (r2Login != null) {
                    responseLoginData = r2Login.executeSync();
                }
                final ResponseLoginData finalResponseLoginData = responseLoginData;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handleResponse(finalResponseLoginData);
                    }
                });
            }
        }).start();
    }

    private void handleResponse(ResponseLoginData responseLoginData) {
        // A null response from executeSync is reported as -601 after a Google Games sign-out.
        if (responseLoginData == null) {
            R2Logger.e("Login Failed [network problems]");
            R2GoogleGamesApi.logout(mAct);
            quitOnCompleted(-601, "network proplem", null, null);
        } else {
            R2Logger.d("switch Succeeded - " + responseLoginData.toString());
            String code = responseLoginData.getCode();
            String msg = responseLoginData.getMsg();
            // Nulls are replaced so the equals check and the message passed on are never null.
            code = (code == null) ? "" : code;
            msg = (msg == null) ? "" : msg;
            if (R2Constants.RESPONSE_OK.equals(code)) {
                try {
                    R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
                    R2Logger.i("fb uid = " + responseLoginData.getFBUid());
                    R2Logger.i("gp uid = " + responseLoginData.getGPUid());
                    R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
                    R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());
                    // Login info and token are stored only when a non-empty token came back; the
                    // switch is reported as a success either way.
                    if (R2Checker.isStringNotNullAndEmpty(responseLoginData.getToken())) {
                        R2Logger.i("Login Successfully, get the valid token and save or update it now");
                        LoginInfoUpdateUtil.update(mCtx, responseLoginData);
                        R2APILoginTokenHelper.saveOrUpdateLoginToken(mCtx, responseLoginData.getToken());
                    }
                    // isNewR2Uid is true only after a 1008 error, so that case reports a new
                    // account, while 1009 or 1010 report an old one.
                    if (isNewR2Uid) {
                        quitOnCompleted(R2SDKAPI.SWITCH_TO_NEW_ACCOUNT, "switch_to_new_account", mGoogleGamesLoginResult, responseLoginData);
                    } else {
                        quitOnCompleted(R2SDKAPI.SWITCH_TO_OLD_ACCOUNT, "switch_to_old_account", mGoogleGamesLoginResult, responseLoginData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    R2GoogleGamesApi.logout(mAct);
                    quitOnCompleted(-603, "unknown error", null, null);
                }
            } else {
                // A non-numeric server code is reported as -1 along with the server's message.
                int codeInt = -1;
                try {
                    codeInt = Integer.parseInt(code);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                R2GoogleGamesApi.logout(mAct);
                quitOnCompleted(codeInt, msg, null, null);
            }
        }
    }

    /**
     * 1008 shows the create-account hint string, while 1009 and 1010 below share the
     * switch-account hint.
     */
    private void handle1008Error() {
        R2Logger.e("handle1008Error called");
        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_create_account_hint"));
    }

    private void handle1009Error() {
        R2Logger.e("handle1009Error called");
        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_account_hint"));
    }

    private void handle1010Error() {
        R2Logger.e("handle1010Error called");
        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_account_hint"));
    }

    /**
     * Looks the string up by name in the app's package; getIdentifier returns 0 when no such
     * resource exists.
     */
    private int getStringId(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
    }

    /**
     * Single exit to the caller, which does nothing if bindAndSwitchGoogleGames has not set a
     * callback.
     */
    private void quitOnCompleted(int resultCode, String resultMsg, GoogleGamesUserInfo googleGamesUserInfo, ResponseLoginData loginData) {
        if (mBindAndSwitchCallback != null) {
            mBindAndSwitchCallback.onCompleted(resultCode, resultMsg, googleGamesUserInfo, loginData);
        }
    }

}
