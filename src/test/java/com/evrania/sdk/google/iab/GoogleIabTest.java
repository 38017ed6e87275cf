/*
 * Tests the Google Play billing flow of R2GoogleIabApi and GoogleIabAct against the order server
 * from TestSupport. BillingClient's static fields steer the store: paidForTests decides whether a
 * purchase completes, availableForTests whether billing answers, and owned and products hold its
 * contents. A payment places an order on the server, runStarted builds the GoogleIabAct the SDK
 * started, and the outcome is polled with TestSupport.await. Results are stored through
 * PayResultDbHelper and resent by the process-wide GoogleIabOrdersHandler, which setUp clears by
 * reflection. tearDown restores the BillingClient fields, because they are static and would carry
 * into later tests.
 */
package com.evrania.sdk.google.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.evrania.sdk.TestSupport;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.stubs.server.StubServer;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleIabTest {

	/** Records the one outcome a callback gets. */
	static class Rec<T> implements GoogleIabCallback<T> {
		/**
		 * The fields are volatile so that writes made by a callback on another thread are seen by
		 * the test thread polling done().
		 */
		volatile T success;
		volatile GoogleIabError error;
		volatile boolean cancelled;

		public void onSuccess(T t) { success = t; }
		public void onError(GoogleIabError e) { error = e; }
		public void onCancel() { cancelled = true; }
		/**
		 * Any one outcome counts, but a success that delivers null would not.
		 */
		boolean done() { return success != null || error != null || cancelled; }
	}

	private StubServer server;
	private Application app;
	private String sku, uid;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// A random sku and uid keep each test's orders and database rows apart from those of
		// earlier tests.
		sku = "gem_" + UUID.randomUUID().toString().substring(0, 8);
		uid = "u" + UUID.randomUUID().toString().substring(0, 8);
		// The price of 1990000 micros is the amount productsMapFromSkuDetails reads back. "USD" is
		// the currency the Adjust event later carries.
		BillingClient.products.add(new SkuDetails(new JSONObject().put("productId", sku).put("title", "Gems")
				.put("price", "$1.99").put("price_amount_micros", 1990000).put("price_currency_code", "USD").toString()));
		// The resend loop is a process-wide singleton holding the first caller's context; each test has its own app.
		java.lang.reflect.Field f = GoogleIabOrdersHandler.class.getDeclaredField("instance");
		f.setAccessible(true);
		// With the static field null, the handler is created again with this test's app.
		f.set(null, null);
	}

	@After
	public void tearDown() {
		BillingClient.paidForTests = false;
		BillingClient.availableForTests = true;
		BillingClient.owned.clear();
		BillingClient.products.clear();
	}

	/**
	 * Stores a placed Google order under cno for the current uid and returns the server's own map,
	 * so tests can watch its status change to delivered.
	 */
	private Map<String, String> order(String cno) {
		Map<String, String> o = new HashMap<String, String>();
		o.put("type", "google");
		o.put("status", "placed");
		o.put("userid", uid);
		server.orders.put(cno, o);
		return o;
	}

	private Map<String, String> orderOf(String userId) {
		// Loops over a copy so that orders the server adds meanwhile cannot break the iteration.
		// Returns the first order whose userid matches, or null.
		for (Map<String, String> o : new ArrayList<Map<String, String>>(server.orders.values())) {
			if (userId.equals(o.get("userid"))) return o;
		}
		return null;
	}

	/** Plays the system: runs the activity the SDK started. */
	private void runStarted() {
		final Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the first intent found, so a later poll does
		// not take another one off the started list.
		TestSupport.await(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(GoogleIabAct.class.getName(), next[0].getComponent().getClassName());
		// Building the activity runs its lifecycle, and that lifecycle carries the purchase to its
		// outcome.
		Robolectric.buildActivity(GoogleIabAct.class, next[0]).setup();
	}

	@Test
	public void initResendsStoredResultsAndClearsThem() {
		String cno = "G" + UUID.randomUUID();
		Map<String, String> o = order(cno);
		PayResultDbHelper db = new PayResultDbHelper(app);
		// A stored result for the placed order. Its signature "sig" and missed flag "n" must reach
		// the server when init resends it.
		db.insertNewPayResult(new R2PayResult(app, sku, uid, "100", cno, "GPA.1", "{\"productId\":\"" + sku + "\"}", "sig", "", "n"));
		R2GoogleIabApi.init(app);
		// Both conditions are needed: the order is marked delivered and the row is deleted from
		// the database.
		TestSupport.await(() -> "delivered".equals(o.get("status")) && db.getAllPayResults().isEmpty());
		assertEquals("sig", o.get("signature"));
		assertEquals("n", o.get("missed"));
	}

	@Test
	public void productsMapFromSkuDetails() {
		Rec<HashMap<String, GoogleIabProduct>> r = new Rec<>();
		// An unknown sku is requested next to the real one. Only products the store knows appear
		// in the map, so its size is 1.
		R2GoogleIabApi.getIabProducts(app, new ArrayList<String>(Arrays.asList(sku, "no_such_sku")), r);
		TestSupport.await(r::done);
		assertEquals(1, r.success.size());
		GoogleIabProduct p = r.success.get(sku);
		assertEquals("Gems", p.getTitle());
		assertEquals(1990000L, p.getPriceAmountMicros());
	}

	@Test
	public void payPlacesOrderCancelsUnpaidAndReportsPaidWithAdjustEvent() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Rec<GoogleIabResult> unpaid = new Rec<>();
		// paidForTests is still false, so the order is placed but the purchase never completes and
		// the callback gets onCancel.
		R2GoogleIabApi.doIabPayExternalTrack(game, sku, "s1", uid, "r1", "m1", "adjTok1", 1.99, unpaid);
		runStarted();
		TestSupport.await(unpaid::done);
		assertTrue(unpaid.cancelled);
		Map<String, String> o = orderOf(uid);
		// The order keeps the product, the server "s1", the role "r1" and the game's "m1" as
		// mobile_transid, and stays "placed".
		assertEquals(Arrays.asList(sku, "s1", "r1", "m1", "placed"),
				Arrays.asList(o.get("productId"), o.get("server"), o.get("role"), o.get("mobile_transid"), o.get("status")));

		BillingClient.paidForTests = true;
		// The uid field is reassigned too, so this paid order can be told apart from the cancelled
		// one by orderOf.
		String uid2 = uid = "u" + UUID.randomUUID().toString().substring(0, 8);
		String token = "tok" + UUID.randomUUID().toString().substring(0, 6);
		Rec<GoogleIabResult> paid = new Rec<>();
		// Passes the Adjust token and a revenue of 4.99. The event carries this 4.99, not the
		// store's 1.99.
		R2GoogleIabApi.doIabPayExternalTrack(game, sku, "s1", uid2, "r1", "m2", token, 4.99, paid);
		runStarted();
		TestSupport.await(paid::done);
		GoogleIabResult res = paid.success;
		assertEquals(0, res.getResponse());
		assertEquals(sku, res.getSku());
		assertEquals(1, res.getPurchaseState());
		Map<String, String> o2 = orderOf(uid2);
		assertEquals("delivered", o2.get("status"));
		assertEquals(res.getOriginalJson(), o2.get("order_json"));
		assertEquals(res.getSignature(), o2.get("signature"));
		// After delivery the purchase has been consumed from owned and its database row removed.
		assertTrue("consumed", BillingClient.owned.isEmpty());
		assertTrue("row cleared", new PayResultDbHelper(app).getAllPayResults().isEmpty());
		AdjustEvent ev = null;
		// Adjust.events is static, so the loop picks the event with this test's token. The last
		// match wins.
		for (AdjustEvent e : Adjust.events) if (token.equals(e.eventToken)) ev = e;
		assertEquals(4.99, ev.revenue, 0);
		assertEquals("USD", ev.currency);
		assertEquals(uid2, ev.callbackParameters.get("uid"));
	}

	@Test
	public void ownedItemIsConsumedAndQueuedAsMissed() throws Exception {
		String oldCno = "G" + UUID.randomUUID();
		Map<String, String> old = order(oldCno);
		String payload = new JSONObject().put("userid", uid).put("cno", oldCno).toString();
		// An owned purchase whose developerPayload names the old order's uid and cno, with
		// signature "sig-old".
		BillingClient.owned.add(new Purchase(new JSONObject().put("orderId", "GPA.old").put("productId", sku)
				.put("purchaseState", 1).put("purchaseToken", "t-" + oldCno).put("developerPayload", payload).toString(), "sig-old"));
		BillingClient.paidForTests = true;
		Rec<GoogleIabResult> r = new Rec<>();
		// Paying again for the same sku consumes the owned item and delivers it to the old order
		// with missed "y". The new request itself ends in onCancel.
		R2GoogleIabApi.doIabPayExternalTrack(Robolectric.buildActivity(Activity.class).setup().get(), sku, "s1", uid, "r1", "", "", 0, r);
		runStarted();
		TestSupport.await(() -> r.done() && "delivered".equals(old.get("status")));
		assertTrue(r.cancelled);
		assertEquals("y", old.get("missed"));
		assertEquals("sig-old", old.get("signature"));
		assertTrue(BillingClient.owned.isEmpty());
	}

	@Test
	public void startWithCnoTheCallerHas() {
		String cno = "G" + UUID.randomUUID();
		Map<String, String> o = order(cno);
		BillingClient.paidForTests = true;
		Rec<GoogleIabResult> r = new Rec<>();
		// Starts the purchase with the cno of the order stored just above, and that order is the
		// one that ends delivered.
		GoogleIabAct.start(app, uid, sku, cno, r);
		runStarted();
		TestSupport.await(r::done);
		assertEquals(sku, r.success.getSku());
		assertEquals("delivered", o.get("status"));
		assertEquals(r.success.getOriginalJson(), o.get("order_json"));
	}

	@Test
	public void requestSignIsMd5OfSortedValuesWithSalt() throws Exception {
		String params = new R2PlaceOrder(app, sku, uid, "s1", "", "r1").getParams();
		// A TreeMap keeps keys sorted, so values come out in key order. "+" is turned back into a
		// space before percent escapes are decoded.
		TreeMap<String, String> p = new TreeMap<String, String>();
		for (String kv : params.split("&")) {
			String[] a = kv.split("=", 2);
			p.put(a[0], Uri.decode(a[1].replace("+", " ")));
		}
		// sign is removed before hashing because it is not part of its own input.
		String sign = p.remove("sign");
		assertFalse("empty values are left out", p.containsKey("mobile_transid"));
		StringBuilder sb = new StringBuilder();
		// An empty mobile_transid was left out above, so it adds nothing to the signed string.
		for (String v : p.values()) sb.append(v);
		sb.append(StubServer.GOOGLE_SALT);
		byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
		// The expected sign is the MD5 of the values in key order plus StubServer.GOOGLE_SALT, as
		// 32 lowercase hex digits. %032x keeps the leading zeros BigInteger drops.
		assertEquals(String.format("%032x", new BigInteger(1, d)), sign);
	}

	@Test
	public void serverErrorOnPlaceOrderReachesCaller() {
		Rec<GoogleIabResult> r = new Rec<>();
		// An empty uid makes the server refuse the order with code 2002, so no purchase activity
		// is ever started.
		R2GoogleIabApi.doIabPayExternalTrack(Robolectric.buildActivity(Activity.class).setup().get(), sku, "s1", "", "r1", "", "", 0, r);
		TestSupport.await(r::done);
		assertEquals(2002, r.error.getCode());
		assertNull("no purchase starts", shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void storeErrorCodeReachesGoogleIabError() {
		// With billing unavailable, the product query and the purchase both pass the store's
		// BILLING_UNAVAILABLE code through as the error code.
		BillingClient.availableForTests = false;
		Rec<HashMap<String, GoogleIabProduct>> products = new Rec<>();
		R2GoogleIabApi.getIabProducts(app, new ArrayList<String>(Arrays.asList(sku)), products);
		Rec<GoogleIabResult> pay = new Rec<>();
		GoogleIabAct.start(app, uid, sku, "G" + UUID.randomUUID(), pay);
		runStarted();
		TestSupport.await(() -> products.done() && pay.done());
		assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, products.error.getCode());
		assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, pay.error.getCode());
	}
}
