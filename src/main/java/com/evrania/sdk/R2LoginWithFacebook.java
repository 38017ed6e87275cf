/*
 * Logs in through Facebook first, then hands the resulting user id to the inherited
 * onThirdPartyLoginFinished. Every Facebook outcome ends there: success with an id passes that id,
 * while a missing id, an error or a cancel passes an empty string.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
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
public class R2LoginWithFacebook extends R2LoginWithThirdPartyUidBindedHelper {

	public R2LoginWithFacebook(Activity activity, R2Callback<ResponseLoginData> loginCallback){
		super(activity, AcctConstants.ACCOUNT_TYPE_FACEBOOK, loginCallback);
	}
	
	@Override
	public void doThirdPartyLogin() {
		R2FacebookApi.login(mainActivity.getApplicationContext(), new FbICallback<FbUserInfo>() {

			@Override
			public void onSuccess(FbUserInfo data)
			{
				R2Logger.i("LoginWithFacebook Succeeded");
				// Starts empty so a null data object takes the same path as an empty id.
				String uid = "";
				if(data != null)
				{
					uid = data.getUserId();
				}
				// TextUtils.isEmpty treats null and "" alike, so a null id also falls back.
				if(TextUtils.isEmpty(uid))
				{
					doTokenOrTempLogin();
				}
				else
				{
					onThirdPartyLoginFinished(uid);
				}
			}

			@Override
			public void onError(FbError exception)
			{
				R2Logger.i("LoginWithFacebook Error : " + exception);
				// Errors are only logged, and the login continues with an empty id.
				doTokenOrTempLogin();
			}

			@Override
			public void onCancel()
			{
				R2Logger.i("LoginWithFacebook Canceled");
				doTokenOrTempLogin();
			}
		});
	}
	
	// Facebook登录没有拿到Uid时，以空的第三方Uid继续登录
	private void doTokenOrTempLogin() {
		R2Logger.e("doTokenOrTempLogin() called");
		// Reached from three places; the empty string is the only sign that Facebook gave no id.
		onThirdPartyLoginFinished("");
	}
}
