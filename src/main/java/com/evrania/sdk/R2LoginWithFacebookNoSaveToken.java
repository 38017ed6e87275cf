/*
 * Signs in with Facebook and passes the Facebook user id to R2SDK's third-party uid login under
 * the Facebook account type, so that call delivers the final result to loginCallback. doLogin
 * starts the Facebook login, and its anonymous callback sorts the three outcomes. A null info or
 * an empty id is reported as a cancel, not an error. Facebook errors are forwarded with the code
 * converted to a string.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;

public class R2LoginWithFacebookNoSaveToken {
	
	private Activity mainActivity;
	private R2Callback<ResponseLoginData> loginCallback;
	
	public R2LoginWithFacebookNoSaveToken(Activity mainActivity, R2Callback<ResponseLoginData> loginCallback) {
		this.mainActivity = mainActivity;
		this.loginCallback = loginCallback;
	}

	/**
	 * 执行登录操作
	 */
	public void doLogin() {
		R2FacebookApi.login(mainActivity.getApplicationContext(), new FbICallback<FbUserInfo>() {

			@Override
			public void onSuccess(FbUserInfo info) {
				R2Logger.i("Login Facebook Succeeded");
				
				// Starts empty so that a null info falls into the cancel branch below instead of
				// being dereferenced.
				String uid = "";
				if(info != null) {
					uid = info.getUserId();
				}
				if(!TextUtils.isEmpty(uid)) {
					R2SDK.getInstance(mainActivity.getApplicationContext()).loginWithThirdPartyUid(uid, AcctConstants.ACCOUNT_TYPE_FACEBOOK, loginCallback);
				} else {
					// No uid means no account to log in to, so the caller sees onCancel rather
					// than onError.
					R2Logger.e("fbuid is null, so callback error");
					if(loginCallback != null) {
						loginCallback.onCancel();
					}
				}
				
			}

			@Override
			public void onError(FbError e) {
				R2Logger.i("Login Facebook Error : " + e);
				if (loginCallback != null) {
					// Concatenating with "" turns the Facebook code into the string form R2Error
					// takes, e.g. 5 becomes "5".
					loginCallback.onError(new R2Error(e.getCode() + "", e.getMsg()));
				}
			}

			@Override
			public void onCancel() {
				R2Logger.i("Login Facebook Canceled");
				if (loginCallback != null) {
					loginCallback.onCancel();
				}
			}
		});
	}

}
