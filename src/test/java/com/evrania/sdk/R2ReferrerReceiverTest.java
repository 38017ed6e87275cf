/*
 * Checks how an install-referrer broadcast is handled and used. The referrer is sent as an app
 * broadcast and decoded into the "adref" entry of the "r2_sdk_sp" preferences. The same intent is
 * passed on to the Adjust and AppsFlyer receivers, and the next temp login carries the stored
 * value to the server. A referrer that cannot be decoded is stored as "malformed".
 */
package com.evrania.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.appsflyer.SingleInstallBroadcastReceiver;
import com.evrania.stubs.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class R2ReferrerReceiverTest {

	@Test
	public void installReferrerIsKeptAndSentAsAdref() {
		StubServer server = TestSupport.server();
		Application app = RuntimeEnvironment.getApplication();
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source%3Dads%26utm_campaign%3Dspring");
		app.sendBroadcast(referrer);
		// Idling the main looper runs the broadcast's receivers, so the stored preference and the
		// forwarded intents exist when the checks run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source=ads&utm_campaign=spring", app.getSharedPreferences("r2_sdk_sp", 0).getString("adref", null));
		// filterEquals compares action, data, type, class, package and categories but not extras,
		// so any forwarded copy of this intent matches.
		assertTrue(AdjustReferrerReceiver.received.stream().anyMatch(i -> i.filterEquals(referrer)));
		assertTrue(SingleInstallBroadcastReceiver.received.stream().anyMatch(i -> i.filterEquals(referrer)));

		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// Result is the login-flows collector; await returns on any outcome, whether it is a
		// success, an error or a cancel.
		R2SDKLoginFlowsTest.Result r = new R2SDKLoginFlowsTest.Result();
		R2SDK.getInstance(app).loginWithTemp(act, r);
		r.await();
		List<JSONObject> sent = server.apiRequests;
		// The last request the server recorded is this login's, so its "adref" field shows what
		// the SDK sent.
		assertEquals("utm_source=ads&utm_campaign=spring", sent.get(sent.size() - 1).optString("adref"));

		// A referrer cut off inside an escape is kept as malformed.
		app.sendBroadcast(new Intent(referrer).putExtra("referrer", "utm_source%3Dads%2"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("malformed", app.getSharedPreferences("r2_sdk_sp", 0).getString("adref", null));
	}
}
