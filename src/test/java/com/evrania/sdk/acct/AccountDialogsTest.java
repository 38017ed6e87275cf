/*
 * Walks each account dialog end to end: a test opens it through R2SDKAPI, clicks and types as a
 * user would, then checks both the callback result and the StubServer's account records. Every
 * callback funnels into result, which fills got. awaitResult idles the looper until a code
 * arrives, checks it and clears got for the next step. Dialogs are found through Robolectric's
 * record of shown dialogs, and Facebook and Google sign-in run in activities the SDK starts, which
 * runStartedActivity drives.
 */
package com.evrania.sdk.acct;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrania.sdk.R;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.TestSupport;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

/** The account dialogs' jobs, opened from R2SDKAPI and clicked through against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
	/**
	 * Shared by all test classes and never cleared here, so accounts persist between tests; this
	 * is why mails and ids are made unique.
	 */
	StubServer server;
	Activity act;
	/** Last R2APICallback / AcctCallback result: code, message, data. */
	final Object[] got = new Object[3];

	@Before
	public void setUp() {
		server = TestSupport.server();
		// Cleared before and after each test because both hold users at class level, which another
		// test would otherwise inherit.
		FacebookUserState.reset();
		GoogleSignIn.reset();
		// a new device, so a guest login makes a new guest
		AdvertisingIdClient.setId(UUID.randomUUID().toString());
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		FacebookUserState.reset();
		GoogleSignIn.reset();
	}

	@Test
	public void loginWithUiShowsTermsUntilTheFirstLogin() {
		// The first loginWithUI shows the terms dialog before the login dialog; agreeing leads on
		// to the login choices.
		R2SDKAPI.getInstance(act).loginWithUI(act, this::result);
		click(top(AcctUserTermsDialog.class), R.id.rt_acct_user_terms_agree_bt);
		click(top(AccountLoginDialog.class), R.id.rt_account_guest_login_method_btn);
		// a new guest confirms the warning first
		AcctAlertDialog warning = await(AcctAlertDialog.class);
		assertTrue(texts(warning).contains(act.getString(R.string.rt_account_login_guest_warning)));
		assertNull(got[0]);
		click(warning, R.id.rt_acct_alert_confirm_bt);
		// The returned guest uid must exist as a key in the server's account map.
		String uid = ((ResponseLoginData) awaitResult(200)).getR2Uid();
		assertTrue(server.accounts.containsKey(uid));

		// terms read: straight to the login dialog, which logs in with the saved token
		R2SDKAPI.getInstance(act).loginWithUI(act, this::result);
		// The saved token logs the same guest in again, and the guest warning is confirmed again
		// before the result arrives.
		click(await(AcctAlertDialog.class), R.id.rt_acct_alert_confirm_bt);
		assertEquals(uid, ((ResponseLoginData) awaitResult(200)).getR2Uid());
		// Exactly one terms dialog was shown across both calls, and no login dialog is left
		// showing, so the second call went straight through.
		assertEquals(1, shown(AcctUserTermsDialog.class).size());
		assertNull(top(AccountLoginDialog.class));
	}

	@Test
	public void userTermsPageLoadsTheTermsUrlAndAgreeReports200() {
		// The two-argument callback is adapted to result with null data, so awaitResult can be
		// reused.
		R2SDKAPI.getInstance(act).launchUserTermsUI(act, (code, msg) -> result(code, msg, null));
		AcctUserTermsDialog terms = top(AcctUserTermsDialog.class);
		WebView web = terms.findViewById(R.id.rt_acct_user_terms_wv);
		// Robolectric's WebView only records the address; nothing goes out on the network
		assertEquals(act.getString(R.string.rt_acct_user_terms_url), shadowOf(web).getLastLoadedUrl());
		View spinner = terms.findViewById(R.id.rt_acct_user_terms_progress_iv);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// Reporting progress 100 through the recorded chrome client is what hides the spinner and
		// reveals the page.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
		click(terms, R.id.rt_acct_user_terms_agree_bt);
		awaitResult(200);
		assertFalse(terms.isShowing());
	}

	@Test
	public void emailLoginShowsServerErrorThenRemembersThePassword() {
		String mail = newMail();
		// Registers the member directly on the server, so the login can succeed without the
		// register flow.
		account(mail, "secret1");
		R2SDKAPI.getInstance(act).launchLoginUI(act, this::result);
		AccountLoginDialog login = top(AccountLoginDialog.class);
		type(login, R.id.rt_account_member_login_email_et, mail);
		type(login, R.id.rt_account_member_login_pass_et, "secret2");
		click(login, R.id.rt_account_member_login_bt);
		// A wrong password leaves the dialog open and shows the server's message as a toast.
		TestSupport.await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.rt_account_member_login_pass_et, "secret1");
		// Ticking remember-password before the successful login is what makes the form refill
		// later.
		click(login, R.id.rt_account_remember_pwd_tv);
		click(login, R.id.rt_account_member_login_bt);
		assertEquals(mail, ((ResponseLoginData) awaitResult(200)).getMemberAccountUid());
		assertFalse(login.isShowing());
		// kept, but not as plain text
		assertFalse(act.getSharedPreferences("r2_sdk_sp", 0).getAll().containsValue("secret1"));

		// without a token the form comes back filled in
		R2APILoginTokenHelper.clearLoginToken(act);
		R2SDKAPI.getInstance(act).launchLoginUI(act, this::result);
		login = top(AccountLoginDialog.class);
		// Both fields come back filled after the token is cleared, which shows the password was
		// stored and read back.
		assertEquals(mail, text(login, R.id.rt_account_member_login_email_et));
		assertEquals("secret1", text(login, R.id.rt_account_member_login_pass_et));
	}

	@Test
	public void registerFromTheLoginDialog() {
		String mail = newMail();
		R2SDKAPI.getInstance(act).launchLoginUI(act, this::result);
		click(top(AccountLoginDialog.class), R.id.rt_account_member_reg_c);
		AccountRegDialog reg = top(AccountRegDialog.class);
		// Opening the terms from the registration dialog puts the terms dialog on top; agreeing
		// returns to registration.
		click(reg, R.id.rt_account_member_reg_terms_tv);
		click(top(AcctUserTermsDialog.class), R.id.rt_acct_user_terms_agree_bt);
		click(reg, R.id.rt_account_member_reg_terms_cb_iv);
		type(reg, R.id.rt_account_member_reg_email_et, mail);
		type(reg, R.id.rt_account_member_reg_pwd_et, "secret1");
		click(reg, R.id.rt_account_member_reg_bt);
		// After registration, both the login and registration dialogs are gone, and the server
		// holds the mail under the new uid.
		ResponseLoginData data = (ResponseLoginData) awaitResult(200);
		assertEquals(mail, data.getMemberAccountUid());
		assertEquals(mail, server.accounts.get(data.getR2Uid()).mail);
		assertNull(top(AccountLoginDialog.class));
		assertNull(top(AccountRegDialog.class));
	}

	@Test
	public void facebookAndGoogleLogin() throws Exception {
		// Fresh ids on every run, because the server keeps accounts across tests.
		String fbId = "fb" + UUID.randomUUID(), googleId = "g" + UUID.randomUUID();
		FacebookUserState.setUser(fbId, "Fb Player");
		GoogleSignIn.setUser(googleId, "G Player");
		R2SDKAPI.getInstance(act).launchLoginUI(act, this::result);
		click(top(AccountLoginDialog.class), R.id.rt_account_facebook_login_method_btn);
		// The Facebook button starts an activity; runStartedActivity builds it so the sign-in can
		// complete.
		runStartedActivity();
		assertEquals(fbId, ((ResponseLoginData) awaitResult(200)).getFBUid());

		// Clearing the token makes the second launchLoginUI show the login choices instead of
		// reusing the Facebook login.
		R2APILoginTokenHelper.clearLoginToken(act);
		R2SDKAPI.getInstance(act).launchLoginUI(act, this::result);
		click(top(AccountLoginDialog.class), R.id.rt_account_google_login_method_btn);
		runStartedActivity();
		assertEquals(googleId, ((ResponseLoginData) awaitResult(200)).getGPAccountUid());
	}

	@Test
	public void manageShowsTheGuestBindsAnEmailAndLogsOut() {
		// guestLogin makes a new guest because setUp chose a new advertising id.
		String uid = guestLogin(), mail = newMail();
		R2SDKAPI.getInstance(act).launchAccountManagementUI(act, "Game", (code, msg) -> result(code, msg, null));
		AccountManageDialog manage = top(AccountManageDialog.class);
		String shown = texts(manage);
		// For a guest, the manage dialog shows the guest label, the uid prefixed with "UID:" and a
		// bind-account action.
		assertTrue(shown, shown.contains(act.getString(R.string.rt_account_manage_logged_guest)) && shown.contains("UID:" + uid));
		assertTrue(shown, shown.contains(act.getString(R.string.rt_acct_manage_bind_account)));

		click(manage, R.id.rt_account_manage_top_bt);
		AccountBindMemberDialog bind = top(AccountBindMemberDialog.class);
		click(bind, R.id.rt_account_member_bind_terms_cb_iv);
		type(bind, R.id.rt_account_member_bind_email_et, mail);
		type(bind, R.id.rt_account_member_bind_pwd_et, "secret1");
		click(bind, R.id.rt_account_member_bind_bt);
		// Binding closes the bind dialog once the server replies; the manage dialog then refreshes
		// to the member view.
		TestSupport.await(() -> !bind.isShowing());
		assertEquals(mail, server.accounts.get(uid).mail);
		shown = texts(manage);
		assertTrue(shown, shown.contains(act.getString(R.string.rt_account_manage_logged_member)) && shown.contains(mail));
		// Once a mail is bound, the top button that opened the bind dialog is hidden.
		assertEquals(View.GONE, manage.findViewById(R.id.rt_account_manage_top_bt).getVisibility());

		// a member logs out without a warning
		click(manage, R.id.rt_account_manage_bottom_bt);
		assertEquals(100, got[0]);
		assertFalse(manage.isShowing());
		assertFalse(R2SDK.getInstance(act).isTokenExists(act));
	}

	@Test
	public void manageBindsTheGuestToFacebookAndGoogleAndUnbinds() throws Exception {
		String uid = guestLogin();
		R2SDKAPI.getInstance(act).launchAccountManagementUI(act, "Game", (code, msg) -> result(code, msg, null));
		AccountManageDialog manage = top(AccountManageDialog.class);
		// Index 0 is Facebook and index 1 is Google; types holds the key the server stores each
		// binding under.
		String[] types = {"2", "8"};
		int[] buttons = {R.id.rt_account_bind_facebook_bt_container, R.id.rt_account_bind_google_bt_container};
		int[] labels = {R.string.rt_account_manage_logged_facebook, R.string.rt_account_manage_logged_google};
		for (int i = 0; i < 2; i++) {
			String id = "id" + UUID.randomUUID();
			// Both providers get the same id, so whichever button is clicked, the stored binding
			// must equal id.
			FacebookUserState.setUser(id, "Player");
			GoogleSignIn.setUser(id, "Player");
			// While the guest is unbound, the middle button opens the bind dialog; after binding,
			// the same button starts the unbind flow.
			click(manage, R.id.rt_account_manage_middle_bt);
			AccountBindDialog bind = top(AccountBindDialog.class);
			click(bind, buttons[i]);
			runStartedActivity();
			TestSupport.await(() -> !bind.isShowing());
			assertEquals(id, server.accounts.get(uid).bindings.get(types[i]));
			// The manage dialog now shows the label for the new binding.
			assertTrue(texts(manage).contains(act.getString(labels[i])));

			// unbinding asks first
			click(manage, R.id.rt_account_manage_middle_bt);
			click(top(AcctAlertDialog.class), R.id.rt_acct_alert_confirm_bt);
			// Waiting on the guest label means the unbind reply has arrived and the view has
			// refreshed.
			TestSupport.await(() -> texts(manage).contains(act.getString(R.string.rt_account_manage_logged_guest)));
			assertNull(server.accounts.get(uid).bindings.get(types[i]));
		}
		// Neither binding nor unbinding calls the management callback.
		assertNull(got[0]);
	}

	@Test
	public void manageAsksBeforeAGuestLogsOutAndCloseReportsCancel() {
		guestLogin();
		R2SDKAPI.getInstance(act).launchAccountManagementUI(act, "Game", (code, msg) -> result(code, msg, null));
		AccountManageDialog manage = top(AccountManageDialog.class);
		// A guest's logout asks first. While the warning is up, none of the manage dialog's texts
		// is visible, so texts gives an empty string.
		click(manage, R.id.rt_account_manage_bottom_bt);
		AcctAlertDialog warning = top(AcctAlertDialog.class);
		assertTrue(texts(warning).contains(act.getString(R.string.rt_acct_manage_logout_guest_warning)));
		assertEquals("", texts(manage));
		// Cancelling the warning brings the manage view back with no callback.
		click(warning, R.id.rt_acct_alert_cancel_bt);
		assertNull(got[0]);
		assertTrue(texts(manage).contains("UID:"));
		click(manage, R.id.rt_acct_close_icon_container);
		// Closing with the close icon reports -1 and dismisses the dialog.
		assertEquals(-1, got[0]);
		assertFalse(manage.isShowing());

		R2SDKAPI.getInstance(act).launchAccountManagementUI(act, "Game", (code, msg) -> result(code, msg, null));
		manage = top(AccountManageDialog.class);
		click(manage, R.id.rt_account_manage_bottom_bt);
		// Confirming the warning this time logs the guest out with code 100 and removes the saved
		// token.
		click(top(AcctAlertDialog.class), R.id.rt_acct_alert_confirm_bt);
		assertEquals(100, got[0]);
		assertFalse(R2SDK.getInstance(act).isTokenExists(act));
	}

	@Test
	public void olderDialogsOpenWhenCreated() {
		guestLogin();
		// AcctManageDialog and AcctLoginDialog are built directly and shown with open(), not
		// through R2SDKAPI.
		new AcctManageDialog(act, AcctConstants.ACCOUNT_MANAGEMENT_SOURCE_IN, (code, msg) -> result(code, msg, null)).open();
		AcctManageDialog manage = top(AcctManageDialog.class);
		assertTrue(texts(manage).contains(act.getString(R.string.rt_acct_manage_bind_account)));
		// The manage dialog's right button opens the bind dialog, whose text names Facebook.
		click(manage, R.id.rt_acct_manage_right_bt);
		assertTrue(texts(top(AcctBindDialog.class)).contains("Bind Facebook account"));

		// Without a token, the login dialog shows its guest option.
		R2APILoginTokenHelper.clearLoginToken(act);
		new AcctLoginDialog(act, this::result).open();
		assertTrue(texts(top(AcctLoginDialog.class)).contains("Play as guest"));
	}

	// ---- helpers ----

	void result(int code, String msg, Object data) {
		// Slot 0 holds the code, which awaitResult waits on; slots 1 and 2 hold the message and
		// the data.
		got[0] = code;
		got[1] = msg;
		got[2] = data;
	}

	/**
	 * Waits for any result and fails with the message as the assertion text if the code differs.
	 * It then clears got, so the next awaitResult waits for a fresh callback.
	 */
	Object awaitResult(int code) {
		TestSupport.await(() -> got[0] != null);
		assertEquals(String.valueOf(got[1]), code, got[0]);
		Object data = got[2];
		got[0] = got[1] = got[2] = null;
		return data;
	}

	/** Logs in a new guest through R2SDKAPI.login and gives its uid. */
	String guestLogin() {
		R2SDKAPI.getInstance(act).login(act, this::result);
		return ((ResponseLoginData) awaitResult(200)).getR2Uid();
	}

	/**
	 * Builds a member with a random muid and token and puts it straight into the server map, keyed
	 * by muid. A test can then log in with it, or collide with its mail, without the register
	 * flow.
	 */
	static StubServer.Account account(String mail, String pwd) {
		StubServer.Account a = new StubServer.Account();
		a.muid = "m" + UUID.randomUUID();
		a.token = UUID.randomUUID().toString();
		a.username = "member";
		a.mail = mail;
		a.pwd = pwd;
		TestSupport.server().accounts.put(a.muid, a);
		return a;
	}

	static String newMail() {
		return "u" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
	}

	/** Dialogs of this class shown so far, oldest first. */
	@SuppressWarnings("unchecked")
	static <T extends Dialog> List<T> shown(Class<T> type) {
		List<T> list = new java.util.ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Matches the exact class, so subclasses of type are not collected.
			if (d.getClass() == type) list.add((T) d);
		}
		return list;
	}

	/** The newest showing dialog of this class, or null. */
	static <T extends Dialog> T top(Class<T> type) {
		List<T> list = shown(type);
		// Scans newest first and skips dismissed dialogs, since shown returns every dialog ever
		// shown.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).isShowing()) return list.get(i);
		}
		return null;
	}

	static <T extends Dialog> T await(Class<T> type) {
		// Idles the looper until a showing dialog of the class exists.
		TestSupport.await(() -> top(type) != null);
		return top(type);
	}

	/** Clicks a view the way a user does, a second after the last click (DeviceUtil's throttle). */
	static void click(Dialog d, int id) {
		// Zeroing DeviceUtil's static ts through reflection makes the throttle see no recent
		// click, so each test click goes through.
		try {
			Field ts = DeviceUtil.class.getDeclaredField("ts");
			ts.setAccessible(true);
			ts.setLong(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		View v = d.findViewById(id);
		// The view must be on screen, and performClick returns false unless a click listener ran.
		assertTrue(v.isShown());
		assertTrue(v.performClick());
		TestSupport.await(() -> true);
	}

	static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The texts a user sees in the dialog, one per line. */
	static String texts(Dialog d) {
		StringBuilder sb = new StringBuilder();
		// Starts from the window's decor view so texts outside the content layout, such as titles
		// and buttons, are included.
		collect(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden view and its whole subtree are skipped. EditText contents are left out, so only
		// labels and button texts count.
		if (!v.isShown()) return;
		if (v instanceof TextView && !(v instanceof EditText)) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** Runs the sign-in activity the SDK started; a sign-in it starts in turn gets its intent back as the result. */
	static void runStartedActivity() throws Exception {
		// Waits until the SDK has started an activity on the application, then takes its intent
		// off the queue.
		TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Builds and runs the named activity class with that intent, as the system would.
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
		// If that activity started another for a result, the result is delivered straight back as
		// RESULT_OK carrying the same intent. A negative request code means no result was asked
		// for.
		if (forResult != null && forResult.requestCode >= 0) {
			shadowOf(a).receiveResult(forResult.intent, Activity.RESULT_OK, forResult.intent);
		}
	}
}
