/*
 * Callback that receives either a cancellation or a completed result of type T.
 */
package com.evrania.sdk.facebook.callbacks;

public interface TaskCallback<T> {
	public void onCancel();

    public void onCompleted(T t);
}
