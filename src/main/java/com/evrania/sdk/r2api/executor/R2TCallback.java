package com.evrania.sdk.r2api.executor;

/**
 * Result of an R2AsyncTask, on the main thread: the task's value, or a cancel.
 */
public interface R2TCallback<T> {
    void onCompleted(T t);

    void onCancel();
}
