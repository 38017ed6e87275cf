/*
 * Signs in with a Google account and uses its uid either to bind it to a given R2 uid or to switch
 * login, depending on which constructor set a callback. Unlike the success path, cancel and error
 * carry no detail from the Google side. Both finish with -602 and the same message, so callers
 * cannot tell them apart.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class GoogleAccountBindOrSwitchHelper extends R2BindOrSwitchHelper {

    public GoogleAccountBindOrSwitchHelper(String r2Uid, Activity activity, R2APICallback<ResponseBindThirdPartyUidData> bindCallback) {
        super(activity, r2Uid, bindCallback, null);
    }

    @Override
    public void logoutThirdParty() {
        R2Logger.i("logoutThirdParty() called");
        R2GoogleGamesApi.logoutGoogleAccount(mAct);
    }

    public GoogleAccountBindOrSwitchHelper(Activity activity, R2APICallback<ResponseLoginData> switchCallback) {
        super(activity, null, null, switchCallback);
    }

    @Override
    public void execute() {
        R2GoogleGamesApi.loginWithGoogleAccount(mAct, new GoogleGamesCallback<GoogleAccountInfo>() {
            @Override
            public void onSuccess(GoogleAccountInfo googleAccountInfo) {
                String uid = googleAccountInfo.getUid();
                if (mBindCallback != null) {
                    // Bind takes precedence if both callbacks were set, though through the
                    // constructors only one ever is.
                    bindThirdPartyUid(uid, AcctConstants.ACCOUNT_TYPE_GOOGLE);
                } else if (mSwitchCallback != null) {
                    /* 谷歌账户登录即是切换 */
                    switchWithThirdPartyUid(uid, AcctConstants.ACCOUNT_TYPE_GOOGLE);
                }
            }

            @Override
            public void onCancel() {
                if (mBindCallback != null) {
                    quitOnBindCompleted(-602, "get google games uid error", null);
                } else if (mSwitchCallback != null) {
                    quitOnSwitchCompleted(-602, "get google games uid error", null);
                }
            }

            @Override
            public void onError(GoogleGamesError e) {
                if (mBindCallback != null) {
                    quitOnBindCompleted(-602, "get google games uid error", null);
                } else if (mSwitchCallback != null) {
                    quitOnSwitchCompleted(-602, "get google games uid error", null);
                }
            }
        });
    }
}
