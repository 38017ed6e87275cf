/*
 * Runs each account call of R2SDK against the StubServer, both the callback form and its Sync twin
 * through off(), then reads the server's recorded state back. setUp clears the singleton, logs out
 * and resets the Facebook and Google sign-in state, so every test starts with no saved token.
 * Random ids and mails from uid() and mail() keep each test's accounts apart. The last three tests
 * cover argument checks, server error codes, an unanswered request and a call made from a thread
 * without a Looper.
 */
package com.evrania.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.DeviceActivationHelper;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.*;
import com.evrania.stubs.server.StubServer;
import com.facebook.AccessToken;
import com.facebook.FacebookUserState;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The account jobs of R2SDK against the stand-in server, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class R2SDKAccountTest {
	/**
	 * Long enough for the SDK's password check; the two-character "12" is rejected with 303.
	 */
	private static final String PWD = "secret1";
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	private R2SDK sdk;

	/** Records the callbacks it gets. */
	static class Cb<T> implements R2Callback<T> {
		/**
		 * Set only by onSuccess; it stays null after a cancel or an error.
		 */
		T ok;
		R2Error err;
		boolean cancelled;
		/**
		 * Counts every callback received, so a flow that reported twice would show calls above 1.
		 */
		int calls;

		public void onSuccess(T result) { ok = result; calls++; }
		public void onCancel() { cancelled = true; calls++; }
		public void onError(R2Error error) { err = error; calls++; }

		T await() {
			// Waits for any callback at all, so a cancel also ends the wait, and ok is then null.
			TestSupport.await(() -> calls > 0);
			// If onError came, the assertion fails with the server's code and description as its
			// message.
			assertNull(err == null ? null : err.getCode() + " " + err.getDesc(), err);
			return ok;
		}
	}

	/** Runs a Sync call off the main thread, as a game must. */
	static <T> T off(Callable<T> call) throws Exception {
		// get() blocks until the call ends and wraps any exception in ExecutionException; the
		// worker thread has no Looper.
		return Executors.newSingleThreadExecutor().submit(call).get();
	}

	static String uid() {
		// A 32-character hex string that is new on every call, so ids never meet those of earlier
		// tests on the server.
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String mail() {
		// Twelve hex characters plus a domain, which passes the mail check that "no-mail" fails
		// (301).
		return uid().substring(0, 12) + "@mail.example";
	}

	private String guest() throws Exception {
		// A login with a random id of type "5" creates a new account, and its R2 uid is returned.
		return off(() -> sdk.loginWithThirdPartyUidSync(uid(), "5")).getR2Uid();
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// Each test is a fresh app start: the singleton would keep an earlier test's Application,
		// whose files directory Robolectric has deleted.
		java.lang.reflect.Field instance = R2SDK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static field must come before getInstance, which then builds a new R2SDK
		// for this test's app.
		instance.set(null, null);
		sdk = R2SDK.getInstance(app);
		// Removes any saved token, which later checks of isTokenExists expect.
		sdk.logOut(app);
		FacebookUserState.reset();
		GoogleSignIn.reset();
	}

	@After
	public void tearDown() {
		// Resetting again keeps a user set here out of other test classes.
		FacebookUserState.reset();
		GoogleSignIn.reset();
	}

	@Test
	public void initSendsTheActivationOnceAndKeepsTheFlag() {
		File flag = new File(app.getFilesDir(), R2Constants.getActivationFlagSaveName());
		// Without the flag file, init treats the device as not yet activated.
		flag.delete();
		server.activations.clear();
		sdk.init();
		// Waits until both the server has the activation and the flag is written, so the second
		// init sees the flag.
		TestSupport.await(() -> !server.activations.isEmpty() && flag.length() > 0);
		server.activations.clear();
		sdk.init();
		// Thread classes whose names start with DeviceActivationHelper's, including nested ones
		// such as DeviceActivationHelper$1, must all have ended. Any activation the second init
		// sent would therefore have arrived before the emptiness check.
		TestSupport.await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(DeviceActivationHelper.class.getName())));
		assertTrue(server.activations.isEmpty());
	}

	@Test
	public void registerAndRegisterSync() throws Exception {
		String mail = mail();
		Cb<ResponseLoginData> cb = new Cb<>();
		sdk.register(mail, PWD, cb);
		ResponseLoginData d = cb.await();
		assertTrue(d.isNewUser());
		assertFalse(d.getToken().isEmpty());
		// server.accounts is keyed by R2 uid and stores the mail the account was registered with.
		assertEquals(mail, server.accounts.get(d.getR2Uid()).mail);
		ResponseLoginData s = off(() -> sdk.registerSync(mail(), PWD));
		// "0" is the success code in the response.
		assertEquals("0", s.getCode());
		assertNotNull(server.accounts.get(s.getR2Uid()));
	}

	@Test
	public void accountPasswordLogins() throws Exception {
		String mail = mail();
		String muid = off(() -> sdk.registerSync(mail, PWD)).getR2Uid();
		Cb<ResponseLoginData> cb = new Cb<>();
		sdk.loginWithAccountPassword(mail, PWD, cb);
		assertEquals(muid, cb.await().getR2Uid());
		assertEquals(muid, off(() -> sdk.loginWithAccountPasswordSync(mail, PWD)).getR2Uid());
		// Logins without InGame do not save a token, and setUp left none.
		assertFalse(sdk.isTokenExists(app));
	}

	@Test
	public void inGameLoginsSaveTheTokenAndLogoutsClearIt() throws Exception {
		Cb<ResponseLoginData> badMail = new Cb<>(), badPwd = new Cb<>(), cb = new Cb<>();
		sdk.loginWithAccountPasswordInGame("no-mail", PWD, badMail);
		sdk.loginWithAccountPasswordInGame(mail(), "12", badPwd);
		// Both errors are read without waiting, so bad input is reported before the call returns
		// and no request is sent.
		assertEquals("301", badMail.err.getCode());
		assertEquals("303", badPwd.err.getCode());
		String mail = mail();
		off(() -> sdk.registerSync(mail, PWD));
		sdk.loginWithAccountPasswordInGame(mail, PWD, cb);
		cb.await();
		assertTrue(sdk.isTokenExists(app));
		// The in-game login stores its account's uid along with the token.
		assertEquals(cb.ok.getR2Uid(), SharedPreferenceUtil.getUserId(app));
		sdk.logOut(app);
		assertFalse(sdk.isTokenExists(app));

		// A Facebook token and a signed-in Google user are set here, so the logout below can be
		// shown to clear both.
		AccessToken.setCurrentAccessToken(new AccessToken("fb1", new HashSet<>()));
		GoogleSignIn.setUser("g1", "G");
		GoogleSignIn.resultFromIntent(new Intent());
		Cb<ResponseLoginData> temp = new Cb<>();
		sdk.loginWithNewTempInGame(Robolectric.buildActivity(Activity.class).setup().get(), temp);
		assertTrue(temp.await().isNewUser());
		assertTrue(sdk.isTokenExists(app));
		sdk.logout(Robolectric.buildActivity(Activity.class).setup().get());
		// Idling runs any work queued on the main looper before the three checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(sdk.isTokenExists(app));
		assertNull(AccessToken.getCurrentAccessToken());
		assertNull(GoogleSignIn.getLastSignedInAccount(app));
	}

	@Test
	public void webLoginTokenIsForTheSavedLogin() throws Exception {
		Cb<ResponseLoginData> login = new Cb<>();
		sdk.loginWithNewTempInGame(Robolectric.buildActivity(Activity.class).setup().get(), login);
		String muid = login.await().getR2Uid();
		Cb<ResponseWebLoginData> cb = new Cb<>();
		sdk.getWebLoginToken(app, "app1", cb);
		// server.webTokens maps each issued token to its account, here the one the in-game login
		// saved.
		assertEquals(muid, server.webTokens.get(cb.await().getToken()));
		assertEquals(muid, server.webTokens.get(off(() -> sdk.getWebLoginTokenSync(app, "app1")).getToken()));
	}

	@Test
	public void thirdPartyUidLogins() throws Exception {
		String gp = uid();
		Cb<ResponseLoginData> cb = new Cb<>();
		sdk.loginWithThirdPartyUid(gp, "3", cb);
		ResponseLoginData d = cb.await();
		assertTrue(d.isNewUser());
		// Type "3" fills the Google games id of the response.
		assertEquals(gp, d.getGPUid());
		ResponseLoginData again = off(() -> sdk.loginWithThirdPartyUidSync(gp, "3"));
		assertEquals(d.getR2Uid(), again.getR2Uid());
		// The same id and type log in to the same account, no longer as a new user.
		assertFalse(again.isNewUser());
	}

	@Test
	public void resetPasswordAndSync() throws Exception {
		String mail = mail();
		off(() -> sdk.registerSync(mail, PWD));
		Cb<ResponseResetPasswordData> cb = new Cb<>();
		sdk.resetPassword(mail, cb);
		cb.await();
		assertEquals("0", off(() -> sdk.resetPasswordSync(mail)).getCode());
		// passwordResets records the mail of each reset; the last two entries are the two calls
		// above.
		assertEquals(Arrays.asList(mail, mail), server.passwordResets.subList(server.passwordResets.size() - 2, server.passwordResets.size()));
	}

	@Test
	public void bindAccountsToGuests() throws Exception {
		// Each bind takes its own guest and mail, since a bound mail cannot serve twice.
		String g1 = guest(), g2 = guest(), g3 = guest(), g4 = guest(), m1 = mail(), m2 = mail(), m3 = mail(), m4 = mail();
		Cb<ResponseBindR2AccountData> cb = new Cb<>();
		sdk.bindR2Account(g1, m1, PWD, cb);
		cb.await();
		assertEquals("0", off(() -> sdk.bindR2AccountSync(g2, m2, PWD)).getCode());
		Cb<ResponseBindNewRegisteredAccountData> badMail = new Cb<>(), badPwd = new Cb<>(), nb = new Cb<>();
		sdk.bindNewRegisteredAccount(g3, "no-mail", PWD, badMail);
		sdk.bindNewRegisteredAccount(g3, m3, "12", badPwd);
		// The new-account bind runs the same mail and password checks as the in-game login, with
		// the same codes.
		assertEquals("301", badMail.err.getCode());
		assertEquals("303", badPwd.err.getCode());
		sdk.bindNewRegisteredAccount(g3, m3, PWD, nb);
		nb.await();
		assertEquals("0", off(() -> sdk.bindNewRegisteredAccountSync(g4, m4, PWD)).getCode());
		String[][] bound = {{g1, m1}, {g2, m2}, {g3, m3}, {g4, m4}};
		// After all four binds, each mail logs in to the guest it was bound to.
		for (String[] b : bound) assertEquals(b[0], off(() -> sdk.loginWithAccountPasswordSync(b[1], PWD)).getR2Uid());
	}

	@Test
	public void bindAndUnbindThirdPartyUids() throws Exception {
		String muid = guest(), fb = uid(), gp = uid();
		Cb<ResponseBindThirdPartyUidData> cb = new Cb<>();
		sdk.bindThirdPartyUid(muid, fb, "2", cb);
		ResponseBindThirdPartyUidData d = cb.await();
		// For a guest muid bound to fb with type "2", the response gives muid, fb, fb, "2" and
		// muid, in this order.
		assertEquals(Arrays.asList(muid, fb, fb, "2", muid), Arrays.asList(d.getInputR2Uid(), d.getTpUidOfInputR2Uid(),
				d.getInputTPUid(), d.getInputTPType(), d.getR2UidOfInputTPUid()));
		assertEquals(gp, off(() -> sdk.bindThirdPartyUidSync(muid, gp, "3")).getInputTPUid());
		Cb<ResponseUnbindThirdPartyUidData> un = new Cb<>();
		sdk.unbindThridPartyUid(muid, "2", un);
		// The unbind result is checked through its raw JSON, which must hold code 0.
		assertTrue(un.await().getOriginalJson().contains("\"code\":0"));
		ResponseQueryIdsRelationshipData ids = off(() -> sdk.queryThirdPartyUIdByR2UidSync(muid));
		// Unbinding type "2" empties the Facebook id, while the Google id bound with type "3"
		// stays.
		assertEquals(Arrays.asList("", gp), Arrays.asList(ids.getFBUid(), ids.getGPUid()));
	}

	@Test
	public void queriesOfBoundIds() throws Exception {
		String muid = guest(), fb = uid();
		off(() -> sdk.bindThirdPartyUidSync(muid, fb, "2"));
		Cb<ResponseQueryIdsRelationshipData> byR2 = new Cb<>(), byTp = new Cb<>();
		sdk.queryThirdPartyUIdByR2Uid(muid, byR2);
		assertEquals(fb, byR2.await().getFBUid());
		assertEquals(fb, off(() -> sdk.queryThirdPartyUIdByR2UidSync(muid)).getFBUid());
		// The game hands (third-party uid, type), whatever the parameter names say.
		sdk.queryR2UidByThirdPartyUid(fb, "2", byTp);
		assertEquals(muid, byTp.await().getR2Uid());
		assertEquals(muid, off(() -> sdk.queryR2UidByThirdPartyUidSync(fb, "2")).getR2Uid());
		HashSet<String> fbs = new HashSet<>(Arrays.asList(fb, uid()));
		Cb<ResponseQueryR2UidsByTPUidsData> batch = new Cb<>();
		sdk.queryR2UidsByThirdPartyUids(fbs, "2", batch);
		// Of the two ids only the bound one has an account, so the map holds just fb to muid.
		assertEquals(Collections.singletonMap(fb, muid), batch.await().getR2Uids());
		assertEquals(Collections.singletonMap(fb, muid), off(() -> sdk.queryR2UidsByThirdPartyUidsSync(fbs, "2")).getR2Uids());
	}

	@Test
	public void gameRoleLoginCreatesNewRolesAndSendsTheFieldsAsNamed() throws Exception {
		String muid = guest();
		Cb<ResponseGameLoginData> fresh = new Cb<>(), old = new Cb<>();
		// true marks the role as new and false as existing; region1 is sent as the server_id.
		sdk.gameRoleAccountLogin(app, muid, "region1", "role1", "Hero", "7", true, fresh);
		fresh.await();
		sdk.gameRoleAccountLogin(app, muid, "region1", "role1", "Hero", "7", false, old);
		old.await();
		// One result for the new role: its login, sent once the role was created.
		assertEquals(1, fresh.calls);
		List<String> kinds = new ArrayList<>();
		// Iterating a copy reads a fixed snapshot of the server's list.
		for (Map<String, String> r : new ArrayList<>(server.roles)) {
			// Roles of other accounts on the same server are skipped.
			if (!muid.equals(r.get("userid"))) continue;
			kinds.add(r.get("kind"));
			assertEquals(Arrays.asList("role1", "Hero", "7", "region1"), Arrays.asList(r.get("roleid"), r.get("rolename"), r.get("level"), r.get("server_id")));
		}
		// The new role gives createRole then gameLogin, and the existing role a gameLogin only,
		// three records in all.
		assertEquals(Arrays.asList("createRole", "gameLogin", "gameLogin"), kinds);
	}

	@Test
	public void nicknamesAndRating() {
		NickNameUtils.updateFbNickname(app, "fb1", "Ann");
		NickNameUtils.updateGoogleGamesNickname(app, "gp1", "Bob");
		// Names saved through NickNameUtils are read back by the SDK getters, keyed by the same
		// id.
		assertEquals("Ann", sdk.getFacebookName(app, "fb1"));
		assertEquals("Bob", sdk.getGoogleGamesName(app, "gp1"));
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		sdk.rateAppInGooglePlay(act, "com.game.example");
		Intent market = shadowOf(act).getNextStartedActivity();
		assertEquals("market://details?id=com.game.example", market.getDataString());
		// The Play Store intent uses the market URI and is limited to the com.android.vending
		// package.
		assertEquals("com.android.vending", market.getPackage());
	}

	@Test
	public void storagePermissionIsAskedWithTheExplanation() {
		// A denied permission makes the SDK open R2RequestPermissionActivity.
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		final boolean[] denied = {false};
		sdk.requestExternalStoragePermission(app, new R2RequestPermissionCallback() {
			public void onGranted(String[] permissions) { fail("granted"); }
			public void onDenied() { denied[0] = true; }
		});
		// The activity is started from the application context, whose shadow records it.
		Intent asked = shadowOf(app).getNextStartedActivity();
		assertEquals(R2RequestPermissionActivity.class.getName(), asked.getComponent().getClassName());
		ActivityController<R2RequestPermissionActivity> c = Robolectric.buildActivity(R2RequestPermissionActivity.class, asked).setup();
		// Feeds a denial into the activity, as the system would after its prompt.
		c.get().onRequestPermissionsResult(5555, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.r2_request_permission_explanation), shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Cancel on the explanation dialog ends the request with onDenied.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		c.destroy();
		assertTrue(denied[0]);
	}

	// ---- rules ----

	@Test
	public void nullOrEmptyArgumentsEndSilently() throws Exception {
		// A null context gives no instance.
		assertNull(R2SDK.getInstance(null));
		Cb<ResponseLoginData> login = new Cb<>();
		Cb<ResponseBindNewRegisteredAccountData> bindNew = new Cb<>();
		Cb<ResponseBindThirdPartyUidData> bindTp = new Cb<>();
		Cb<ResponseUnbindThirdPartyUidData> unbind = new Cb<>();
		Cb<ResponseQueryIdsRelationshipData> query = new Cb<>();
		Cb<ResponseQueryR2UidsByTPUidsData> batch = new Cb<>();
		sdk.register(null, PWD, login);
		sdk.register(mail(), "", login);
		sdk.loginWithThirdPartyUid("", "5", login);
		sdk.bindNewRegisteredAccount("", mail(), PWD, bindNew);
		sdk.bindThirdPartyUid("1", null, "2", bindTp);
		sdk.unbindThridPartyUid(null, "2", unbind);
		sdk.queryThirdPartyUIdByR2Uid("", query);
		sdk.queryR2UidByThirdPartyUid(null, "2", query);
		sdk.queryR2UidsByThirdPartyUids(null, "2", batch);
		// A valid request sent after them has come back when any of them would have.
		Cb<ResponseLoginData> valid = new Cb<>();
		sdk.loginWithThirdPartyUid(uid(), "5", valid);
		valid.await();
		// None of the invalid calls above ever reached its callback.
		assertEquals(0, login.calls + bindNew.calls + bindTp.calls + unbind.calls + query.calls + batch.calls);
		// Each Sync call with a null or empty argument returns null.
		assertTrue(Arrays.asList(sdk.registerSync("", PWD), sdk.loginWithAccountPasswordSync(null, PWD),
				sdk.loginWithThirdPartyUidSync(uid(), ""), sdk.bindNewRegisteredAccountSync("1", "", PWD),
				sdk.bindThirdPartyUidSync("", uid(), "2"), sdk.queryThirdPartyUIdByR2UidSync(null),
				sdk.queryR2UidByThirdPartyUidSync("", "2"), sdk.queryR2UidsByThirdPartyUidsSync(null, "2")).stream().allMatch(Objects::isNull));
	}

	@Test
	public void serverErrorCodesReachOnError() throws Exception {
		String mail = mail();
		off(() -> sdk.registerSync(mail, PWD));
		Cb<ResponseLoginData> wrongPwd = new Cb<>(), taken = new Cb<>();
		sdk.loginWithAccountPassword(mail, "wrong1", wrongPwd);
		sdk.register(mail, PWD, taken);
		TestSupport.await(() -> wrongPwd.calls + taken.calls == 2);
		// A wrong password gives 1003 with the server's text, and a mail already taken gives 1004.
		assertEquals(Arrays.asList("1003", "wrong password"), Arrays.asList(wrongPwd.err.getCode(), wrongPwd.err.getDesc()));
		assertEquals("1004", taken.err.getCode());
		// The Sync form returns the server's error code in its response rather than null.
		assertEquals("1003", off(() -> sdk.loginWithAccountPasswordSync(mail, "wrong1")).getCode());
	}

	@Test
	public void noAnswerReachesOnCancelAndNoLooperOnError() throws Exception {
		// The server gives no answer to requests named in silent, so the login gets none.
		server.silent.add("login");
		try {
			Cb<ResponseLoginData> cb = new Cb<>();
			sdk.loginWithThirdPartyUid(uid(), "5", cb);
			TestSupport.await(() -> cb.calls > 0);
			assertTrue(cb.cancelled);
			// With no answer, the Sync form returns null.
			assertNull(off(() -> sdk.loginWithThirdPartyUidSync(uid(), "5")));
		} finally {
			// In finally, so a failure cannot leave later tests without answers.
			server.silent.remove("login");
		}
		Cb<ResponseLoginData> noLooper = new Cb<>();
		off(() -> { sdk.register(mail(), PWD, noLooper); return null; });
		// The error is read without waiting, so it arrived before register returned on the
		// Looper-less thread.
		assertEquals("-1001", noLooper.err.getCode());
	}
}
