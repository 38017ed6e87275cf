/*
 * Drives R2SDKAPI through init, login, logout, account binding and account switching against the
 * local server from TestSupport.server(), then checks the codes for unanswered, garbled and
 * cancelled flows. setUp clears the SDK's static singletons before building a new Activity, so
 * getInstance creates an R2SDKAPI for this test's application. tearDown empties the server's
 * silent and garbled sets and resets the Facebook and Google sign-in state. Results arrive
 * asynchronously, so tests collect them in Result or GGResult and block on TestSupport.await. A
 * flow that opens a sign-in screen needs signIn() after the call to drive that screen, and a flow
 * that asks for a choice needs confirm().
 */
package com.evrania.sdk.r2api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.evrania.sdk.R;
import com.evrania.sdk.TestSupport;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.iab.GoogleIabOrdersHandler;
import com.evrania.sdk.google.iab.PayResultDbHelper;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.login.R2TempLogin;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.evrania.sdk.widget.LoginChoiceDialog;
import com.evrania.stubs.server.StubServer;
import com.facebook.AccessToken;
import com.facebook.FacebookUserState;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** R2SDKAPI jobs through its public entry points against the stand-in server, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class R2SDKAPITest {

	/**
	 * Tests register accounts in its accounts map and make endpoints fail by adding their names to
	 * its silent and garbled sets.
	 */
	private StubServer server;
	private Application app;
	private Activity act;
	private R2SDKAPI api;

	/** The last result a callback got: code, message, data. */
	private static class Result<T> implements R2APICallback<T> {
		/**
		 * Boxed so that null means the callback has not run yet; await polls for it to become
		 * non-null.
		 */
		Integer code;
		String msg;
		T data;

		@Override
		public void onCompleted(int code, String msg, T data) {
			this.code = code;
			this.msg = msg;
			this.data = data;
		}

		/**
		 * Polls until onCompleted has stored a code, then returns it unboxed; msg and data are
		 * read from the fields afterwards.
		 */
		int await() {
			TestSupport.await(() -> code != null);
			return code;
		}
	}

	/** A sign-in provider as the host sees it: who signs in, and the bind and switch calls. */
	private interface Provider {
		/**
		 * Sets the provider user that the next sign-in will return.
		 */
		void user(String id);

		/**
		 * Starts binding the signed-in provider id to the given R2 uid.
		 */
		void bind(String r2Uid, Result<?> cb);

		/**
		 * Starts a switch to the account bound to the signed-in id; create selects the overload
		 * that can make a new account after a confirm dialog.
		 */
		void change(boolean create, Result<ResponseLoginData> cb);
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// Robolectric keeps statics between tests: drop the singletons holding an earlier test's application.
		setField(R2SDKAPI.class, "instance", null);
		setField(GoogleIabOrdersHandler.class, "instance", null);
		// Built after the singletons are cleared, so getInstance on the next line makes a new
		// R2SDKAPI for this activity.
		act = Robolectric.buildActivity(Activity.class).setup().get();
		api = R2SDKAPI.getInstance(act);
		// Sign-in state is static too; both providers are reset so no user from an earlier test
		// stays signed in.
		FacebookUserState.reset();
		GoogleSignIn.reset();
	}

	@After
	public void tearDown() {
		// Cleared here as well, so a test that fails part way does not leave login silent or
		// garbled for the next test.
		server.silent.clear();
		server.garbled.clear();
		FacebookUserState.reset();
		GoogleSignIn.reset();
	}

	/** Runs the sign-in activity the SDK started, handing its sign-in screen's intent back as the result. */
	private void signIn() throws Exception {
		// Runs pending main-looper work so the SDK has already started its sign-in activity when
		// the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent from the queue, so each call consumes one
		// started flow.
		Intent i = shadowOf(app).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<Activity> c = (Class<Activity>) Class.forName(i.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		// Null when the sign-in activity started no screen for a result, in which case nothing is
		// delivered.
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// Feeds the request intent back with RESULT_OK; whether this counts as a sign-in depends
		// on the user set in GoogleSignIn or FacebookUserState, as cancelledSignIn shows.
		if (r != null) shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, r.intent);
	}

	/**
	 * Sets a static field by reflection, passing null as the target; setAccessible lets it reach
	 * private fields.
	 */
	static void setField(Class<?> c, String name, Object value) throws ReflectiveOperationException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Registers a new account on the server with a random muid and token, so accounts from
	 * different tests do not clash; the username copies the muid.
	 */
	private StubServer.Account account() {
		StubServer.Account a = new StubServer.Account();
		a.muid = "m" + UUID.randomUUID();
		a.token = UUID.randomUUID().toString();
		a.username = a.muid;
		server.accounts.put(a.muid, a);
		return a;
	}

	private Result<ResponseLoginData> login() {
		Result<ResponseLoginData> r = new Result<>();
		api.login(act, r);
		r.await();
		return r;
	}

	/**
	 * Waits until the latest dialog is a showing LoginChoiceDialog, then clicks its confirm or its
	 * cancel button.
	 */
	private void confirm(boolean ok) {
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof LoginChoiceDialog && ShadowDialog.getLatestDialog().isShowing());
		LoginChoiceDialog d = (LoginChoiceDialog) ShadowDialog.getLatestDialog();
		d.findViewById(ok ? R.id.r2_login_dialog_confirm_btn : R.id.r2_login_dialog_cancel_btn).performClick();
	}

	@Test
	public void initSendsActivationOnceAndResendsPayResults() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
		PayResultDbHelper db = new PayResultDbHelper(app);
		// Queues one stored pay result; the first init is expected to resend it and empty the
		// table.
		db.insertNewPayResult(new R2PayResult(app, "coin_100", "u1", "100", "C-" + UUID.randomUUID(), "GPA.1", "{}", "sig", "", "0"));
		int before = server.activations.size();
		api.init();
		// Waits for both effects of the first init: one more activation on the server and no
		// stored pay results left.
		TestSupport.await(() -> server.activations.size() == before + 1 && db.getAllPayResults().isEmpty());
		api.init();
		// A second init on the same instance adds no activation.
		assertEquals(before + 1, server.activations.size());
	}

	@Test
	public void loginAsGuestThenWithTheSavedToken() {
		String adid = UUID.randomUUID().toString();
		// The guest login is expected to bind this id under key 5 of the new account.
		AdvertisingIdClient.setId(adid);
		Result<ResponseLoginData> guest = login();
		assertEquals(200, (int) guest.code);
		StubServer.Account a = server.accounts.get(guest.data.getR2Uid());
		assertEquals(adid, a.bindings.get("5"));
		// The server's token for the account is saved locally once the login succeeds.
		assertEquals(a.token, R2APILoginTokenHelper.getLoginToken(app));

		// A second login uses the saved token and lands on the same account.
		assertEquals(a.muid, login().data.getR2Uid());
		// Changing the token on the server makes the saved one stale; the login then ends with
		// 1001 and no data.
		a.token = "revoked";
		Result<ResponseLoginData> rejected = login();
		assertEquals(1001, (int) rejected.code);
		assertNull(rejected.data);
	}

	/** The closing dialog of one login cancels no login started after it: a retry from its result, or a second call. */
	@Test
	public void aLoginStartedAsTheLastOneClosesKeepsItsResult() {
		List<Integer> codes = new ArrayList<>();
		R2TempLogin[] retry = new R2TempLogin[1];
		// retry is a one-element array so the lambda can call doLogin on the very R2TempLogin
		// whose callback it is.
		retry[0] = new R2TempLogin(act, (code, msg, data) -> {
			codes.add(code);
			if (codes.size() == 1) retry[0].doLogin();
		});
		retry[0].doLogin();
		TestSupport.await(() -> codes.size() == 2);
		assertEquals(Arrays.asList(200, 200), codes);

		codes.clear();
		R2TempLogin twice = new R2TempLogin(act, (code, msg, data) -> codes.add(code));
		twice.doLogin();
		twice.doLogin();
		// The first request may answer before the second call cancels it; the second always answers.
		TestSupport.await(() -> !codes.isEmpty());
		// -600 is the code the other tests expect for a cancelled flow, so no result here may
		// carry it.
		assertFalse(codes.contains(-600));
	}

	@Test
	public void guestWithoutAdvertisingIdGetsANewId() {
		// No id, or the all-zero id of every user who opted out of ad tracking.
		for (String adid : new String[] {"", "00000000-0000-0000-0000-000000000000"}) {
			AdvertisingIdClient.setId(adid);
			try {
				Result<ResponseLoginData> guest = login();
				assertEquals(200, (int) guest.code);
				// Key 5 holds the guest id the SDK sent; it must be non-empty and differ from the
				// unusable advertising id.
				String id = server.accounts.get(guest.data.getR2Uid()).bindings.get("5");
				assertFalse(id.isEmpty());
				assertNotEquals(adid, id);
			} finally {
				// Cleared in finally so a failed assertion does not leave an id set for later
				// logins.
				AdvertisingIdClient.setId(null);
			}
			// A new guest: neither the token nor the guest id is kept.
			for (File f : app.getFilesDir().listFiles()) f.delete();
		}
	}

	@Test
	public void logoutEndsTheSessions() throws Exception {
		// A saved token for logout to remove at the end.
		R2APILoginTokenHelper.saveOrUpdateLoginToken(app, "t1");
		GoogleSignIn.setUser("g1", "G");
		Result<Object> google = new Result<>();
		// Binds to a new account only to get a signed-in Google session; the callback drops data
		// so a Result<Object> can take it.
		api.bindGoogleAccount(act, account().muid, (c, m, d) -> google.onCompleted(c, m, null));
		signIn();
		FacebookUserState.setUser("f1", "F");
		Result<Object> fb = new Result<>();
		api.bindFacebook(act, account().muid, (c, m, d) -> fb.onCompleted(c, m, null));
		signIn();
		assertEquals(200, google.await());
		assertEquals(200, fb.await());
		assertNotNull(AccessToken.getCurrentAccessToken());
		// Each provider logout affects only its own session: after the Facebook logout the Google
		// account is still signed in.
		api.logoutFacebookAccount();
		assertNull(AccessToken.getCurrentAccessToken());
		assertNotNull(GoogleSignIn.getLastSignedInAccount(app));
		api.logoutGoogleAccount(act);
		assertNull(GoogleSignIn.getLastSignedInAccount(app));
		// logout clears the saved login token; TextUtils.isEmpty accepts both null and an empty
		// string.
		api.logout(act);
		assertTrue(TextUtils.isEmpty(R2APILoginTokenHelper.getLoginToken(app)));
	}

	/** Bind succeeds; a uid bound elsewhere fails the bind and switches to its account; 306 creates one when allowed. */
	private void bindAndSwitch(String type, Provider p) throws Exception {
		// a receives the first bind; b is the second account, whose bind must fail because the id
		// then belongs to a.
		StubServer.Account a = account(), b = account();
		String id = "id-" + UUID.randomUUID();
		p.user(id);
		Result<?> bound = new Result<>();
		p.bind(a.muid, bound);
		signIn();
		assertEquals(200, bound.await());
		assertEquals(id, a.bindings.get(type));

		Result<?> taken = new Result<>();
		p.bind(b.muid, taken);
		signIn();
		// The id already belongs to a, so binding it to b is expected to return 1010.
		assertEquals(1010, taken.await());
		Result<ResponseLoginData> switched = new Result<>();
		// Switching with the same id lands on a and saves a's token as the login token.
		p.change(false, switched);
		signIn();
		assertEquals(200, switched.await());
		assertEquals(a.muid, switched.data.getR2Uid());
		assertEquals(a.token, R2APILoginTokenHelper.getLoginToken(app));

		String fresh = "id-" + UUID.randomUUID();
		// An id bound to no account: switching without create is expected to give 306.
		p.user(fresh);
		Result<ResponseLoginData> none = new Result<>();
		p.change(false, none);
		signIn();
		assertEquals(306, none.await());
		p.user(fresh);
		Result<ResponseLoginData> created = new Result<>();
		// With create the SDK shows a LoginChoiceDialog; confirming makes a new account with fresh
		// bound under this provider's key.
		p.change(true, created);
		signIn();
		confirm(true);
		assertEquals(200, created.await());
		assertEquals(fresh, server.accounts.get(created.data.getR2Uid()).bindings.get(type));
	}

	@Test
	public void bindAndSwitchByGoogleGames() throws Exception {
		// Google Games ids are checked under binding key 3.
		bindAndSwitch("3", new Provider() {
			public void user(String id) {
				// Reset first so the previous user is dropped before the new id is set.
				GoogleSignIn.reset();
				GoogleSignIn.setUser(id, "GG");
			}

			public void bind(String r2Uid, Result<?> cb) {
				api.bindGoogleGames(act, r2Uid, (c, m, d) -> cb.onCompleted(c, m, null));
			}

			public void change(boolean create, Result<ResponseLoginData> cb) {
				// create selects the three-argument overload, which may create an account.
				if (create) api.switchByGoogleGames(act, true, cb); else api.switchByGoogleGames(act, cb);
			}
		});
	}

	@Test
	public void bindAndSwitchByGoogleAccount() throws Exception {
		// Google Account ids are checked under key 8, using the same GoogleSignIn state as Google
		// Games.
		bindAndSwitch("8", new Provider() {
			public void user(String id) {
				GoogleSignIn.reset();
				GoogleSignIn.setUser(id, "GA");
			}

			public void bind(String r2Uid, Result<?> cb) {
				api.bindGoogleAccount(act, r2Uid, (c, m, d) -> cb.onCompleted(c, m, null));
			}

			public void change(boolean create, Result<ResponseLoginData> cb) {
				if (create) api.switchByGoogleAccount(act, true, cb); else api.switchByGoogleAccount(act, cb);
			}
		});
	}

	@Test
	public void bindAndSwitchByFacebook() throws Exception {
		// Facebook ids are checked under key 2; setUser replaces the user without a reset.
		bindAndSwitch("2", new Provider() {
			public void user(String id) {
				FacebookUserState.setUser(id, "FB");
			}

			public void bind(String r2Uid, Result<?> cb) {
				api.bindFacebook(act, r2Uid, (c, m, d) -> cb.onCompleted(c, m, null));
			}

			public void change(boolean create, Result<ResponseLoginData> cb) {
				if (create) api.switchByFacebook(act, true, cb); else api.switchByFacebook(act, cb);
			}
		});
	}
	/** The last result of bindAndSwitchGoogleGames. */
	private static class GGResult implements GGBindAndSwitchCallback {
		/**
		 * The test below expects 1 for a plain bind, 2 for a switch to a new account, 3 for a
		 * switch to the existing owner and -600 when the dialog is declined.
		 */
		Integer code;
		GoogleGamesUserInfo info;
		ResponseLoginData data;

		@Override
		public void onCompleted(int code, String msg, GoogleGamesUserInfo info, ResponseLoginData data) {
			this.code = code;
			this.info = info;
			this.data = data;
		}
	}

	/**
	 * Signs in as ggId, runs bindAndSwitchGoogleGames for r2Uid and, when confirm is non-null,
	 * answers the dialog; null means no dialog is expected.
	 */
	private GGResult bindAndSwitchGoogleGames(String r2Uid, String ggId, Boolean confirm) throws Exception {
		GoogleSignIn.setUser(ggId, "GG");
		GGResult r = new GGResult();
		api.bindAndSwitchGoogleGames(act, r2Uid, r);
		signIn();
		if (confirm != null) {
			confirm(confirm);
		}
		TestSupport.await(() -> r.code != null);
		return r;
	}

	@Test
	public void bindAndSwitchGoogleGamesGivesItsResults() throws Exception {
		StubServer.Account a = account(), b = account();
		String id1 = "gg-" + UUID.randomUUID(), id2 = "gg-" + UUID.randomUUID();
		// id1 is bound to no account, so it binds to a directly: code 1 with the Google Games user
		// info.
		GGResult bound = bindAndSwitchGoogleGames(a.muid, id1, null);
		assertEquals(1, (int) bound.code);
		assertEquals(id1, bound.info.getUserId());
		assertEquals(id1, a.bindings.get("3"));

		// a already holds id1, so id2 cannot join it; confirming switches to a new account holding
		// id2 with code 2, and its token is saved.
		GGResult toNew = bindAndSwitchGoogleGames(a.muid, id2, true);
		assertEquals(2, (int) toNew.code);
		assertEquals(id2, server.accounts.get(toNew.data.getR2Uid()).bindings.get("3"));
		assertEquals(toNew.data.getToken(), R2APILoginTokenHelper.getLoginToken(app));

		// id1 belongs to a, so from b the confirmed flow switches to a with code 3; declining
		// instead gives -600.
		GGResult toOld = bindAndSwitchGoogleGames(b.muid, id1, true);
		assertEquals(3, (int) toOld.code);
		assertEquals(a.muid, toOld.data.getR2Uid());
		assertEquals(-600, (int) bindAndSwitchGoogleGames(b.muid, id1, false).code);
	}

	// ---- rules ----

	@Test
	public void networkFailureAndUnknownReplies() throws Exception {
		// With login silent on the server the login ends with -601.
		server.silent.add("login");
		assertEquals(-601, (int) login().code);
		server.silent.clear();
		// With login garbled the code is -603.
		server.garbled.add("login");
		assertEquals(-603, (int) login().code);
		server.garbled.clear();

		StubServer.Account a = account(), b = account();
		// The id already belongs to a, so the confirmed flow from b has to log in to a, which the
		// silent server answers with -601.
		a.bindings.put("3", "gg-" + UUID.randomUUID());
		server.silent.add("login");
		assertEquals(-601, (int) bindAndSwitchGoogleGames(b.muid, a.bindings.get("3"), true).code);
	}

	@Test
	public void cancelledSignIn() throws Exception {
		// No provider user is set, so each sign-in comes back without a user.
		Result<Object> gg = new Result<>(), ga = new Result<>(), fb = new Result<>();
		api.bindGoogleGames(act, account().muid, (c, m, d) -> gg.onCompleted(c, m, null));
		signIn();
		// The Google flows report this as -602, for bind and switch alike, while Facebook reports
		// -600.
		assertEquals(-602, gg.await());
		api.switchByGoogleAccount(act, (c, m, d) -> ga.onCompleted(c, m, null));
		signIn();
		assertEquals(-602, ga.await());
		api.bindFacebook(act, account().muid, (c, m, d) -> fb.onCompleted(c, m, null));
		signIn();
		assertEquals(-600, fb.await());
	}
}
