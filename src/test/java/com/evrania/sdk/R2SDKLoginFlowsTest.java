package com.evrania.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.LoginChoiceDialog;
import com.evrania.stubs.server.StubServer;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The login flows of R2SDK as a game calls them, against the stand-in server and the Facebook and
 * Google sign-in stand-ins; then the rules they rest on (account-switch dialog, 1001, cancel count).
 */
@RunWith(RobolectricTestRunner.class)
public class R2SDKLoginFlowsTest {

	Application app;
	Activity act;
	R2SDK sdk;
	StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		FacebookUserState.reset();
		GoogleSignIn.reset();
		AdvertisingIdClient.setId(id());
		app = RuntimeEnvironment.getApplication();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = R2SDK.getInstance(app);
	}

	@After
	public void tearDown() {
		FacebookUserState.reset();
		GoogleSignIn.reset();
		AdvertisingIdClient.setId(null);
	}

	/** Collects the one result a flow reports. */
	static class Result implements R2Callback<ResponseLoginData>, R2ConnectFbCallback {
		volatile String outcome;
		volatile ResponseLoginData data;
		volatile ResponseBindThirdPartyUidData bound;

		public void onSuccess(ResponseLoginData d) {
			data = d;
			outcome = "ok";
		}

		public void onBindSuccess(ResponseBindThirdPartyUidData d) {
			bound = d;
			outcome = "bound";
		}

		public void onSwitchSuccess(ResponseLoginData d) {
			data = d;
			outcome = "switched";
		}

		public void onError(R2Error e) {
			outcome = "error " + e.getCode();
		}

		public void onCancel() {
			outcome = "cancel";
		}

		Result await() {
			until(() -> outcome != null);
			return this;
		}
	}

	static Result start(Consumer<Result> flow) {
		Result r = new Result();
		flow.accept(r);
		return r;
	}

	/** Runs a login flow to its end and gives the account it logged in to. */
	static ResponseLoginData login(Consumer<Result> flow) {
		Result r = start(flow).await();
		assertEquals("ok", r.outcome);
		return r.data;
	}

	/** Idles until done, running the sign-in activities the SDK starts as the system would. */
	static void until(BooleanSupplier done) {
		TestSupport.await(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				try {
					Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
					// A sign-in screen the host opens answers with its own intent (the stand-in signs in its user).
					Intent signIn = shadowOf(a).getNextStartedActivity();
					if (signIn != null) shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, signIn);
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
			return done.getAsBoolean();
		});
	}

	/** Waits for the account-switch dialog, checks its hint and presses confirm or cancel. */
	void choose(int hint, boolean confirm) {
		until(() -> ShadowDialog.getLatestDialog() instanceof LoginChoiceDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup content = d.findViewById(R.id.r2_base_dialog_content);
		assertEquals(app.getString(hint), ((TextView) content.getChildAt(0)).getText().toString());
		d.findViewById(confirm ? R.id.r2_login_dialog_confirm_btn : R.id.r2_login_dialog_cancel_btn).performClick();
	}

	static String id() {
		return UUID.randomUUID().toString();
	}

	void facebookUser(String fbId) {
		FacebookUserState.reset();
		FacebookUserState.setUser(fbId, "Fb " + fbId);
	}

	/** An account that some other device holds, bound to the given id. */
	String otherAccount(String openid, String type) {
		return sdk.loginWithThirdPartyUidSync(openid, type).getR2Uid();
	}

	StubServer.Account account(ResponseLoginData d) {
		return server.accounts.get(d.getR2Uid());
	}

	// ---- jobs ----

	@Test
	public void newTempTempAndTokenLoginsKeepTheDeviceAccount() {
		ResponseLoginData first = login(r -> sdk.loginWithNewTemp(act, r));
		assertFalse(sdk.isTokenExists(app));
		// A game that builds the login itself says whether the token is saved.
		login(r -> new R2LoginWithNewTemp(act, false, r).doLogin());
		assertFalse(sdk.isTokenExists(app));
		assertNotNull(account(first).bindings.get("5"));
		assertEquals(first.getR2Uid(), login(r -> sdk.loginWithTemp(act, r)).getR2Uid());
		assertTrue(sdk.isTokenExists(app));
		assertEquals(first.getR2Uid(), login(r -> sdk.loginWithToken(act, r)).getR2Uid());
	}

	@Test
	public void guestLoginBindsTheDeviceId() {
		String adid = id();
		AdvertisingIdClient.setId(adid);
		ResponseLoginData guest = login(r -> sdk.loginWithGuestUid(act, r));
		assertEquals(adid, account(guest).bindings.get("5"));
		assertEquals(guest.getR2Uid(), login(r -> sdk.loginWithNewThirdPartyUid(act, "5", r)).getR2Uid());
	}

	@Test
	public void thirdPartyUidLogins() {
		String fb = id(), gg = id(), ga = id();
		facebookUser(fb);
		ResponseLoginData byFb = login(r -> sdk.loginWithFacebookUid(act, r));
		assertEquals(fb, byFb.getFBUid());
		assertEquals(byFb.getR2Uid(), login(r -> sdk.loginWithNewThirdPartyUid(act, "2", r)).getR2Uid());

		GoogleSignIn.setUser(gg, "Gg");
		ResponseLoginData byGg = login(r -> sdk.loginWithGoogleGamesUid(act, r));
		assertEquals(gg, byGg.getGPUid());
		assertEquals(byGg.getR2Uid(), login(r -> sdk.loginWithNewThirdPartyUid(act, "3", r)).getR2Uid());

		GoogleSignIn.reset();
		GoogleSignIn.setUser(ga, "Ga");
		assertEquals(ga, login(r -> sdk.loginWithGoogleAccountUid(act, r)).getGPAccountUid());
	}

	@Test
	public void loginWithFacebookTriesNewTempIdTokenOldTempAccountAndUid() {
		// Facebook cancelled, no token: a new temp id.
		ResponseLoginData temp = login(r -> sdk.loginWithFacebook(act, r));
		assertNotNull(account(temp).bindings.get("5"));
		// Saved token: the Facebook uid is bound to the token's account.
		String fb = id();
		facebookUser(fb);
		assertEquals(temp.getR2Uid(), login(r -> sdk.loginWithFacebook(act, r)).getR2Uid());
		assertEquals(fb, account(temp).bindings.get("2"));
		// No token, an old temp account: oldlogin with the uid.
		sdk.logOut(app);
		String old = id(), fb2 = id();
		app.getSharedPreferences("UserInfoR2", 0).edit().putString("account", old).commit();
		facebookUser(fb2);
		ResponseLoginData oldAccount = login(r -> sdk.loginWithFacebook(act, r));
		assertEquals(old, account(oldAccount).bindings.get("old"));
		assertEquals(fb2, oldAccount.getFBUid());
		// Neither: the uid alone.
		sdk.logOut(app);
		app.getSharedPreferences("UserInfoR2", 0).edit().clear().commit();
		facebookUser(fb);
		assertEquals(temp.getR2Uid(), login(r -> sdk.loginWithFacebook(act, r)).getR2Uid());
	}

	@Test
	public void loginFacebookSavesNoToken() {
		String fb = id();
		facebookUser(fb);
		assertEquals(fb, login(r -> sdk.loginFacebook(act, r)).getFBUid());
		assertFalse(sdk.isTokenExists(app));
	}

	@Test
	public void everyGoogleGamesOverloadSignsIn() {
		String gg = id();
		GoogleSignIn.setUser(gg, "Gg");
		List<Consumer<Result>> overloads = Arrays.asList(
				r -> sdk.loginWithGoogleGames(act, r),
				r -> sdk.loginWithGoogleGames(act, false, r),
				r -> sdk.loginWithGoogleGames(act, false, 2, r),
				r -> sdk.loginWithGoogleGamesAndCheckTemp(act, r),
				r -> sdk.loginWithGoogleGamesNoPlus(act, r),
				r -> sdk.loginWithGoogleGamesNoPlus(act, false, 2, r),
				r -> sdk.loginWithGoogleGamesNoPlusAndCheckTemp(act, r));
		for (Consumer<Result> overload : overloads) {
			assertEquals(gg, login(overload).getGPUid());
		}
	}

	@Test
	public void connectFacebookBindsThenSwitchesOrCancels() {
		// Back on the spinner: cancelled, and the bind's answer that follows is not reported too.
		String spare = otherAccount(id(), "5"), early = id();
		Result backed = start(r -> sdk.connectFacebook(act, spare, early, r));
		ShadowDialog.getLatestDialog().cancel();
		until(() -> early.equals(server.accounts.get(spare).bindings.get("2")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cancel", backed.outcome);

		ResponseLoginData mine = login(r -> sdk.loginWithTemp(act, r));
		String fb = id(), taken = id();
		Result bind = start(r -> sdk.connectFacebook(act, mine.getR2Uid(), fb, r)).await();
		assertEquals("bound", bind.outcome);
		assertEquals(fb, account(mine).bindings.get("2"));

		// The id belongs to another account and this one has a Facebook id: 1009, the switch dialog.
		String other = otherAccount(taken, "2");
		Result declined = start(r -> sdk.connectFacebook(act, mine.getR2Uid(), taken, r));
		answerSwitch(false);
		assertEquals("cancel", declined.await().outcome);

		Result switched = start(r -> sdk.connectFacebook(act, mine.getR2Uid(), taken, r));
		answerSwitch(true);
		assertEquals("switched", switched.await().outcome);
		assertEquals(other, switched.data.getR2Uid());
		assertEquals(switched.data.getToken(), R2LoginTokenUtil.getLoginToken(app));
		assertTrue(SharedPreferenceUtil.getBoolean(app, "R2_FACEBOOK_TOKEN"));
	}

	void answerSwitch(boolean confirm) {
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.r2_as_dialog_switch_fb_account_hint), shadowOf(d).getMessage().toString());
		d.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	// ---- rules ----

	@Test
	public void accountSwitchDialogOnCodes1008To1010() {
		String fb = id(), fb2 = id();
		String other = otherAccount(fb, "2");
		ResponseLoginData mine = login(r -> sdk.loginWithTemp(act, r));
		facebookUser(fb);
		// 1010: the uid is another account's and this one has none; cancel keeps the token's account.
		Result kept = start(r -> sdk.loginWithFacebook(act, r));
		choose(R.string.r2_as_dialog_switch_fb_account_hint, false);
		assertEquals(mine.getR2Uid(), kept.await().data.getR2Uid());
		// Confirm switches to the uid's account, and its token is saved.
		Result switched = start(r -> sdk.loginWithFacebook(act, r));
		choose(R.string.r2_as_dialog_switch_fb_account_hint, true);
		assertEquals(other, switched.await().data.getR2Uid());
		assertEquals(switched.data.getToken(), R2LoginTokenUtil.getLoginToken(app));
		// 1008: a free uid while the account has one: confirm creates an account for it.
		facebookUser(fb2);
		Result created = start(r -> sdk.loginWithFacebook(act, r));
		choose(R.string.r2_as_dialog_create_fb_account_hint, true);
		String third = created.await().data.getR2Uid();
		assertEquals(fb2, created.data.getFBUid());
		// 1009: the uid is another account's and this one has one too.
		facebookUser(fb);
		Result back = start(r -> sdk.loginWithFacebook(act, r));
		choose(R.string.r2_as_dialog_switch_fb_account_hint, true);
		assertEquals(other, back.await().data.getR2Uid());
		assertNotEquals(third, other);
	}

	@Test
	public void code1001ClearsTheTokenAndLogsInWithANewTempId() {
		R2LoginTokenUtil.saveOrUpdateLoginToken(app, "unknown-" + id());
		ResponseLoginData temp = login(r -> sdk.loginWithTemp(act, r));
		assertNotNull(account(temp).bindings.get("5"));
		assertFalse(sdk.isTokenExists(app));

		// With a third-party uid the 1001 is reported.
		R2LoginTokenUtil.saveOrUpdateLoginToken(app, "unknown-" + id());
		facebookUser(id());
		assertEquals("error 1001", start(r -> sdk.loginWithFacebook(act, r)).await().outcome);
	}

	@Test
	public void googleGamesCancelFallsBackAndTheCancelCountSkipsSignIn() {
		// No Google user: the sign-in fails and the flow logs in with a new temp id.
		ResponseLoginData temp = login(r -> sdk.loginWithGoogleGamesNoPlusAndCheckTemp(act, r));
		assertEquals("", temp.getGPUid());
		// The cancel counted reaches the limit (1 here): no sign-in, the token's account.
		assertEquals(1, SharedPreferenceUtil.getInt(app, "googlegame_login_cancel_count"));
		GoogleSignIn.setUser(id(), "Gg");
		assertEquals(temp.getR2Uid(), login(r -> sdk.loginWithGoogleGamesNoPlusAndCheckTemp(act, r)).getR2Uid());
		assertNull(GoogleSignIn.getLastSignedInAccount(app));
		// Below the limit it signs in, binds the id and resets the count.
		ResponseLoginData signedIn = login(r -> sdk.loginWithGoogleGamesNoPlus(act, false, 2, r));
		assertEquals(temp.getR2Uid(), signedIn.getR2Uid());
		assertNotEquals("", signedIn.getGPUid());
		assertEquals(0, SharedPreferenceUtil.getInt(app, "googlegame_login_cancel_count"));
	}

	@Test
	public void facebookTokenSkipsGoogleSignInWhenAsked() {
		String fb = id();
		ResponseLoginData mine = login(r -> sdk.loginWithTemp(act, r));
		String other = otherAccount(fb, "2");
		sdk.connectFacebook(act, mine.getR2Uid(), fb, new Result());
		answerSwitch(true);
		until(() -> SharedPreferenceUtil.getBoolean(app, "R2_FACEBOOK_TOKEN"));
		GoogleSignIn.setUser(id(), "Gg");
		assertEquals(other, login(r -> sdk.loginWithGoogleGames(act, true, r)).getR2Uid());
		assertNull(GoogleSignIn.getLastSignedInAccount(app));
	}

	@Test
	public void guestIdBoundToFacebookIsReplaced() {
		ResponseLoginData guest = login(r -> sdk.loginWithGuestUid(act, r));
		account(guest).bindings.put("2", id());
		ResponseLoginData fresh = login(r -> sdk.loginWithGuestUid(act, r));
		assertNotEquals(guest.getR2Uid(), fresh.getR2Uid());
		assertNotEquals(account(guest).bindings.get("5"), account(fresh).bindings.get("5"));
	}
}
