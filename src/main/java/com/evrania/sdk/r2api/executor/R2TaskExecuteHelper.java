/*
 * Binds one task to one progress view and starts a new R2AsyncTask on each execute call, since an
 * AsyncTask instance can run only once.
 */
package com.evrania.sdk.r2api.executor;

public class R2TaskExecuteHelper<T> {

    private R2ProgressView mR2ProgressView;
    private R2AsyncTask<T> mCustomAsyncTask;
    private R2Task<T> mTask;

    public R2TaskExecuteHelper(R2Task<T> task, R2ProgressView progressView) {
        this.mTask = task;
        this.mR2ProgressView = progressView;
    }


    public void execute(R2TCallback<T> TCallback) {
        mCustomAsyncTask = new R2AsyncTask<>(mTask, mR2ProgressView, TCallback);
        mCustomAsyncTask.execute();
    }
}
