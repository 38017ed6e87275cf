/*
 * Tests R2TPPayAPI payment and product lookups against the local server, whose URLs setUp writes
 * into the static REQUEST_URL fields of the request classes. pay() places an order and starts
 * PayActivity; payPage() builds that activity from the started intent, and content() reaches its
 * layout, whose first child is the top bar with back arrow and cancel icon and whose third child
 * is the WebView. Pay results land in the paid list as code followed by message. Product lookups
 * come in an async form, collected by Products, and a sync form; errors arrive as PayError codes,
 * or as empty maps from the sync calls.
 */
package com.evrania.sdk.tppay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrania.sdk.TestSupport;
import com.evrania.sdk.tppay.callback.ProductsInfoCallback;
import com.evrania.sdk.tppay.entity.PayData;
import com.evrania.sdk.tppay.entity.PayError;
import com.evrania.sdk.tppay.entity.ProductInfo;
import com.evrania.sdk.tppay.entity.request.GetAffordableProductsRequest;
import com.evrania.sdk.tppay.entity.request.PlaceOrderRequest;
import com.evrania.stubs.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Third-party pay through R2TPPayAPI against the stand-in tppay server and its payment page. */
@RunWith(RobolectricTestRunner.class)
public class R2TPPayAPITest {

	private StubServer server;
	private Activity act;
	/**
	 * Code and message are appended in callback order, so one result makes a two-element list.
	 */
	private final List<Object> paid = new ArrayList<>();

	/** What a products callback got. */
	private static class Products implements ProductsInfoCallback {
		/**
		 * Either map or error is set, depending on which callback ran.
		 */
		Map<String, ProductInfo> map;
		PayError error;

		@Override
		public void onSuccess(Map<String, ProductInfo> productsInfo) {
			map = productsInfo;
		}

		@Override
		public void onError(PayError e) {
			error = e;
		}

		Products await() {
			TestSupport.await(() -> map != null || error != null);
			return this;
		}
	}

	@Before
	public void setUp() {
		server = TestSupport.server();
		// Static fields, so each test sets them again; one test points the products URL at a path
		// the server does not serve.
		GetAffordableProductsRequest.REQUEST_URL = server.url() + "/mstore/?ct=product&ac=localInfo";
		PlaceOrderRequest.REQUEST_URL = server.url() + "/payment/sdkcheck/";
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void pay(String productId) {
		PayData data = new PayData();
		data.userid = UUID.randomUUID().toString();
		data.role = "r1";
		data.server = "s1";
		data.payment_type = "codapay";
		data.productId = productId;
		data.mobile_transid = UUID.randomUUID().toString();
		data.payment_country = "US";
		// Random userid and mobile_transid keep orders from separate calls apart.
		R2TPPayAPI.pay(act, data, (code, msg) -> paid.addAll(Arrays.asList(code, msg)));
	}

	/** The PayActivity that pay started, set up as the system would. */
	private PayActivity payPage() {
		// peekNextStartedActivity leaves the intent queued while waiting; getNextStartedActivity
		// then takes it.
		TestSupport.await(() -> shadowOf(act.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(act.getApplication()).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	private static ViewGroup content(PayActivity page) {
		// The activity's root view is the first child of the content frame.
		return (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String between(String s, String from, String to) {
		// Takes the text after the first from up to the next to; for example between("a'x'b", "'",
		// "'") finds from at 1, starts at 2, finds to at 3 and gives "x".
		int i = s.indexOf(from) + from.length();
		return s.substring(i, s.indexOf(to, i));
	}

	@Test
	public void payOpensThePageAndHandsOnItsResult() throws Exception {
		pay("coin_500");
		PayActivity page = payPage();
		WebView web = (WebView) content(page).getChildAt(2);
		String url = shadowOf(web).getLastLoadedUrl();
		// The order number is the rest of the URL after cno=; a URL ending in cno=C1 yields C1.
		String cno = url.substring(url.indexOf("cno=") + 4);
		assertEquals("placed", server.orders.get(cno).get("status"));
		// An sms link with no app to send it leaves the page open.
		shadowOf(page.getApplication()).checkActivities(true);
		assertTrue(page.wvClient.shouldOverrideUrlLoading(web, "sms:1234?body=pay"));
		assertFalse(page.isFinishing());
		// A page of another site can't report a result.
		PayActivity bridge = (PayActivity) shadowOf(web).getJavascriptInterface("R2CodaPaySdk");
		// After a load from another host the bridge call is ignored and no result arrives.
		web.loadUrl("http://localhost:1/paid");
		bridge.callback("{\"code\":0,\"msg\":\"paid\"}");
		assertTrue(paid.isEmpty());
		// The user presses the page's pay button: the WebView loads its target, whose script calls the bridge.
		String target = server.url() + between(get(url), "location='", "'");
		web.loadUrl(target);
		String script = get(target);
		bridge.callback(between(script, "callback('", "')"));
		assertEquals(Arrays.asList(0, "paid"), paid);
		// The server also marks the order paid, and the page finishes after reporting the result.
		assertEquals("paid", server.orders.get(cno).get("status"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void backArrowAndCancelIconCancelThePayment() {
		pay("coin_100");
		PayActivity page = payPage();
		ViewGroup bar = (ViewGroup) content(page).getChildAt(0);
		WebView web = (WebView) content(page).getChildAt(2);
		// Both bar buttons are expected to carry a background drawable.
		assertNotNull(bar.getChildAt(0).getBackground());
		assertNotNull(bar.getChildAt(1).getBackground());
		// With a link followed on the page, the arrow first goes back within it, then cancels.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(server.url() + "/tppay/other");
		// The first tap goes back one page and reports nothing.
		bar.getChildAt(0).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(paid.isEmpty());
		// The second tap cancels with -404 and "cancelled", and the page finishes.
		bar.getChildAt(0).performClick();
		assertEquals(Arrays.asList(-404, "cancelled"), paid);
		assertTrue(page.isFinishing());

		paid.clear();
		pay("coin_100");
		page = payPage();
		((ViewGroup) content(page).getChildAt(0)).getChildAt(1).performClick();
		// The cancel icon cancels at once, without going back through the history.
		assertEquals(Arrays.asList(-404, "cancelled"), paid);
	}

	@Test
	public void allProductsAsyncAndSync() {
		Products kr = new Products();
		R2TPPayAPI.getAllProducts(act, "KR", kr);
		ProductInfo coin = kr.await().map.get("coin_100");
		assertEquals("KR", coin.getCountry());
		assertEquals("KRW", coin.getCurrency());
		// Prices are strings with two decimals, for example 1287.00 for coin_100 in KR.
		assertEquals("1287.00", coin.getPrice());
		Map<String, ProductInfo> jp = R2TPPayAPI.getAllProductsSync(act, "JP");
		// The sync JP lookup returns the same product keys as the async KR one.
		assertEquals(kr.map.keySet(), jp.keySet());
		assertEquals("748.50", jp.get("coin_500").getPrice());
	}

	@Test
	public void productsInfoAsyncAndSync() {
		Products us = new Products();
		R2TPPayAPI.getProductsInfo(act, "US", Arrays.asList("coin_500"), us);
		// Only the requested id is in the result.
		assertEquals(1, us.await().map.size());
		assertEquals("4.99", us.map.get("coin_500").getPrice());
		Map<String, ProductInfo> tw = R2TPPayAPI.getProductsInfoSync(act, "TW", Arrays.asList("coin_100", "coin_500"));
		assertEquals(2, tw.size());
		assertEquals("TWD", tw.get("coin_100").getCurrency());
	}

	@Test
	public void serverErrorsAndEmptyAnswersReachTheCaller() {
		Products unsupported = new Products();
		R2TPPayAPI.getAllProducts(act, "XX", unsupported);
		// Server errors keep their code and message in PayError; the sync call returns an empty
		// map for the same case.
		assertEquals(2005, unsupported.await().error.getCode());
		assertEquals("unsupported country", unsupported.error.getMsg());
		assertTrue(R2TPPayAPI.getAllProductsSync(act, "XX").isEmpty());

		pay("no_such_product");
		// The server's refusal reaches the pay callback as its code and message.
		TestSupport.await(() -> !paid.isEmpty());
		assertEquals(Arrays.asList(2003, "unknown product"), paid);

		// No answer (HTTP 404 from a path the server does not serve): -304.
		GetAffordableProductsRequest.REQUEST_URL = server.url() + "/none";
		Products none = new Products();
		R2TPPayAPI.getProductsInfo(act, "US", Arrays.asList("coin_100"), none);
		assertEquals(-304, none.await().error.getCode());
		// The sync form gives an empty map rather than an error.
		assertTrue(R2TPPayAPI.getProductsInfoSync(act, "US", Arrays.asList("coin_100")).isEmpty());
	}
}
