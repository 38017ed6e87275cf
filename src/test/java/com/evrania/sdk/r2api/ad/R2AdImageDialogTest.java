/*
 * Tests the dialog of showAdImage: it is expected to load the ad image from the server, open the
 * ad link when the image is clicked, and report closing through the cancel callback. setUp points
 * R2AdUtils at the local server, and tearDown turns ads back on after the test that disables them.
 * The cancels counter counts callback calls, and show() treats a rise in it as the end of a flow
 * that showed nothing.
 */
package com.evrania.sdk.r2api.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.evrania.sdk.R;
import com.evrania.sdk.TestSupport;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** R2SDKAPI.showAdImage against the stand-in ad server: display, link, close, and the 24-hour rule. */
@RunWith(RobolectricTestRunner.class)
public class R2AdImageDialogTest {

	private StubServer server;
	private Activity act;
	/**
	 * Raised by each cancel callback; show compares it with its value before the call.
	 */
	private int cancels;

	@Before
	public void setUp() {
		server = TestSupport.server();
		// A static field, so it is set again for each test.
		R2AdUtils.RETRIEVE_AD_IMAGE_URL = server.url() + "/?ct=getGameNotice";
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.adEnabled = true;
	}

	/** Shows the ad and waits until its image is up, or until the flow ended; gives the dialog. */
	private Dialog show() {
		int before = cancels;
		// Reset so getLatestDialog cannot return a dialog left by an earlier show.
		ShadowDialog.reset();
		R2SDKAPI.getInstance(act).showAdImage(act, () -> cancels++);
		TestSupport.await(() -> cancels > before || (ShadowDialog.getLatestDialog() != null
				&& ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.rt_ad_image_view)).getDrawable() != null));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void showsTheAdOpensItsLinkAndReportsTheClose() {
		Dialog d = show();
		assertEquals(0, cancels);
		assertTrue(d.isShowing());
		assertEquals(View.VISIBLE, d.findViewById(R.id.rt_ad_maincontent_layout).getVisibility());
		d.findViewById(R.id.rt_ad_image_view).performClick();
		Intent link = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(server.url() + "/ad/notice100.html", link.getDataString());
		d.findViewById(R.id.rt_ad_cancel_layout).performClick();
		TestSupport.await(() -> cancels == 1);
		assertFalse(d.isShowing());
	}

	@Test
	public void dontShowAgainHoldsFor24Hours() {
		Dialog d = show();
		// Ticking the don't-show box and cancelling records the time for notice100, so the next
		// show ends straight away with a second cancel.
		d.findViewById(R.id.rt_ad_check_iv).performClick();
		d.cancel();
		TestSupport.await(() -> cancels == 1);
		show();
		assertEquals(2, cancels);

		// Backdates the record to just beyond AD_IMAGE_BETWEEN_TIMESTAMP before now, so the ad
		// shows again and cancels stays at 2.
		R2AdUtils.saveLatestTimestampForShowingAdImage(act, "notice100", R2AdUtils.getNowTimestamp() - R2AdImage.AD_IMAGE_BETWEEN_TIMESTAMP - 1);
		show();
		assertEquals(2, cancels);
	}

	@Test
	public void noAdEndsWithCancel() {
		// With ads off the flow ends in a single cancel and shows no image.
		server.adEnabled = false;
		show();
		assertEquals(1, cancels);
	}
}
