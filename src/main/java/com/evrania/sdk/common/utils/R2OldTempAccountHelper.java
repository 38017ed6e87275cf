/*
 * Reads and writes one "account" string in the private SharedPreferences file "UserInfoR2".
 * Reading gives an empty string when the context or preferences are null or the key is absent.
 * Writing commits synchronously.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class R2OldTempAccountHelper {

	public static String getOldTempAccount(Context context) {
		if (context == null) {
			return "";
		}

		SharedPreferences user = context.getSharedPreferences("UserInfoR2", Context.MODE_PRIVATE);
		if (user == null) {
			return "";
		}

		return user.getString("account", "");
	}

	public static void setOldTempAccount(Context context, String tempAccount) {
		SharedPreferences user = context.getSharedPreferences("UserInfoR2", Context.MODE_PRIVATE);
		if (user == null) {
			return;
		}

		SharedPreferences.Editor editor = user.edit();
		editor.putString("account", tempAccount);
		editor.commit();
	}

}
