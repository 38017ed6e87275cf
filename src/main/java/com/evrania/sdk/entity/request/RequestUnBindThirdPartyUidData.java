package com.evrania.sdk.entity.request;

import android.content.Context;

/**
 * Unbinds the third-party type from an R2 account: muid, openType, each left out when empty. The
 * bind request's fields with no third-party uid set, which leaves openid out.
 */
public class RequestUnBindThirdPartyUidData extends RequestBindThirdPartyUidData {

	public RequestUnBindThirdPartyUidData(Context context) {
		super(context);
	}
}
