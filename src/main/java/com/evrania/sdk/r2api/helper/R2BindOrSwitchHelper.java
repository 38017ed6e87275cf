/*
 * Base for flows that attach a third-party uid to an R2 account or log in through it. A subclass's
 * execute obtains the uid from the third-party platform, then calls bindThirdPartyUid or
 * switchWithThirdPartyUid. Each of these runs asynchronous R2 requests and ends by reporting a
 * code, a message and data through whichever callback the constructor received. The switch first
 * asks the server which R2 uid the third-party uid maps to, then logs in with the third-party uid
 * and saves the token and cached login info before reporting. If the query reports no bound
 * account and enableCreateNewAccount is true, a dialog asks the player first; most failure and
 * cancel paths call logoutThirdParty before reporting.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.R2IdsRelationshipQuery;
import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2ThirdPartyUidBind;
import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.evrania.sdk.widget.LoginChoiceDialog;

public abstract  class R2BindOrSwitchHelper {
    
    /**
     * Read only in the switch query's error handler. While false, an unbound third-party uid ends
     * the switch with the server's error code instead of showing the create-account dialog.
     */
    public volatile Boolean enableCreateNewAccount = false;
    
    /**
     * A null callback turns the matching quitOn method into a no-op; the subclass checks which one
     * is set to choose between bind and switch.
     */
    protected R2APICallback<ResponseBindThirdPartyUidData> mBindCallback = null;
    protected R2APICallback<ResponseLoginData> mSwitchCallback = null; 
    protected   Activity    mAct = null;
    /**
     * Sent as the target account of the bind request; stays null in switch mode.
     */
    private String mR2Uid = null;
    /**
     * Stored by tryToCreateTheNewAccount because the dialog's confirm handler runs later and has
     * no parameters carrying the uid and type.
     */
    private volatile String currentThirdPartyUid;
    private volatile String currentThirdPartyType;
    
    public R2BindOrSwitchHelper(Activity act, String r2UID,
            R2APICallback<ResponseBindThirdPartyUidData> bindCallback, 
            R2APICallback<ResponseLoginData> switchCallback) {
        mAct = act;
        
        // Null arguments leave the field defaults of null in place.
        if(null != r2UID) {
            mR2Uid = r2UID;
        }
        
        if(null != bindCallback) {
            mBindCallback = bindCallback;
        }
        
        if(null != switchCallback) {
            mSwitchCallback = switchCallback;
        }
    }
    
    public abstract void execute();
    
    public abstract void logoutThirdParty();
    
    /**
     * On success it reports RESPONSE_OK with the server data. On error it reports the parsed
     * server code and description, and on cancel it reports -600; both of these sign out of the
     * third-party platform first.
     */
    public void bindThirdPartyUid(String thirdPartyUid, String thirdPartyType) {
        R2Logger.i("bindThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
        new R2ThirdPartyUidBind(mAct.getApplicationContext(), 
                mR2Uid, 
                thirdPartyUid, 
                thirdPartyType, 
                new R2Callback<ResponseBindThirdPartyUidData>() {
  
                    @Override
                    public void onSuccess(ResponseBindThirdPartyUidData data) {
                        quitOnBindCompleted(R2SDKAPI.RESPONSE_OK, 
                                "success", 
                                data);
                    }
 
                    @Override
                    public void onError(R2Error error) {
                        logoutThirdParty();
                        // The server code is a string; parseErrorCode turns "401" into 401 and
                        // falls back to -603 when the code is not numeric.
                        quitOnBindCompleted(parseErrorCode(error), error.getDesc(), null);
                        
                    }
 
                    @Override
                    public void onCancel() {
                        logoutThirdParty();
                        quitOnBindCompleted(-600, 
                                "operation cancel", 
                                null);
                        
                    }
            })
            .executeAsync();
    }
    
    /**
     * Two chained requests: a relationship query for the third-party uid, then a login with that
     * same uid once the query returns a non-empty R2 uid.
     */
    public void switchWithThirdPartyUid(final String thirdPartyUid, 
            final  String thirdPartyType) {
        R2Logger.i("switchWithThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
        new R2IdsRelationshipQuery(mAct.getApplicationContext(), thirdPartyUid, thirdPartyType,
                new R2Callback<ResponseQueryIdsRelationshipData>() {

                    @Override
                    public void onSuccess(ResponseQueryIdsRelationshipData data) {
                        
                        // A null response and an empty r2uid both end the switch with -603 and no
                        // data, and neither path signs out of the third-party platform.
                        if(null != data) {
                            String r2uid = data.getR2Uid();
                            
                            if(TextUtils.isEmpty(r2uid)) {
                                quitOnSwitchCompleted(-603,
                                        "unknown error",
                                        null);
                            } else {
                                // The login request carries the third-party uid and type, not the
                                // r2uid from the query; the query only establishes that an account
                                // is bound.
                                loginWithThirdPartyUid(thirdPartyUid, thirdPartyType, 
                                        new R2Callback<ResponseLoginData>() {
        
                                            @Override
                                            public void onSuccess(ResponseLoginData data) {
                                                R2Logger.i("r2 uid = " + data.getR2Uid());
                                                R2Logger.i("fb uid = " + data.getFBUid());
                                                R2Logger.i("gp uid = " + data.getGPUid());
                                                R2Logger.i("bound r2 account = " + data.getBoundR2Account());
                                                R2Logger.i("r2 username = " + data.getR2UserName());
                                                R2Logger.i("r2 email account = " + data.getR2EmailAccount());
                        
                                                R2Logger.i("Login Successfully,get the valid token and save or update it now");
                                                
                                                //save or update the login token
                                                R2APILoginTokenHelper.saveOrUpdateLoginToken(mAct.getApplicationContext(), data.getToken());
                                                
                                                //local caching login info
                                                LoginInfoUpdateUtil.update(mAct.getApplicationContext(), data);
                                                // The token and the cached login info are written
                                                // before the callback fires, so the caller already
                                                // sees the new session stored when it gets
                                                // RESPONSE_OK.
                                                quitOnSwitchCompleted(R2SDKAPI.RESPONSE_OK, 
                                                        "success", 
                                                        data);
                                            }
                            
                                            @Override
                                            public void onError(R2Error error) {
                                                logoutThirdParty();
                                                quitOnSwitchCompleted(parseErrorCode(error), error.getDesc(), null);
                                                
                                            }
                            
                                            @Override
                                            public void onCancel() {
                                                logoutThirdParty();
                                                quitOnSwitchCompleted(-600, 
                                                        "operation cancel", 
                                                        null);
                                                
                                            }
                                });
                            }
                        } else {
                            quitOnSwitchCompleted(-603,
                                    "unknown error",
                                    null);
                        }
                    }
 
                    @Override
                    public void onError(R2Error error) {
                        // "306": no account is bound to this third party uid yet
                        if(enableCreateNewAccount && 
                                "306".equalsIgnoreCase(error.getCode())) {
                            // The flow now waits for the player's choice in the dialog, and no
                            // callback is reported until the player confirms or cancels.
                            tryToCreateTheNewAccount(thirdPartyUid, thirdPartyType);
                        } else {
                            logoutThirdParty();
                            quitOnSwitchCompleted(parseErrorCode(error), error.getDesc(), null);
                        }
                        
                    }
 
                    @Override
                    public void onCancel() {
                        logoutThirdParty();
                        quitOnSwitchCompleted(-600, 
                                "operation cancel", 
                                null);
                        
                    }
            })
            .executeAsync();
    }
    
    
    /**
     * Ensure that players can create new game accounts
     */
    private void tryToCreateTheNewAccount(String currentThirdPartyUid,
            String currentThirdPartyType) {
        // Overwritten on each attempt, so the dialog always acts on the most recent uid and type.
        this.currentThirdPartyUid = currentThirdPartyUid;
        this.currentThirdPartyType = currentThirdPartyType;
        
        // The Facebook type uses its own hint string; Google Games and Google share the generic
        // create-account hint.
        if(AcctConstants.ACCOUNT_TYPE_FACEBOOK
                .equalsIgnoreCase(currentThirdPartyType)) {
            switchFacebook();
        } else if(AcctConstants.ACCOUNT_TYPE_GOOGLE_GAMES
                .equalsIgnoreCase(currentThirdPartyType)) {
            switchGoogle();
        } else if(AcctConstants.ACCOUNT_TYPE_GOOGLE
                .equalsIgnoreCase(currentThirdPartyType)) {
            switchGoogle();
        }
    }

    private void switchFacebook() {
        showAccountSwitchDialog(getStringId(mAct.getBaseContext(),
                "r2_as_dialog_create_fb_account_hint"));
    }

    private void switchGoogle() {
        showAccountSwitchDialog(getStringId(mAct.getBaseContext(), 
                "r2_as_dialog_create_account_hint"));
    }
    
    
    /**
     * get string id by resource name
     */
    private int getStringId(Context context, String name) {
        // Resolves the id by name at runtime in the app's own package; getIdentifier returns 0
        // when no such string resource exists.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
    
    
    /**
     * Kept in a field so both listener methods can dismiss it; it is set back to null after it is
     * cancelled.
     */
    private LoginChoiceDialog loginChoiceDialog;

    /**
     * Asks the player whether to create a new game account
     * @param content string resource id of the hint
     */
    private void showAccountSwitchDialog(int content) {
        R2Logger.i("showAccountSwitchDialog called ");
        // The resource id from getStringId is turned into text here through the application
        // context's resources.
        String mess = mAct.getApplicationContext().getResources().getString(content);

        // The hint is passed as a one-element message array.
        loginChoiceDialog = new LoginChoiceDialog(mAct, new String[] {mess});
        
        loginChoiceDialog.setOnChoiceListener(new LoginChoiceDialog.OnChoiceListener() {
            
            @Override
            public void onConfirm() {
                // The null check skips the dismissal if the dialog has already been cleared by an
                // earlier choice.
                if(null != loginChoiceDialog) {
                    loginChoiceDialog.cancel();
                    loginChoiceDialog = null;
                }
                R2Logger.i("showAccountSwitchDialog.onConfirm() called ");
                // This is the same login-and-persist sequence as the bound-account path, applied
                // to the uid saved before the dialog was shown.
                loginWithThirdPartyUid(currentThirdPartyUid, currentThirdPartyType, 
                        new R2Callback<ResponseLoginData>() {

                            @Override
                            public void onSuccess(ResponseLoginData data) {
                                R2Logger.i("r2 uid = " + data.getR2Uid());
                                R2Logger.i("fb uid = " + data.getFBUid());
                                R2Logger.i("gp uid = " + data.getGPUid());
                                R2Logger.i("bound r2 account = " + data.getBoundR2Account());
                                R2Logger.i("r2 username = " + data.getR2UserName());
                                R2Logger.i("r2 email account = " + data.getR2EmailAccount());
                                R2Logger.i("Login Successfully,get the valid token and save or update it now");
                                
                                //save or update the login token
                                R2APILoginTokenHelper.saveOrUpdateLoginToken(mAct.getApplicationContext(), data.getToken());
                                
                                //local caching login info
                                LoginInfoUpdateUtil.update(mAct.getApplicationContext(), data);
                                // As on the bound-account path, the token and login info are saved
                                // before the success report.
                                quitOnSwitchCompleted(R2SDKAPI.RESPONSE_OK, 
                                        "success", 
                                        data);

                            }
            
                            @Override
                            public void onError(R2Error error) {
                                logoutThirdParty();
                                quitOnSwitchCompleted(parseErrorCode(error), error.getDesc(), null);
                                
                            }
            
                            @Override
                            public void onCancel() {
                                logoutThirdParty();
                                quitOnSwitchCompleted(-600, 
                                        "operation cancel", 
                                        null);
                                
                            }
                });
                
            }
            
            @Override
            public void onCancel() {
                if(null != loginChoiceDialog) {
                    loginChoiceDialog.cancel();
                    loginChoiceDialog = null;
                }
                R2Logger.i("showAccountSwitchDialog.onCancel() called ");
                R2Logger.e("the player refuses to create a new game account");
                // A refusal is reported the same way as a cancelled request: sign out of the
                // third-party platform, then -600.
                logoutThirdParty();
                quitOnSwitchCompleted(-600, 
                        "operation cancel", 
                        null);
            }
        });
        
        loginChoiceDialog.show();
 
    }

    
    /**
     * Builds the login request from the third-party uid and type, sets the LOGIN endpoint resolved
     * for this context, and runs it asynchronously; every outcome goes to the given callback.
     */
    private void loginWithThirdPartyUid(String thirdPartyUid, String thirdPartyType,
            R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
        R2Login login = new R2Login(mAct.getApplicationContext(), callback);
        login.initThirdPartyUidLoginData(thirdPartyUid, thirdPartyType);
        login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAct.getApplicationContext()));
        login.executeAsync();
    }
    
    
    /**
     * Does nothing in switch mode, which makes it safe for shared code paths to call it
     * unconditionally.
     */
    protected void quitOnBindCompleted(int code, String msg, ResponseBindThirdPartyUidData data) {
        if(null != mBindCallback) {
            mBindCallback.onCompleted(code, 
                    msg, 
                    data);
        }
    }
    
    /**
     * Does nothing in bind mode, where mSwitchCallback stays null.
     */
    protected void quitOnSwitchCompleted(int code, String msg, ResponseLoginData data) {
        if(null != mSwitchCallback) {
            mSwitchCallback.onCompleted(code, 
                    msg, 
                    data);
        }
    }
    

    /**
     * For example, "306" gives 306; a null or non-numeric code makes parseInt throw, which is
     * caught, and -603 is returned.
     */
    private int parseErrorCode(R2Error error) {
        int code = -603;

        try {
            code = Integer.parseInt(error.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return code;
    }
    
}
