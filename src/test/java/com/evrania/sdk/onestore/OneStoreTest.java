/*
 * Tests the store purchase path of R2OneStoreApi. pay places an order on the server from
 * TestSupport, OneStoreAct runs the purchase against PurchaseClient's static fields, and the
 * outcome reaches a Rec callback. runStarted builds the started OneStoreAct and then waits for
 * that outcome, so each test asserts only once the callback has run. Paid results are stored
 * through OneStorePayResultDbHelper and resent by the OneStoreIabPayResultsHandler singleton,
 * which setUp clears by reflection. tearDown restores PurchaseClient's fields.
 */
package com.evrania.sdk.onestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evrania.sdk.TestSupport;
import com.evrania.stubs.server.StubServer;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OneStoreTest {

	/** Records the one outcome a callback gets. */
	static class Rec implements OneStoreIabCallback {
		/**
		 * Volatile because the callback may write on another thread while the test thread polls
		 * done().
		 */
		volatile OneStoreIabResult success;
		volatile OneStoreIabError error;
		volatile boolean cancelled;

		public void onSuccess(OneStoreIabResult r) { success = r; }
		public void onError(OneStoreIabError e) { error = e; }
		public void onCancel() { cancelled = true; }
		boolean done() { return success != null || error != null || cancelled; }
	}

	private StubServer server;
	private Application app;
	private Activity game;
	private String sku, uid;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		sku = "os_" + UUID.randomUUID().toString().substring(0, 8);
		uid = "u" + UUID.randomUUID().toString().substring(0, 8);
		// Registers the random sku as a store product titled "Gems".
		PurchaseClient.products.add(new ProductDetail(sku, "Gems"));
		// The resend loop is a process-wide singleton holding the first caller's context; each test has its own app.
		java.lang.reflect.Field f = OneStoreIabPayResultsHandler.class.getDeclaredField("instance");
		f.setAccessible(true);
		// With the static field null, the handler is created again with this test's app.
		f.set(null, null);
	}

	@After
	public void tearDown() {
		PurchaseClient.paidForTests = false;
		PurchaseClient.availableForTests = true;
		PurchaseClient.owned.clear();
		PurchaseClient.products.clear();
	}

	private Map<String, String> orderOf(String userId) {
		for (Map<String, String> o : new ArrayList<Map<String, String>>(server.orders.values())) {
			if (userId.equals(o.get("userid"))) return o;
		}
		return null;
	}

	/** Plays the system: runs the activity the SDK started, then waits for the caller's outcome. */
	private void runStarted(Rec r) {
		final Intent[] next = new Intent[1];
		// Polls until an intent appears and keeps the first one found, so repeated polls do not
		// take a second intent off the list.
		TestSupport.await(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(OneStoreAct.class.getName(), next[0].getComponent().getClassName());
		Robolectric.buildActivity(OneStoreAct.class, next[0]).setup();
		TestSupport.await(r::done);
	}

	@Test
	public void payPlacesOrderCancelsUnpaidAndReportsPaid() {
		Rec unpaid = new Rec();
		// Unpaid: the order is placed with type "onestore" and the game's cno "gcno-1" as
		// mobile_transid, and the purchase ends in onCancel.
		R2OneStoreApi.pay(game, "Gems", sku, "1.99", uid, "gcno-1", unpaid);
		runStarted(unpaid);
		assertTrue(unpaid.cancelled);
		Map<String, String> o = orderOf(uid);
		assertEquals(Arrays.asList("onestore", sku, "placed", "gcno-1"), Arrays.asList(o.get("type"), o.get("productId"), o.get("status"), o.get("mobile_transid")));

		PurchaseClient.paidForTests = true;
		String uid2 = "u" + UUID.randomUUID().toString().substring(0, 8);
		Rec paid = new Rec();
		// No game cno this time. The result's cno is the server's order key, which is used below
		// to fetch the order directly.
		R2OneStoreApi.pay(game, "Gems", sku, "1.99", uid2, "", paid);
		runStarted(paid);
		OneStoreIabResult res = paid.success;
		assertEquals(Arrays.asList(sku, uid2, "n"), Arrays.asList(res.getProductId(), res.getUserId(), res.getMissed()));
		Map<String, String> o2 = server.orders.get(res.getCno());
		assertEquals(uid2, o2.get("userid"));
		assertEquals("delivered", o2.get("status"));
		assertEquals(res.getOriginalJson(), o2.get("order_json"));
		// Delivery consumes the owned item and deletes the stored row.
		assertTrue("consumed", PurchaseClient.owned.isEmpty());
		assertTrue("row cleared", new OneStorePayResultDbHelper(app).getAllPayResults().isEmpty());
	}

	@Test
	public void initResendsStoredResults() {
		final String cno = "O" + UUID.randomUUID();
		final Map<String, String> o = new HashMap<String, String>();
		o.put("type", "onestore");
		o.put("status", "placed");
		server.orders.put(cno, o);
		final OneStorePayResultDbHelper db = new OneStorePayResultDbHelper(app);
		// A stored result with signature "sig" and missed "y". init has to resend both to the
		// order placed above.
		db.insertNewPayResult(new OneStoreIabResult(sku, uid, "100", cno, "ONESTORE.1", "{}", "sig", "onestore", "y"));
		R2OneStoreApi.init(app);
		// The loop waits 90 s before each pass; an interrupt cuts that wait short.
		TestSupport.await(() -> {
			// On every poll, interrupts each thread whose stack shows Thread.sleep inside
			// OneStoreIabPayResultsHandler.working, so the test does not sit out the wait.
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				String trace = Arrays.toString(e.getValue());
				if (trace.contains("Thread.sleep") && trace.contains("OneStoreIabPayResultsHandler.working")) e.getKey().interrupt();
			}
			return "delivered".equals(o.get("status")) && db.getAllPayResults().isEmpty();
		});
		assertEquals("sig", o.get("signature"));
		assertEquals("y", o.get("missed"));
	}

	@Test
	public void oneStoreErrorCodeReachesOneStoreIabError() {
		PurchaseClient.availableForTests = false;
		Rec r = new Rec();
		R2OneStoreApi.pay(game, "Gems", sku, "1.99", uid, "", r);
		runStarted(r);
		// With the store unavailable, the error has code -500 and a message naming
		// RESULT_BILLING_UNAVAILABLE.
		assertEquals(-500, r.error.code);
		assertTrue(r.error.msg, r.error.msg.contains("RESULT_BILLING_UNAVAILABLE"));
	}

	@Test
	public void serverErrorOnPlaceOrderReachesCaller() {
		Rec r = new Rec();
		// An empty uid makes the server refuse with 2002, which reaches the caller as code -5 with
		// 2002 in the message. OneStoreAct is still started, and no order is stored for the empty
		// uid.
		R2OneStoreApi.pay(game, "Gems", sku, "1.99", "", "", r);
		runStarted(r);
		assertEquals(-5, r.error.code);
		assertTrue(r.error.msg, r.error.msg.contains("2002"));
		assertNull(orderOf(""));
	}
}
