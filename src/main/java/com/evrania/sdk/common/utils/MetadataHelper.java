package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.tppay.utils.DeviceInfoUtil;

/**
 * Reads the SDK's manifest meta-data through the lookup tppay already has (integer values
 * read as text); each getter returns null for a null context or a missing value.
 */
public class MetadataHelper {

	public static String getGameId(Context context) {
		return DeviceInfoUtil.getMetadataAsStringByName(context, R2Constants.GAME_META_DATA.R2_GAME_ID);
	}

	public static String getChannelId(Context context) {
		return DeviceInfoUtil.getMetadataAsStringByName(context, R2Constants.GAME_META_DATA.R2_CHANNEL_ID);
	}

	public static String getOpPlatform(Context context) {
		return DeviceInfoUtil.getMetadataAsStringByName(context, R2Constants.GAME_META_DATA.R2_OP_PLATFORM);
	}
}
