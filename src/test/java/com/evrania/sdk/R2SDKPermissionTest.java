/*
 * Checks that R2SDK.requestExternalStoragePermission calls onGranted with exactly
 * WRITE_EXTERNAL_STORAGE when the application already holds that permission, and never calls
 * onDenied.
 */
package com.evrania.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.evrania.sdk.callbacks.R2RequestPermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class R2SDKPermissionTest {

	@Test
	public void grantedPermissionIsReportedAtOnce() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The one-slot array lets the anonymous callback store its result. It is asserted right
		// after the call with no looper idling, so the grant must be reported before
		// requestExternalStoragePermission returns.
		final String[][] granted = new String[1][];
		R2SDK.getInstance(app).requestExternalStoragePermission(app, new R2RequestPermissionCallback() {
			@Override
			public void onGranted(String[] permissions) {
				granted[0] = permissions;
			}

			@Override
			public void onDenied() {
				fail("denied");
			}
		});
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted[0]);
	}
}
