/*
 * Runs the same Facebook step as R2LoginWithFacebook, but only a successful Facebook login
 * continues to the inherited onThirdPartyLoginFinished. An error or a cancel ends the attempt
 * through loginCallback instead.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;

/**
 * 
 * R2 login with Facebook.<br>
 * 
 */
public class R2LoginWithFacebookId extends R2NewLoginWithThirdPartyUidBindedHelper {

	public R2LoginWithFacebookId(Activity activity, R2Callback<ResponseLoginData> loginCallback){
		super(activity, AcctConstants.ACCOUNT_TYPE_FACEBOOK, loginCallback);
	}
	
	@Override
	public void doThirdPartyLogin() {
		R2FacebookApi.login(mainActivity.getApplicationContext(), new FbICallback<FbUserInfo>() {

			@Override
			public void onSuccess(FbUserInfo data)
			{
				R2Logger.i("LoginWithFacebook Succeeded");
				// The id is passed on as received; unlike R2LoginWithFacebook, an empty id has no
				// fallback.
				onThirdPartyLoginFinished(data.getUserId());
			}

			@Override
			public void onError(FbError exception)
			{
				R2Logger.i("LoginWithFacebook Error : " + exception);
				if(R2LoginWithFacebookId.this.loginCallback != null) {
					// The Facebook error's code becomes a string by concatenation, and its message
					// becomes the description.
					R2LoginWithFacebookId.this.loginCallback.onError(new R2Error("" + exception.getCode(),exception.getMsg()));
				}
			}

			@Override
			public void onCancel()
			{
				R2Logger.i("LoginWithFacebook Canceled");
				// With a null callback the cancel is only logged.
				if(R2LoginWithFacebookId.this.loginCallback != null) {
					R2LoginWithFacebookId.this.loginCallback.onCancel();
				}
			}
		});
	}
}
