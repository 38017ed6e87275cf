/*
 * Checks that R2AF, R2AJ and R2CafePlug pass their settings and events to the AppsFlyer, Adjust
 * and Glink classes on the test classpath, which record them in public static fields. It also
 * checks that the AppsFlyer and Adjust ids are sent in the login request. setUp clears both event
 * lists, so each test reads its own events from index 0.
 */
package com.evrania.sdk.af;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.appsflyer.AppsFlyerLib;
import com.evrania.sdk.TestSupport;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.cafeplug.R2CafePlug;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.stubs.server.StubServer;
import com.naver.glink.android.sdk.Glink;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** R2AF, R2AJ and R2CafePlug against the AppsFlyer, Adjust and Glink stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

	private StubServer server;
	private Application app;
	private Activity act;

	@Before
	public void setUp() {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		AppsFlyerLib.events.clear();
		Adjust.events.clear();
	}

	/** The JSON of the login request a game's R2SDKAPI.login sends. */
	private JSONObject loginRequest() {
		// Counts the server's requests before calling login, then returns the first one recorded
		// after that point, which is the login request. A code of 0 means no callback has arrived
		// yet.
		int[] code = {0};
		int before = server.apiRequests.size();
		R2SDKAPI.getInstance(act).login(act, (c, msg, data) -> code[0] = c);
		TestSupport.await(() -> code[0] != 0);
		return server.apiRequests.get(before);
	}

	@Test
	public void appsFlyerTracksEventsAndItsIdIsSent() {
		R2AF af = R2AF.getInstance();
		af.init(app, "dev-key");
		assertEquals("dev-key", AppsFlyerLib.devKey);
		assertNotNull(AppsFlyerLib.listener);
		assertSame(app, AppsFlyerLib.trackingApp);

		// A mutable map is passed. With an empty currency argument, the expected event carries USD
		// in place of the EUR given in the map. The extra shop key survives, and the content id
		// and revenue come from the arguments.
		Map<String, Object> custom = new HashMap<>(Map.of("af_currency", "EUR", "shop", "main"));
		af.trackInAppPurchase(act, "coin_100", 0.99, "", custom);
		// A null extra map still yields an event holding just the level and the score.
		af.trackLevelAchieved(act, 7, 120.5, null);
		assertEquals("af_purchase", AppsFlyerLib.events.get(0).name);
		assertEquals(Map.of("af_content_id", "coin_100", "af_revenue", 0.99, "af_currency", "USD", "shop", "main"), AppsFlyerLib.events.get(0).values);
		assertEquals("af_level_achieved", AppsFlyerLib.events.get(1).name);
		assertEquals(Map.of("af_level", 7, "af_score", 120.5), AppsFlyerLib.events.get(1).values);

		assertEquals(AppsFlyerLib.uid, af.getAppsFlyerUID(act));
		assertEquals(AppsFlyerLib.uid, loginRequest().optString("af_uid"));

		af.setCustomerUserId("player-1");
		assertEquals("player-1", AppsFlyerLib.customerUserId);
	}

	@Test
	public void adjustTracksRevenueAndItsIdIsSent() {
		R2AJ aj = R2AJ.getInstance();
		aj.init(app, "app-token", "Sandbox");
		assertEquals("app-token", Adjust.config.appToken);
		// The environment given as "Sandbox" is expected in lower case, with verbose logging.
		assertEquals("sandbox", Adjust.config.environment);
		assertEquals(LogLevel.VERBOSE, Adjust.config.logLevel);

		aj.trackInAppPurchase("evt1", 1.99, "USD", "order-1", new HashMap<>(Map.of("uid", "u1")));
		AdjustEvent event = Adjust.events.get(0);
		assertEquals("evt1", event.eventToken);
		assertEquals(1.99, event.revenue, 0);
		assertEquals("USD", event.currency);
		assertEquals("order-1", event.orderId);
		// Only the given callback parameter is attached to the event.
		assertEquals(Collections.singletonMap("uid", "u1"), event.callbackParameters);

		assertEquals(Adjust.adid, aj.getAdid());
		assertEquals(Adjust.adid, loginRequest().optString("aj_uid"));
	}

	@Test
	public void cafePlugInitOpensHomeAndSyncsTheUser() {
		R2CafePlug plug = R2CafePlug.getInstance();
		plug.init(act, "client", "secret", 31);
		assertEquals("client", Glink.clientId);
		assertEquals("secret", Glink.clientSecret);
		assertEquals(31, Glink.cafeId);
		// The count is compared with its current value, since Glink's counter is not reset between
		// tests.
		int homes = Glink.homeStarts;
		plug.startHome(act);
		assertEquals(homes + 1, Glink.homeStarts);
		plug.syncGameUserId(act, "player-1");
		assertEquals("player-1", Glink.gameUserId);
	}
}
