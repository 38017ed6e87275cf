/*
 * Gets a Facebook user id and passes it on through methods inherited from R2BindOrSwitchHelper,
 * either to bind it to an existing R2 uid or to switch login to it. The constructor used decides
 * which callback is non-null, and so which path execute takes. Facebook errors pass their own code
 * and message to the caller's completion, and a cancel is reported as -600.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class FacebookBindOrSwitchHelper extends R2BindOrSwitchHelper {

    public FacebookBindOrSwitchHelper(String r2Uid, Activity activity, R2APICallback<ResponseBindThirdPartyUidData> bindCallback) {
        super(activity, r2Uid, bindCallback, null);
    }

    @Override
    public void logoutThirdParty() {
        R2Logger.i("logoutThirdParty() called");
        R2FacebookApi.logout();
    }

    public FacebookBindOrSwitchHelper(Activity activity, R2APICallback<ResponseLoginData> switchCallback) {
        super(activity, null, null, switchCallback);
    }

    @Override
    public void execute() {
        // Logging out first clears any earlier Facebook session before the new login starts.
        R2FacebookApi.logout();
        R2FacebookApi.login(mAct.getApplicationContext(), new FbICallback<FbUserInfo>() {
            @Override
            public void onSuccess(FbUserInfo fbUserInfo) {
                String uid = fbUserInfo.getUserId();
                // The two checks are independent, but each constructor sets only one callback, so
                // only one branch runs.
                if (mBindCallback != null) {
                    bindThirdPartyUid(uid, AcctConstants.ACCOUNT_TYPE_FACEBOOK);
                }

                if (mSwitchCallback != null) {
                    switchWithThirdPartyUid(uid, AcctConstants.ACCOUNT_TYPE_FACEBOOK);
                }
            }

            @Override
            public void onError(FbError e) {
                if (mBindCallback != null) {
                    quitOnBindCompleted(e.getCode(), e.getMsg(), null);
                }

                if (mSwitchCallback != null) {
                    quitOnSwitchCompleted(e.getCode(), e.getMsg(), null);
                }
            }

            @Override
            public void onCancel() {
                if (mBindCallback != null) {
                    quitOnBindCompleted(-600, "operation cancel", null);
                }

                if (mSwitchCallback != null) {
                    quitOnSwitchCompleted(-600, "operation cancel", null);
                }
            }
        });
    }
}
