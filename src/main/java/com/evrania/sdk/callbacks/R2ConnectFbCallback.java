package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Result of connecting a Facebook uid: bound to the given account, or switched to the account that
 * already owns it.
 */
public interface R2ConnectFbCallback {
	public void onBindSuccess(ResponseBindThirdPartyUidData data);

	public void onSwitchSuccess(ResponseLoginData data);

	public void onCancel();

	public void onError(R2Error error);
}
