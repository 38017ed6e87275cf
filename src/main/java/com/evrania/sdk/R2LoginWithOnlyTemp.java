/*
 * Subclass that passes an empty string to its parent and reports the third-party login finished at
 * once with an empty string.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;

public class R2LoginWithOnlyTemp extends R2LoginWithThirdPartyUidBindedHelper{

    public R2LoginWithOnlyTemp(Activity mainActivity, R2Callback<ResponseLoginData> 
    loginCallback) {
        super(mainActivity, "", loginCallback);
	}

	@Override
	public void doThirdPartyLogin() {
		onThirdPartyLoginFinished("");
	}
}
