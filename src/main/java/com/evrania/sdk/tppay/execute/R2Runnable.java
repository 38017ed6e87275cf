package com.evrania.sdk.tppay.execute;

/**
 * Work run on the R2AsyncTask worker thread.
 */
public interface R2Runnable<T> {
    T run();
}
