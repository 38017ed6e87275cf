/*
 * Runs an R2Runnable on a background thread through AsyncTask and reports its result to an
 * R2ExecuteCallback on the UI thread. It calls at most one of onSuccess or onCancel.
 */
package com.evrania.sdk.tppay.execute;

import android.os.AsyncTask;

public class R2AsyncTask<T> extends AsyncTask<Void, Void, T> {
    private R2Runnable<T> mTask;
    private R2ExecuteCallback<T> mCallback;
    /**
     * Set after the first callback, so a later success or cancel is ignored.
     */
    private boolean isCallbacked = false;

    public R2AsyncTask() {}

    /**
     * Stores the task and callback before execute() so that doInBackground sees them. As with any
     * AsyncTask, calling start a second time on the same instance throws IllegalStateException.
     */
    public void start(R2Runnable<T> task, R2ExecuteCallback<T> callback) {
        mTask = task;
        mCallback = callback;
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected T doInBackground(Void... params) {
        return mTask.run();
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        onSuccessExecute(result);
    }

    protected void onSuccessExecute(T result) {
        if (!isCallbacked) {
            mCallback.onSuccess(result);
            isCallbacked = true;
        }
    }

    protected void onCancelExecute() {
        cancel(true);
        if (!isCallbacked) {
            mCallback.onCancel();
            isCallbacked = true;
        }
    }

}
