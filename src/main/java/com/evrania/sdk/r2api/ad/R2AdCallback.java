package com.evrania.sdk.r2api.ad;

/**
 * Told when the ad image flow has ended, whatever the reason.
 */
public interface R2AdCallback {
	void onCancel();
}
