package com.evrania.sdk.tppay.execute;

/**
 * Result of an R2AsyncTask, on the main thread: the task's value, or a cancel.
 */
public interface R2ExecuteCallback<T> {
    void onSuccess(T result);

    void onCancel();
}
