/*
 * Runs R2FacebookApi's login, share, like, game request, Graph and bind calls against
 * FacebookUserState. That state holds the signed-in user, the friends, the game requests and every
 * content shown. Calls that need UI start FbUtilActivity: runFbActivity builds it from the started
 * intent, and the Rec callback is awaited only afterwards, since the activity produces the result.
 * setUp gives each test a fresh random user, and tearDown resets the state so no user or shown
 * content leaks into the next test.
 */
package com.evrania.sdk.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.evrania.sdk.TestSupport;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.facebook.callbacks.FbBindCallback;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriend;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.stubs.server.StubServer;
import com.facebook.FacebookUserState;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class R2FacebookApiTest {

	private Application app;
	/**
	 * Random for each test, so server bindings and Graph results can be matched to this run.
	 */
	private String uid;

	/** Records what one FbICallback received. */
	static class Rec<T> implements FbICallback<T> {
		T result;
		FbError error;
		/**
		 * All three outcomes set done, so waiting can stop on a cancel or an error too; the other
		 * fields tell which outcome came.
		 */
		boolean cancelled, done;

		public void onSuccess(T t) { result = t; done = true; }
		public void onCancel() { cancelled = true; done = true; }
		public void onError(FbError e) { error = e; done = true; }

		/**
		 * Fails on an error or a cancel. Tests that expect either of these wait on done directly
		 * and read the fields instead.
		 */
		T await() {
			TestSupport.await(() -> done);
			assertNull("error " + error, error);
			assertFalse("cancelled", cancelled);
			return result;
		}
	}

	@Before
	public void setUp() {
		// Called for its side effect: the SDK domains point at the StubServer before any SDK call.
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		FacebookUserState.reset();
		uid = UUID.randomUUID().toString();
		FacebookUserState.setUser(uid, "Fb " + uid);
	}

	@After
	public void tearDown() {
		FacebookUserState.reset();
	}

	/** Runs the FbUtilActivity the SDK started, as the system would. */
	private FbUtilActivity runFbActivity() {
		// Takes the next started activity off the application queue and checks that it is
		// FbUtilActivity before building and running it.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(FbUtilActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FbUtilActivity.class, intent).setup().get();
	}

	private <T> T runOk(Rec<T> rec) {
		FbUtilActivity act = runFbActivity();
		T result = rec.await();
		// The activity must finish itself once it has delivered the result.
		assertTrue(act.isFinishing());
		return result;
	}

	private FbUserInfo login() {
		Rec<FbUserInfo> rec = new Rec<>();
		R2FacebookApi.login(app, rec);
		return runOk(rec);
	}

	@Test
	public void loginGivesIdAndNameAndIsRemembered() {
		// isLogin is false right after init because setUp reset the state and no login has run.
		R2FacebookApi.doFbInit(app);
		assertFalse(R2FacebookApi.isLogin());
		FbUserInfo user = login();
		assertEquals(uid, user.getUserId());
		assertEquals("Fb " + uid, user.getName());
		assertTrue(R2FacebookApi.isLogin());
		assertTrue(R2FacebookApi.isFbLoggedIn(app));
		assertEquals("Fb " + uid, R2FacebookApi.getName(app, uid));

		// Permissions already granted: the session is reused without the activity.
		Rec<FbUserInfo> again = new Rec<>();
		R2FacebookApi.loginWithReadPermission(app, new ArrayList<>(Arrays.asList("public_profile")), again);
		// The result is read without awaiting, so the reused session must report synchronously.
		assertEquals(uid, again.result.getUserId());
		assertNull(shadowOf(app).getNextStartedActivity());

		// A publish permission not yet granted logs in again through the activity.
		Rec<FbUserInfo> publish = new Rec<>();
		R2FacebookApi.loginWithPublishPermission(app, null, publish);
		assertEquals(uid, runOk(publish).getUserId());

		Rec<FbLoginResult> fixed = new Rec<>();
		// doFbLogin reports an FbLoginResult whose token carries at least public_profile and
		// user_friends.
		R2FacebookApi.doFbLogin(app, fixed);
		FbLoginResult result = runOk(fixed);
		assertEquals(uid, result.getFB_UID());
		assertEquals("Fb " + uid, result.getFB_Name());
		assertEquals(uid, result.getAccessToken().getUserId());
		assertTrue(result.getAccessToken().getPermissions().containsAll(Arrays.asList("public_profile", "user_friends")));
	}

	@Test
	public void logoutEndsTheSession() {
		login();
		// logout is checked through isLogin; doFacebookLogout is checked through isFbLoggedIn
		// after a fresh login.
		R2FacebookApi.logout();
		assertFalse(R2FacebookApi.isLogin());
		login();
		R2FacebookApi.doFacebookLogout(app);
		assertFalse(R2FacebookApi.isFbLoggedIn(app));
	}

	@Test
	public void shareLinkSharesTheGivenUrl() {
		Rec<String> plain = new Rec<>();
		R2FacebookApi.shareLinkContent(app, "https://example.com/a", plain);
		assertNotNull(runOk(plain));

		Rec<FbShareResult> wrapped = new Rec<>();
		R2FacebookApi.doFbShareLinkContent(app, "https://example.com/b", "title", "desc", "https://example.com/pic.png", wrapped);
		assertNotNull(runOk(wrapped).getPostId());

		// shown keeps contents in call order, so index 0 is the plain share and index 1 the
		// wrapped one.
		assertEquals("https://example.com/a", ((ShareLinkContent) FacebookUserState.shown.get(0)).getContentUrl().toString());
		assertEquals("https://example.com/b", ((ShareLinkContent) FacebookUserState.shown.get(1)).getContentUrl().toString());
	}

	@Test
	public void sharePhotoSharesTheBitmap() {
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Rec<String> plain = new Rec<>();
		R2FacebookApi.sharePhoto(app, bmp, plain);
		assertNotNull(runOk(plain));

		Rec<FbShareResult> wrapped = new Rec<>();
		R2FacebookApi.doFbSharePhoto(app, bmp, wrapped);
		assertNotNull(runOk(wrapped).getPostId());

		assertEquals(2, FacebookUserState.shown.size());
		// The same Bitmap object reaches the photo content of the second share.
		assertSame(bmp, ((SharePhotoContent) FacebookUserState.shown.get(1)).getPhotos().get(0).getBitmap());
	}

	@Test
	public void likeShowsTheLikeDialog() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		R2FacebookApi.doFbLike(act, "obj1", "open_graph");
		R2FacebookApi.doFbLikePage(act, "page1");
		// The empty object id shows nothing, so three calls record only two like dialogs. The page
		// call is recorded with type "page".
		R2FacebookApi.doFbLike(act, "", "page");
		assertEquals(2, FacebookUserState.shown.size());
		LikeContent page = (LikeContent) FacebookUserState.shown.get(1);
		assertEquals("page1", page.getObjectId());
		assertEquals("page", page.getObjectType());
	}

	@Test
	public void sendGameRequestReachesTheFriends() {
		FacebookUserState.addFriend("f1", "Friend 1");
		Rec<FbGameRequestResult> rec = new Rec<>();
		// The empty data string is sent as no data, which the null getData checks.
		R2FacebookApi.sendGameRequest(app, new FbGameRequestContent(FbGameRequestContent.APP_USERS, "play", "title", ""), rec);
		FbGameRequestResult result = runOk(rec);
		assertNotNull(result.getRequestId());
		assertEquals(Arrays.asList("f1"), result.getRecipients());
		GameRequestContent shown = (GameRequestContent) FacebookUserState.shown.get(0);
		assertEquals("play", shown.getMessage());
		assertEquals("title", shown.getTitle());
		assertNull(shown.getData());
		assertEquals(GameRequestContent.Filters.APP_USERS, shown.getFilters());
	}

	@Test
	public void friendsInGameFollowEveryPage() {
		// 51 friends make the friend lists long enough to span pages. The last friend is checked
		// at index 50, so a dropped page would show.
		for (int i = 0; i < 51; i++) {
			FacebookUserState.addFriend("f" + i, "Friend " + i);
		}
		login();
		Rec<List<FbFriendInGame>> inGame = new Rec<>();
		R2FacebookApi.getAllFriendsInGame(inGame);
		List<FbFriendInGame> friends = inGame.await();
		assertEquals(51, friends.size());
		assertEquals("f50", friends.get(50).getUserId());
		assertEquals("Friend 50", friends.get(50).getName());

		Rec<ArrayList<FbFriend>> play = new Rec<>();
		R2FacebookApi.getMyFbPlayFriends(app, play);
		assertEquals(51, play.await().size());
		// Order is kept: the first friend added comes first.
		assertEquals("f0", play.result.get(0).getUserId());
	}

	@Test
	public void receivedGameRequestsAreListedAndDeleted() {
		FacebookUserState.addGameRequest("r1", "f1", "Friend 1", "hello", "gift");
		login();
		Rec<List<FbGameRequestInfo>> list = new Rec<>();
		R2FacebookApi.getAllReceivedGameRequests(list);
		FbGameRequestInfo req = list.await().get(0);
		assertEquals("r1", req.getRequestId());
		assertEquals("hello", req.getMessage());
		assertEquals("gift", req.getData());
		assertEquals("f1", req.getSender().getUserId());
		// The recipient is the user logged in through setUp.
		assertEquals(uid, req.getRecipient().getUserId());

		Rec<Void> delete = new Rec<>();
		// Deletion takes the unique request id, not the plain request id read above.
		R2FacebookApi.deleteGameRequest(req.getUniqueRequestId(), delete);
		delete.await();

		// An empty Graph list gives an empty result, never null.
		Rec<List<FbGameRequestInfo>> after = new Rec<>();
		R2FacebookApi.getAllReceivedGameRequests(after);
		assertTrue(after.await().isEmpty());
	}

	@Test
	public void bindFacebookBindsOnTheAccountServer() {
		StubServer server = TestSupport.server();
		// The account goes straight into the server map; bindFacebook must then store the Facebook
		// uid under key "2" of its bindings.
		StubServer.Account account = new StubServer.Account();
		account.muid = UUID.randomUUID().toString();
		account.token = UUID.randomUUID().toString();
		server.accounts.put(account.muid, account);

		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		final Object[] got = new Object[3];
		R2FacebookApi.bindFacebook(act, account.muid, null, new FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData>() {
			public void onSuccess(FbLoginResult r, ResponseBindThirdPartyUidData d) { got[0] = r; got[1] = d; }
			public void onError(FbError e) { got[2] = e; }
			public void onCancel() { got[2] = "cancel"; }
		});
		runFbActivity();
		// Waits for success or for either failure; got[2] holds the error, or the text "cancel".
		TestSupport.await(() -> got[0] != null || got[2] != null);
		assertNull(got[2]);
		FbLoginResult result = (FbLoginResult) got[0];
		assertEquals(uid, result.getFB_UID());
		assertEquals("Fb " + uid, result.getFB_Name());
		assertEquals(uid, account.bindings.get("2"));
	}

	@Test
	public void cancelledLoginReachesOnCancelAndBindFails() {
		// A null user makes the login activity report a cancel.
		FacebookUserState.setUser(null, null);
		Rec<FbUserInfo> rec = new Rec<>();
		R2FacebookApi.login(app, rec);
		FbUtilActivity act = runFbActivity();
		TestSupport.await(() -> rec.done);
		assertTrue(rec.cancelled);
		assertTrue(act.isFinishing());

		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		final FbError[] err = new FbError[1];
		// Binding when the user cancels the login is expected to fail with -600 through onError,
		// not onCancel.
		R2FacebookApi.bindFacebook(game, UUID.randomUUID().toString(), null, new FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData>() {
			public void onSuccess(FbLoginResult r, ResponseBindThirdPartyUidData d) { fail("bound"); }
			public void onError(FbError e) { err[0] = e; }
			public void onCancel() { fail("cancel"); }
		});
		runFbActivity();
		TestSupport.await(() -> err[0] != null);
		assertEquals(-600, err[0].getCode());
	}

	@Test
	public void graphErrorAndEmptyGraphReplyReachOnError() {
		// No session: the Graph answers 190, reported as 77190.
		Rec<List<FbGameRequestInfo>> list = new Rec<>();
		R2FacebookApi.getAllReceivedGameRequests(list);
		TestSupport.await(() -> list.done);
		assertEquals(77190, list.error.getCode());

		// With empty Graph replies, the login activity reports -7004 through onError and still
		// finishes.
		FacebookUserState.emptyGraphReplies = true;
		Rec<FbUserInfo> rec = new Rec<>();
		R2FacebookApi.login(app, rec);
		FbUtilActivity act = runFbActivity();
		TestSupport.await(() -> rec.done);
		assertEquals(-7004, rec.error.getCode());
		assertTrue(act.isFinishing());
	}
}
