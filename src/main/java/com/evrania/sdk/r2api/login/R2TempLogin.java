/*
 * Guest login: doLogin uses the stored login token when one exists and otherwise logs in with the
 * guest ID, both through R2LoginHelper.
 */
package com.evrania.sdk.r2api.login;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;

/**
 * 游客登录
 */
public class R2TempLogin extends R2LoginHelper {

	public R2TempLogin(Activity main,
			R2APICallback<ResponseLoginData> loginCallback) {
		super(main, loginCallback);
	}

	@Override
	public void doLogin() {
		//NOTE：有本地loginToken时用Token登录，否则用游客ID登录
		String token = R2APILoginTokenHelper.getLoginToken(mMainAct.getApplicationContext());
		// A null token and an empty one both count as no saved token.
		if(TextUtils.isEmpty(token)) {
			doTempLoginUidLogin();
		} else {
			doTokenLogin(token);
		}
	}
}
