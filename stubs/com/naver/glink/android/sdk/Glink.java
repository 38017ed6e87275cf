// Stand-in for the Naver Cafe PLUG SDK 2.x's Glink, reached by reflection from R2CafePlug: records
// what it is handed in public static fields.
package com.naver.glink.android.sdk;

import android.content.Context;

public class Glink {
	public static volatile String clientId;
	public static volatile String clientSecret;
	public static volatile int cafeId;
	public static volatile int homeStarts;
	public static volatile String gameUserId;

	public static void init(Context context, String id, String secret, int cafe) {
		clientId = id;
		clientSecret = secret;
		cafeId = cafe;
	}

	public static void startHome(Context context) {
		homeStarts++;
	}

	public static void syncGameUserId(Context context, String userId) {
		gameUserId = userId;
	}
}
