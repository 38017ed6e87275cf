package com.evrania.sdk.r2api.executor;

/**
 * Work run on the R2AsyncTask worker thread.
 */
public interface R2Task<T> {
    T execute();
}
