package com.evrania.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrania.sdk.config.R2Constants;
import com.evrania.stubs.server.StubServer;

import java.util.function.BooleanSupplier;

/**
 * What every test does as the host: starts the stand-in server once and points the SDK at it
 * before the first SDK call, and waits for asynchronous callbacks by idling the main looper.
 */
public final class TestSupport {

	private static StubServer server;

	public static synchronized StubServer server() {
		if (server == null) {
			server = StubServer.start(0);
			R2Constants.SDK_DOMAIN = server.url();
			R2Constants.PAY_DOMAIN = server.url();
		}
		return server;
	}

	/** Idles the main looper until done, for at most ten seconds. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private TestSupport() {
	}
}
