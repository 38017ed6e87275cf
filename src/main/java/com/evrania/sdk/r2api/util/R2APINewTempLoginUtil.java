package com.evrania.sdk.r2api.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.UUIDFactory;

public class R2APINewTempLoginUtil {

	/**
	 * Reuses the stored ID and generates one only when none is stored. Generating may block on the
	 * advertising ID lookup, so call it off the main thread. The ID is saved on every call.
	 */
	public static String getTempLoginId(Context appContext) {
		R2Logger.e("R2APINewTempLoginUtil.getTempLoginId(...) is called");
		String tempLoginId = R2NewTempLoginUtil.getTempLoginId(appContext);
		if(TextUtils.isEmpty(tempLoginId)) {
			//NOTE:generate tempUid here
			R2Logger.i("temploginid is generated");
			tempLoginId = generateTempLoginId(appContext);
		}
		//NOTE:save the tempLoginId
		R2NewTempLoginUtil.saveTempLoginId(appContext, tempLoginId);
		return tempLoginId;
	}
	
	/**
	 * Always replaces the stored ID with a new UUID.
	 */
	public static String getRefreshTempLoginId(Context appContext) {
		R2Logger.e("R2APINewTempLoginUtil.getRefreshTempLoginId(...) is called");
		String tempLoginId = UUIDFactory.generateUUID();
		//NOTE:save the tempLoginId
		R2NewTempLoginUtil.saveTempLoginId(appContext, tempLoginId);
		return tempLoginId;
	}
	
	/**
	 * Uses the advertising ID when available. Falls back to a UUID on exception, an empty ID or the
	 * all-zero ID that a user who opted out of ad tracking shares with every other such user.
	 */
	public static String generateTempLoginId(Context appContext) {
		R2Logger.e("R2APINewTempLoginUtil.generateTempLoginId(...) is called");
		String tempLoginId = "";
		try {
			//NOTE: only can be executed in child thread
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
			tempLoginId = adInfo.getId();
			R2Logger.i("retrieve the google ADID  = "+tempLoginId);
		} catch (Exception e) {
			R2Logger.e("failed to retrieve the google ADID,exception = "+e);
			e.printStackTrace();
			tempLoginId = "";
		}
		if(TextUtils.isEmpty(tempLoginId) || tempLoginId.matches("[0-]+")) {
			//NOTE:fall back to a UUID when no ADID is available
			tempLoginId = UUIDFactory.generateUUID();
			R2Logger.i("UUID is used as the Guest Login ID = "+tempLoginId);
		}
		return tempLoginId;
	}
}
