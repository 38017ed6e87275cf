/*
 * Google account login built on the inherited third-party helper, which is given the Google
 * account type. Only a successful Google login reaches onThirdPartyLoginFinished, with the account
 * uid. Cancel and error skip the helper and go straight to loginCallback, with the error code
 * converted to a string.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;

public class R2LoginWithGoogleAccountId extends R2NewLoginWithThirdPartyUidBindedHelper {

	public R2LoginWithGoogleAccountId(Activity activity,
			R2Callback<ResponseLoginData> callback) {
		super(activity, AcctConstants.ACCOUNT_TYPE_GOOGLE, callback);
	}

	@Override
	public void doThirdPartyLogin() {
		R2GoogleGamesApi.loginWithGoogleAccount(mainActivity, new GoogleGamesCallback<GoogleAccountInfo>() {

			@Override
			public void onSuccess(GoogleAccountInfo info) {
				R2Logger.i("R2LoginWithGoogleAccountId Succeeded");
				// The uid is handed over as returned; the helper's account type chooses which
				// binding it is looked up under.
				onThirdPartyLoginFinished(info.getUid());
			}

			@Override
			public void onCancel() {
				R2Logger.e("R2LoginWithGoogleAccountId Canceled");
				if (loginCallback != null) {
					loginCallback.onCancel();
				}
			}

			@Override
			public void onError(GoogleGamesError e) {
				R2Logger.e("R2LoginWithGoogleAccountId Error : " + e);
				if (loginCallback != null) {
					// An error ends the flow here, with no fallback login attempt.
					loginCallback.onError(new R2Error(e.getCode() + "", e.getMsg()));
				}
			}
		});
	}

}
