/*
 * Same pattern as the temp variant but on the other helper: empty string to the parent, and the
 * third-party step finishes at once with an empty string.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;

public class R2LoginWithOnlyToken extends R2NewLoginWithThirdPartyUidBindedHelper{

    public R2LoginWithOnlyToken(Activity mainActivity, R2Callback<ResponseLoginData>
    loginCallback) {
        super(mainActivity, "", loginCallback);
	}

	@Override
	public void doThirdPartyLogin() {
		onThirdPartyLoginFinished("");
	}
}
