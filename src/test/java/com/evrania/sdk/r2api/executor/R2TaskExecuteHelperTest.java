/*
 * Tests R2TaskExecuteHelper with a task that blocks on a latch, so each test decides when the work
 * ends. The task records its thread and sets finished on exit; the callback records the result,
 * the thread it arrived on, and any cancel. The tests check that the progress dialog shows while
 * the task waits, that the result arrives on the main thread after release, that a second execute
 * can start from the first result, and that dismissing the dialog cancels and keeps the later
 * result from arriving.
 */
package com.evrania.sdk.r2api.executor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.evrania.sdk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

/** R2TaskExecuteHelper: the task runs off the main thread behind R2ProgressDialog; result or cancel on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class R2TaskExecuteHelperTest {

	/**
	 * Held at one until the test releases the task; an interrupt makes the task return
	 * "interrupted" instead.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	/**
	 * volatile because the worker thread writes it while the test thread polls it.
	 */
	private volatile Thread worker;
	private volatile boolean finished;
	private String result;
	private Thread resultThread;
	private boolean cancelled;

	private R2TaskExecuteHelper<String> helper(Activity act) {
		return new R2TaskExecuteHelper<>(() -> {
			// Recorded first so the test can wait until the task is running before it looks at the
			// dialog.
			worker = Thread.currentThread();
			try {
				release.await();
			} catch (InterruptedException e) {
				return "interrupted";
			} finally {
				finished = true;
			}
			return "done";
		}, new R2ProgressDialog(act));
	}

	private final R2TCallback<String> callback = new R2TCallback<String>() {
		@Override
		public void onCompleted(String s) {
			result = s;
			resultThread = Thread.currentThread();
		}

		@Override
		public void onCancel() {
			cancelled = true;
		}
	};

	@Test
	public void runsTheTaskBehindTheSpinnerAndHandsBackItsResult() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		helper(act).execute(callback);
		TestSupport.await(() -> worker != null);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		// The task has to run off the main looper's thread.
		assertNotSame(Looper.getMainLooper().getThread(), worker);
		release.countDown();
		TestSupport.await(() -> result != null);
		assertEquals("done", result);
		assertSame(Looper.getMainLooper().getThread(), resultThread);
		assertFalse(spinner.isShowing());
		assertFalse(cancelled);
	}

	@Test
	public void oneHelperRunsTwice() {
		R2TaskExecuteHelper<String> twice = new R2TaskExecuteHelper<>(() -> "done",
				new R2ProgressDialog(Robolectric.buildActivity(Activity.class).setup().get()));
		// The second run starts from the first one's result, before the first spinner's dismissal is delivered.
		twice.execute(new R2TCallback<String>() {
			@Override
			public void onCompleted(String s) {
				// Reuses the helper while the first spinner may still be showing; the second
				// result goes to the shared callback.
				twice.execute(callback);
			}

			@Override
			public void onCancel() {
				cancelled = true;
			}
		});
		TestSupport.await(() -> result != null || cancelled);
		assertEquals("done", result);
		assertFalse(cancelled);
		// After both runs the latest dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void closingTheSpinnerCancels() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		helper(act).execute(callback);
		TestSupport.await(() -> worker != null);
		ShadowDialog.getLatestDialog().dismiss();
		TestSupport.await(() -> cancelled);
		// Released only after the cancel, so the task ends after its run was already cancelled.
		release.countDown();
		TestSupport.await(() -> finished);
		// Delivers anything posted to the main looper after the task ended; none of it may reach
		// onCompleted.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(result);
	}
}
