/*
 * Runs an R2Task on a background thread while a progress view is shown, then reports the result or
 * a cancel to an R2TCallback on the main thread. onPreExecute ties the view's dismiss event to
 * cancelling the task. So if the view closes before the result arrives, the caller gets onCancel
 * and onPostExecute drops the result.
 */
package com.evrania.sdk.r2api.executor;

import android.os.AsyncTask;

public class R2AsyncTask<T> extends AsyncTask<Void, Void, T> {

    private R2Task<T> mTask;
    private R2ProgressView mR2ProgressView;
    private R2TCallback<T> mTCallback;
    private boolean isCompleted;

    public R2AsyncTask(R2Task<T> task, R2ProgressView progressView, R2TCallback<T> TCallback) {
        this.mTask = task;
        this.mR2ProgressView = progressView;
        this.mTCallback = TCallback;
    }

    @Override
    protected void onPreExecute() {
        mR2ProgressView.setOnDismissListener(new R2ProgressView.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isCompleted()) {
                    R2AsyncTask.this.cancel(true);
                    mTCallback.onCancel();
                }
            }
        });
        mR2ProgressView.show();
    }

    @Override
    protected T doInBackground(Void... params) {
        return mTask.execute();
    }

    @Override
    protected void onPostExecute(T t) {
        if (!this.isCancelled()) {
            // Set before dismissing so the dismiss listener sees a finished run and does not
            // report a cancel.
            this.isCompleted = true;
            mR2ProgressView.dismiss();
            mTCallback.onCompleted(t);
        }
    }

    public boolean isCompleted() {
        return isCompleted;
    }
}
