/*
 * Runs a Google Games sign-in and passes the player's user id to the base class, which either
 * binds it to a given R2 uid or switches to the R2 account linked to it. The constructor used
 * decides the path, since each one sets only one of the two callbacks. A cancelled or failed
 * sign-in ends the flow right away with -602. logoutThirdParty signs out of Google Games, and the
 * base class calls it when a later R2 request fails or is cancelled.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.r2api.callback.R2APICallback;

/** 
 * Describe: The GoogleGames bind or switch helper.
 * Logs in to Google Games, then binds the Google Games uid to the R2 account
 * or switches to the account bound to it.
 */
public class GoogleGamesBindOrSwitchHelper  extends R2BindOrSwitchHelper{
 
    
    /**
     * Bind mode: only mBindCallback is set, so a successful sign-in leads to bindThirdPartyUid for
     * r2UID and the result is reported through the bind callback.
     */
    public GoogleGamesBindOrSwitchHelper(String r2UID, Activity act, R2APICallback<ResponseBindThirdPartyUidData> callback) {
        super(act, r2UID, callback, null);
    }
    
    /**
     * Switch mode: no R2 uid and only mSwitchCallback is set, so a successful sign-in leads to
     * switchWithThirdPartyUid.
     */
    public GoogleGamesBindOrSwitchHelper(Activity act, R2APICallback<ResponseLoginData> callback) {
        super(act, null, null, callback);
    }
    
    @Override
    public void execute() {
        
        // The login is asynchronous, and its result arrives later in one of the three handlers
        // below.
        R2GoogleGamesApi.login(mAct, new GoogleGamesCallback<GoogleGamesUserInfo>() {

            @Override
            public void onCancel() {
                // Both checks run, but each constructor sets at most one callback, so at most one
                // report is sent.
                if(null != mBindCallback) {
                    quitOnBindCompleted(-602, "get google games uid error", null);
                }
                
                if(null != mSwitchCallback) {
                    quitOnSwitchCompleted(-602, "get google games uid error", null);
                }
            }

            @Override
            public void onError(GoogleGamesError error) {
                if(null != mBindCallback) {
                    quitOnBindCompleted(-602, "get google games uid error", null);
                }
                
                if(null != mSwitchCallback) {
                    quitOnSwitchCompleted(-602, "get google games uid error", null);
                }
                
            }

            @Override
            public void onSuccess(GoogleGamesUserInfo userInfo) {
                // This user id is the third-party uid sent in the R2 bind or relationship-query
                // request.
                String uid = userInfo.getUserId();
                
                if(null != mBindCallback) {
                    bindThirdPartyUid(uid, AcctConstants.ACCOUNT_TYPE_GOOGLE_GAMES);
                }
                
                if(null != mSwitchCallback) {
                    switchWithThirdPartyUid(uid, AcctConstants.ACCOUNT_TYPE_GOOGLE_GAMES);
                }
            }
        });
    }
    
    @Override
    public void logoutThirdParty() {
        R2Logger.i("logoutThirdParty() called");
        // Reached from the base class's failure and cancel paths, so a Google Games session does
        // not stay signed in after the R2 step fails.
        R2GoogleGamesApi.logout(mAct);
    }
}
