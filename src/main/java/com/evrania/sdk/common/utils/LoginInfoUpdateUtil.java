package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Caches what a successful login returned: the current account (read by the account dialogs), the
 * user id and new-user flag (read by invite) and the AppsFlyer ad source (sent with requests).
 */
public class LoginInfoUpdateUtil {

	public static void update(Context context, ResponseLoginData data) {
		if (context == null || data == null) {
			return;
		}
		CurrentAccountInfo.saveCurrentAccountInfo(context, new CurrentAccountInfo(data));
		SharedPreferenceUtil.putUserId(context, data.getR2Uid());
		SharedPreferenceUtil.putIsNewUser(context, data.isNewUser());
		// An answer without an ad source keeps the one saved earlier.
		String afAdSource = data.getAppsFlyerSourceInfo();
		if (R2Checker.isStringNotNullAndEmpty(afAdSource)) {
			PreferencesHelper.saveAppsFlyerAdSourceInfo(context, afAdSource);
		}
	}
}
