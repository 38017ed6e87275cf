// Stand-in for the Adjust SDK 4.x's install-referrer receiver: records the intents it receives.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdjustReferrerReceiver extends BroadcastReceiver {
	public static final List<Intent> received = new CopyOnWriteArrayList<Intent>();

	@Override
	public void onReceive(Context context, Intent intent) {
		received.add(intent);
	}
}
