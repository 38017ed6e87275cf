/*
 * Google Games id login built on the inherited third-party helper, which is given the Google Games
 * account type. A successful login passes the player's user id to onThirdPartyLoginFinished. Error
 * and cancel go straight to loginCallback, with no fallback to a token or temporary login.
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
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;

public class R2LoginWithGoogleGamesId extends R2NewLoginWithThirdPartyUidBindedHelper {

	public R2LoginWithGoogleGamesId(Activity activity,
			R2Callback<ResponseLoginData> callback) {
		super(activity, AcctConstants.ACCOUNT_TYPE_GOOGLE_GAMES, callback);
	}

	@Override
	public void doThirdPartyLogin() {
		R2GoogleGamesApi.login(mainActivity, new GoogleGamesCallback<GoogleGamesUserInfo>() {
			
			@Override
			public void onSuccess(GoogleGamesUserInfo info) {
				R2Logger.i("R2LoginWithGoogleGamesId Succeeded");
				// Success is the only path that reaches the helper.
				onThirdPartyLoginFinished(info.getUserId());
			}

			@Override
			public void onError(GoogleGamesError e) {
				R2Logger.i("R2LoginWithGoogleGamesId Error : " + e);
				if(loginCallback != null) {
					// Concatenating with "" gives R2Error the code as a string.
					loginCallback.onError(new R2Error(e.getCode() + "", e.getMsg()));
				}
			}

			@Override
			public void onCancel() {
				R2Logger.i("R2LoginWithGoogleGamesId Canceled");
				if(loginCallback != null) {
					loginCallback.onCancel();
				}
			}
		});
	}

}
