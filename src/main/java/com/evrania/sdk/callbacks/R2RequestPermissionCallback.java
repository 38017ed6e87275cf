package com.evrania.sdk.callbacks;

/**
 * Result of a runtime permission request.
 */
public interface R2RequestPermissionCallback {
	public void onGranted(String[] permissions);

	public void onDenied();
}
