package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;

/**
 * Result of an SDK request: onSuccess for code "0", onError for any other code, onCancel when no
 * answer came back.
 */
public interface R2Callback<T> {
	public void onSuccess(T result);

	public void onCancel();

	public void onError(R2Error error);
}
