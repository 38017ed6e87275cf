/*
 * Base for invite requests. Subclasses supply the URL and extend buildRequestParams, calling super
 * first so their entries join the shared game, channel, device, platform, SDK version, referrer
 * and time parameters. getRequestParams serializes the result.
 */
package com.evrania.sdk.invite;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

public abstract class RequestData {
	private static final String _GAME_ID_ = "gameid";
	private static final String _CHANNEL_ID_ = "channel";
	private static final String _DEVICE_INFO_ = "device";
	private static final String _OP_PLATFORM_ = "platform";
	private static final String _SDK_VERSION_ = "sdk_version";
	private static final String _OS_ = "os";
	private static final String _ADREF = "adref";
	private static final String _TIMESTAMP_ = "time";

	protected Context mContext;

	public RequestData(Context context) {
		this.mContext = context;
	}

	public abstract String getRequestUrl();

	public String getRequestMethod() {
		return "POST";
	}

	public String getRequestParams() {
		return buildRequestParams().toData();
	}

	protected RequestMap buildRequestParams() {
		// A fresh map is built on each call, so every value, including the timestamp, is read
		// again for each send.
		RequestMap params = new RequestMap();
		params.put(_OS_, "android");
		params.put(_GAME_ID_, MetadataHelper.getGameId(mContext));
		params.put(_CHANNEL_ID_, MetadataHelper.getChannelId(mContext));
		params.put(_DEVICE_INFO_, DeviceUtil.getDeviceInfo(mContext)
				.buildJson().toString());
		params.put(_OP_PLATFORM_, MetadataHelper.getOpPlatform(mContext));
		params.put(_SDK_VERSION_, "v8.0.5");
		params.put(_ADREF, SharedPreferenceUtil.getAdRef(mContext));
		// Unix time in whole seconds: 1700000000123 ms divided by 1000 gives 1700000000.
		params.put(_TIMESTAMP_, "" + System.currentTimeMillis() / 1000);
		return params;
	}
}
