/*
 * Tests R2SDKAPI.share and reportInvitation against the invite endpoints of the server from
 * TestSupport. setUp writes that server's URLs into the static REQUEST_URL fields of the two
 * request classes. login creates a new guest, share waits for the callback code, and upload and
 * cacheEmpty let a test wait until the server holds an upload for a role and the cached invite
 * info is gone. tearDown restores the server's page salt, its upload code and the advertising id
 * that tests change.
 */
package com.evrania.sdk.invite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.evrania.sdk.TestSupport;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.stubs.server.StubServer;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.UUID;

/** Invites through R2SDKAPI.share / reportInvitation against the stand-in invite server. */
@RunWith(RobolectricTestRunner.class)
public class InviteApiTest {

	private StubServer server;
	private Application app;
	private R2SDKAPI api;

	@Before
	public void setUp() {
		server = TestSupport.server();
		// REQUEST_URL is static, so from here on every request these classes build goes to this
		// server, naming the invite action in the query.
		InvitePageRequestData.REQUEST_URL = server.url() + "/activity/?ct=invite&ac=getInvitePage";
		InviteUploadRequestData.REQUEST_URL = server.url() + "/activity/?ct=invite&ac=uploadActivateInfo";
		app = RuntimeEnvironment.getApplication();
		api = R2SDKAPI.getInstance(app);
	}

	@After
	public void tearDown() {
		server.invitePageSalt = StubServer.SALT;
		server.inviteUploadCode = 0;
		AdvertisingIdClient.setId(null);
	}

	/** Logs a fresh guest in, as a game does first; the server answers it as a new user. Gives its uid. */
	private String login() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// A new random advertising id on each call makes the guest new to the server.
		AdvertisingIdClient.setId(UUID.randomUUID().toString());
		int[] code = {0};
		// code[0] stays 0 until the callback runs, so await waits for any answer and the assert
		// then requires 200.
		api.login(act, (c, msg, data) -> code[0] = c);
		TestSupport.await(() -> code[0] != 0);
		assertEquals(200, code[0]);
		return SharedPreferenceUtil.getUserId(app);
	}

	private int share(String roleid) {
		int[] code = {0};
		api.share(app, "s1", roleid, "Hero", "icon.png", (c, msg, data) -> code[0] = c);
		TestSupport.await(() -> code[0] != 0);
		return code[0];
	}

	private Map<String, String> upload(String roleid) {
		// Synchronized on the list while reading, because the server adds uploads from its own
		// thread.
		synchronized (server.inviteUploads) {
			for (Map<String, String> u : server.inviteUploads) if (roleid.equals(u.get("roleid"))) return u;
		}
		return null;
	}

	private boolean cacheEmpty() {
		return SharedPreferenceUtil.getInviteInfo(app).isEmpty();
	}

	@Test
	public void shareOpensTheSignedInvitePage() {
		String uid = login(), role = UUID.randomUUID().toString();
		assertEquals(200, share(role));
		// The last invite request the server received is this share's. Its code is the one
		// expected in the page URL the SDK opens.
		Map<String, String> asked = server.invites.get(server.invites.size() - 1);
		assertEquals(role, asked.get("roleid"));
		assertEquals(uid, asked.get("uid"));
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server.url() + "/invite/page?code=" + asked.get("code"), view.getDataString());
	}

	@Test
	public void invitePageWithAWrongSignIsRefused() {
		// The server now signs the page with a different salt, so the SDK refuses it with 2200 and
		// opens no page.
		server.invitePageSalt = "another salt";
		assertEquals(2200, share(UUID.randomUUID().toString()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void newUserReportUploadsTheClipboardInvite() {
		String uid = login(), role = UUID.randomUUID().toString();
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("invite", "INVITE-42"));
		// Uploads the clipboard text "INVITE-42" as copy, together with the logged-in uid. The
		// test also waits for the cache to empty afterwards.
		api.reportInvitation(app, "s1", role, "Hero");
		TestSupport.await(() -> upload(role) != null && cacheEmpty());
		assertEquals(uid, upload(role).get("uid"));
		assertEquals("INVITE-42", upload(role).get("copy"));
	}

	@Test
	public void refusedUploadStaysCachedAndIsSentOnTheNextReport() {
		login();
		String first = UUID.randomUUID().toString(), second = UUID.randomUUID().toString();
		// Every upload is now refused with 2001. Refusals are counted from the current value, not
		// from zero.
		server.inviteUploadCode = 2001;
		int refusals = server.inviteUploadRefusals;
		api.reportInvitation(app, "s1", first, "Hero");
		// Sent, then retried from the cache in the same report: both refused.
		TestSupport.await(() -> server.inviteUploadRefusals == refusals + 2);
		// The refused invite is kept in the local cache.
		assertFalse(cacheEmpty());
		server.inviteUploadCode = 0;
		api.reportInvitation(app, "s1", second, "Hero");
		// The next report sends the cached first invite as well as the new second one, after which
		// the cache is empty.
		TestSupport.await(() -> upload(first) != null && upload(second) != null && cacheEmpty());
	}
}
