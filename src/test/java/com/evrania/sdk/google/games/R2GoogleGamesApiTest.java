/*
 * Drives R2GoogleGamesApi under Robolectric. Each test calls an API method, then has runHost build
 * the host activity the SDK started and return OK to any screen that host opened. setUp puts a new
 * random signed-in user into GoogleSignIn's static state and clears AchievementsClient's recorded
 * lists. tearDown resets GoogleSignIn and sets GoogleApiAvailability back to SUCCESS, because both
 * keep static state between tests. The bind tests get a reply on another thread, so they register
 * an account with the server from TestSupport and poll with TestSupport.await.
 */
package com.evrania.sdk.google.games;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evrania.sdk.TestSupport;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.google.games.callback.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.stubs.server.StubServer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class R2GoogleGamesApiTest {

	private Application app;
	private Activity game;
	/**
	 * Random for each test. It is the signed-in player id and, with the "Gg " prefix, the display
	 * name, so the asserts can only match this test's user.
	 */
	private String uid;

	/** Records what one GoogleGamesCallback received. */
	static class Rec<T> implements GoogleGamesCallback<T> {
		T result;
		GoogleGamesError error;
		/**
		 * All three outcomes set done, and onCancel sets cancelled and done in one chained
		 * assignment.
		 */
		boolean done, cancelled;

		public void onSuccess(T t) { result = t; done = true; }
		public void onCancel() { cancelled = done = true; }
		public void onError(GoogleGamesError e) { error = e; done = true; }
	}

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// GoogleSignIn keeps its user in static state, so it is reset before this test's user is
		// set below.
		GoogleSignIn.reset();
		// Clearing both lists means index 0 in achievementsNeedASignedInPlayer is this test's
		// first unlock and first increment.
		AchievementsClient.unlocked.clear();
		AchievementsClient.increments.clear();
		uid = UUID.randomUUID().toString();
		GoogleSignIn.setUser(uid, "Gg " + uid);
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		GoogleSignIn.reset();
		GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
	}

	/**
	 * Runs the host activity the SDK started, as the system would, and hands the sign-in (or
	 * achievements) screen's result back to it when it opened one. Returns the host activity.
	 */
	private <A extends Activity> A runHost(Class<A> cls) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails at once if the SDK launched a different host activity than the test expects.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		A host = Robolectric.buildActivity(cls, intent).setup().get();
		// The host may open no screen of its own, for example when a cached account with the games
		// scope is reused; then nothing is fed back.
		Intent screen = shadowOf(host).getNextStartedActivity();
		if (screen != null) {
			// The screen's own intent is passed back as the result data, so the host reads its
			// result from the intent it started.
			shadowOf(host).receiveResult(screen, Activity.RESULT_OK, screen);
		}
		// Every host must finish itself once it has handed its outcome to the callback.
		assertTrue(host.isFinishing());
		return host;
	}

	/**
	 * Reads the callback straight after runHost, so the login must have reached the callback
	 * inside the host's lifecycle. Gives null if the login was cancelled.
	 */
	private GoogleGamesUserInfo login() {
		Rec<GoogleGamesUserInfo> rec = new Rec<>();
		R2GoogleGamesApi.login(game, rec);
		runHost(R2GoogleGamesLoginAct.class);
		assertNull(rec.error);
		return rec.result;
	}

	@Test
	public void playGamesLoginGivesThePlayer() {
		// False at the start because setUp reset GoogleSignIn before setting the user.
		assertFalse(R2GoogleGamesApi.isLogin(app));
		GoogleGamesUserInfo user = login();
		assertEquals(uid, user.getUserId());
		assertEquals("Gg " + uid, user.getName());
		assertTrue(R2GoogleGamesApi.isLogin(app));
		assertEquals("Gg " + uid, R2GoogleGamesApi.getName(app, uid));
		// A cached account with the games scope skips the sign-in screen.
		assertEquals(uid, login().getUserId());
	}

	@Test
	public void googleAccountLoginGivesTheAccount() {
		Rec<GoogleAccountInfo> rec = new Rec<>();
		R2GoogleGamesApi.loginWithGoogleAccount(game, rec);
		runHost(R2GoogleAccountSignInAct.class);
		assertEquals(uid, rec.result.getUid());
		assertEquals("Gg " + uid, rec.result.getName());
		assertTrue(R2GoogleGamesApi.isLogin(app));
		// logoutGoogleAccount must clear whatever isLogin checks.
		R2GoogleGamesApi.logoutGoogleAccount(game);
		assertFalse(R2GoogleGamesApi.isLogin(app));
	}

	@Test
	public void logoutSignsOut() {
		login();
		R2GoogleGamesApi.logout(game);
		assertFalse(R2GoogleGamesApi.isLogin(app));
		login();
		// doGoogleGamesSignOut returns true here and has the same effect on isLogin as logout.
		assertTrue(R2GoogleGamesApi.doGoogleGamesSignOut(game));
		assertFalse(R2GoogleGamesApi.isLogin(app));
	}

	@Test
	public void bindGoogleGamesBindsOnTheAccountServer() {
		// The account gets a random muid and token and is stored on the server under its muid, so
		// the bind request can find it.
		StubServer.Account account = new StubServer.Account();
		account.muid = UUID.randomUUID().toString();
		account.token = UUID.randomUUID().toString();
		TestSupport.server().accounts.put(account.muid, account);

		// got[0] holds the login result, and got[1] holds either the error or the string "cancel".
		// The bind answers later, so the test polls until one of them is set.
		final Object[] got = new Object[2];
		R2GoogleGamesApi.bindGoogleGamesNoPlus(game, account.muid, new GoogleGamesBindCallback() {
			public void onSuccess(R2GoogleGamesLoginResult r, ResponseBindThirdPartyUidData d) { got[0] = r; }
			public void onError(R2GoogleGamesBindError e) { got[1] = e; }
			public void onCancel() { got[1] = "cancel"; }
		});
		runHost(R2GoogleGamesLoginAct.class);
		TestSupport.await(() -> got[0] != null || got[1] != null);
		assertNull(got[1]);
		R2GoogleGamesLoginResult result = (R2GoogleGamesLoginResult) got[0];
		assertEquals(uid, result.getPlayerId());
		assertEquals("Gg " + uid, result.getDisplayName());
		// The server records the binding on the account under the key "3", mapped to the player
		// id.
		assertEquals(uid, account.bindings.get("3"));
	}

	@Test
	public void achievementsNeedASignedInPlayer() {
		// With no one signed in, unlockAchievement refuses and showAchievements starts no
		// activity.
		assertFalse(R2GoogleGamesApi.unlockAchievement(game, "a1"));
		R2GoogleGamesApi.showAchievements(game);
		assertNull(shadowOf(app).getNextStartedActivity());

		login();
		assertTrue(R2GoogleGamesApi.unlockAchievement(game, "a1"));
		// Increments are recorded as "id:steps", so ("a2", 5) shows up as "a2:5".
		assertTrue(R2GoogleGamesApi.incrementAchievement(game, "a2", 5));
		assertEquals("a1", AchievementsClient.unlocked.get(0));
		assertEquals("a2:5", AchievementsClient.increments.get(0));
		R2GoogleGamesApi.showAchievements(game);
		// With a player signed in, showAchievements goes through the same login host activity.
		runHost(R2GoogleGamesLoginAct.class);
	}

	@Test
	public void cancelledOrUnavailableLogin() {
		// With a null user the sign-in screen returns no account, and both login paths report that
		// as onCancel.
		GoogleSignIn.setUser(null, null);
		Rec<GoogleGamesUserInfo> rec = new Rec<>();
		R2GoogleGamesApi.login(game, rec);
		runHost(R2GoogleGamesLoginAct.class);
		assertTrue(rec.cancelled);
		Rec<GoogleAccountInfo> account = new Rec<>();
		R2GoogleGamesApi.loginWithGoogleAccount(game, account);
		runHost(R2GoogleAccountSignInAct.class);
		assertTrue(account.cancelled);

		final R2GoogleGamesBindError[] err = new R2GoogleGamesBindError[1];
		R2GoogleGamesApi.bindGoogleGamesNoPlus(game, UUID.randomUUID().toString(), new GoogleGamesBindCallback() {
			public void onSuccess(R2GoogleGamesLoginResult r, ResponseBindThirdPartyUidData d) { fail("bound"); }
			public void onError(R2GoogleGamesBindError e) { err[0] = e; }
			public void onCancel() { fail("cancel"); }
		});
		runHost(R2GoogleGamesLoginAct.class);
		TestSupport.await(() -> err[0] != null);
		// The bind path reports the same missing account as an error with code -602, not as a
		// cancel.
		assertEquals(-602, err[0].getCode());

		// A status of 1 instead of ConnectionResult.SUCCESS makes login fail with code -9000
		// before any activity is started.
		GoogleApiAvailability.setStatus(1);
		Rec<GoogleGamesUserInfo> missing = new Rec<>();
		R2GoogleGamesApi.login(game, missing);
		assertEquals(-9000, missing.error.getCode());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
