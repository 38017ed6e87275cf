/*
 * Drives the registration, bind and login dialogs through R2SDKAPI against the shared StubServer.
 * It checks the input rules the dialogs enforce on the device and how server replies surface as
 * toasts. The static helpers of AccountDialogsTest find dialogs among those Robolectric recorded
 * as shown, and let clicks pass the click throttle.
 */
package com.evrania.sdk.acct;

import static com.evrania.sdk.acct.AccountDialogsTest.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.evrania.sdk.R;
import com.evrania.sdk.TestSupport;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.evrania.stubs.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the account dialogs check before and after the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsRulesTest {
	StubServer server;
	Activity act;
	/**
	 * Code from the last login or management callback. Null means no callback has run yet, which
	 * the tests assert to show that a dialog kept the player on the form.
	 */
	Integer result;

	@Before
	public void setUp() {
		server = TestSupport.server();
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Opens the login dialog, taps its register link and returns the newest showing registration
	 * dialog. The callback records the code of any later login result.
	 */
	AccountRegDialog openRegister() {
		R2SDKAPI.getInstance(act).launchLoginUI(act, (code, msg, data) -> result = code);
		click(top(AccountLoginDialog.class), R.id.rt_account_member_reg_c);
		return top(AccountRegDialog.class);
	}

	void register(AccountRegDialog reg, String mail, String pwd) {
		// Clearing recorded toasts first makes getTextOfLatestToast reflect only this attempt, not
		// a message left from the previous case.
		ShadowToast.reset();
		type(reg, R.id.rt_account_member_reg_email_et, mail);
		type(reg, R.id.rt_account_member_reg_pwd_et, pwd);
		click(reg, R.id.rt_account_member_reg_bt);
	}

	@Test
	public void emailAndPasswordFormatsAreCheckedBeforeTheServer() {
		AccountRegDialog reg = openRegister();
		click(reg, R.id.rt_account_member_reg_terms_cb_iv);
		String mail = newMail();
		// Each row holds a mail, a password and the expected error string: a blank mail, a
		// malformed mail, an empty password, and passwords of 5 and 21 characters. Every row must
		// be rejected before any request is sent.
		Object[][] cases = {{" ", "secret1", R.string.rt_account_email_empty_error}, {"a@mail", "secret1", R.string.rt_account_email_format_error},
				{mail, "", R.string.rt_account_password_empty_error}, {mail, "12345", R.string.rt_account_password_format_error},
				{mail, "123456789012345678901", R.string.rt_account_password_format_error}};
		for (Object[] c : cases) {
			register(reg, (String) c[0], (String) c[1]);
			assertEquals(c[0] + "/" + c[1], act.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
		}
		// server codes 301 and 303 show the same texts; other codes show the server's message
		reg.showToastMsg("301", "bad mail");
		assertEquals(act.getString(R.string.rt_account_email_format_error), ShadowToast.getTextOfLatestToast());
		reg.showToastMsg("303", "bad password");
		assertEquals(act.getString(R.string.rt_account_password_format_error), ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isShowing());
		assertNull(result);

		// 20 characters pass; spaces typed around or inside are dropped
		register(reg, " " + mail + " ", "12345678901234567 890");
		// Worked case: "12345678901234567 890" is 21 characters with the space and 20 without it.
		// It therefore passes the length check that the 21-digit row failed, and the server stores
		// exactly the 20 digits.
		TestSupport.await(() -> result != null);
		assertEquals("12345678901234567890", server.accounts.values().stream().filter(a -> mail.equals(a.mail)).findFirst().get().pwd);
	}

	@Test
	public void registerAndBindStayOffUntilTheTermsAreTicked() {
		AccountRegDialog reg = openRegister();
		// The first pass ticks the terms and expects the button to go from off to on; the second
		// pass unticks and expects it to go back off, so the checkbox toggles.
		for (boolean ticked : new boolean[] {true, false}) {
			assertNotEquals(ticked, reg.findViewById(R.id.rt_account_member_reg_bt).isEnabled());
			click(reg, R.id.rt_account_member_reg_terms_cb_iv);
			assertEquals(ticked, reg.findViewById(R.id.rt_account_member_reg_bt).isEnabled());
		}
		// Closing registration returns to the login form rather than ending the flow.
		click(reg, R.id.rt_acct_close_icon_container);
		assertTrue(top(AccountLoginDialog.class).findViewById(R.id.rt_account_member_login_bt).isShown());

		// Management is opened with nobody logged in, so the bind dialog has no uid. The test
		// expects the SDK's own toast text and no callback.
		R2SDKAPI.getInstance(act).launchAccountManagementUI(act, "Game", (code, msg) -> result = code);
		click(top(AccountManageDialog.class), R.id.rt_account_manage_top_bt);
		AccountBindMemberDialog bind = top(AccountBindMemberDialog.class);
		assertFalse(bind.findViewById(R.id.rt_account_member_bind_bt).isEnabled());
		click(bind, R.id.rt_account_member_bind_terms_cb_iv);
		assertTrue(bind.findViewById(R.id.rt_account_member_bind_bt).isEnabled());
		// with nobody logged in there is no account to bind to
		type(bind, R.id.rt_account_member_bind_email_et, newMail());
		type(bind, R.id.rt_account_member_bind_pwd_et, "secret1");
		click(bind, R.id.rt_account_member_bind_bt);
		assertEquals("r2uid is null", ShadowToast.getTextOfLatestToast());
		assertNull(result);
	}

	@Test
	public void serverErrorsAreShownAsToasts() {
		// a saved token the server does not know: the form is shown with the server's message
		R2APILoginTokenHelper.saveOrUpdateLoginToken(act, "unknown-token");
		R2SDKAPI.getInstance(act).launchLoginUI(act, (code, msg, data) -> result = code);
		TestSupport.await(() -> "invalid token".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(top(AccountLoginDialog.class).findViewById(R.id.rt_account_member_login_bt).isShown());
		// Clearing the token keeps the registration part below from starting with a token login.
		R2APILoginTokenHelper.clearLoginToken(act);

		String taken = newMail();
		// Puts an account with this mail straight into the server's map. Registering the same mail
		// again must then fail with the server's message while the form stays open.
		account(taken, "secret1");
		AccountRegDialog reg = openRegister();
		click(reg, R.id.rt_account_member_reg_terms_cb_iv);
		register(reg, taken, "secret2");
		TestSupport.await(() -> "this email is already registered".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(reg.isShowing());
		assertNull(result);
	}
}
