/*
 * Base for background tasks: the subclass's doInBackground runs off the UI thread and its result
 * goes to a TaskCallback. When showLoadingView is set, a LoadingView is shown before the work
 * starts and dismissed before the callback runs. If the task is also cancelable, canceling that
 * view cancels the task and calls the callback's onCancel instead.
 */
package com.evrania.sdk.facebook.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.custom.LoadingView;

public abstract class FbAsyncTask<T> extends AsyncTask<Void, Void, T> implements
        DialogInterface.OnCancelListener {

    private Activity activity;
    private LoadingView loadingView;
    private boolean showLoadingView;
    private boolean cancelable;
    /**
     * Set once the result has been delivered, so a later cancel of the dialog no longer fires
     * onCancel.
     */
    private boolean isCompleted;
    private TaskCallback<T> callback;

    protected FbAsyncTask(Activity activity,
                          boolean showLoadingView,
                          boolean cancelable,
                          TaskCallback<T> callback) {
        this.activity = activity;
        this.showLoadingView = showLoadingView;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoadingView();
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
        // A cancelled task skips delivery here; in the dialog-cancel path the callback has already
        // been told through onCancel.
        if (!isCancelled()) {
            isCompleted = true;
            dismissLoadingView();
            callback.onCompleted(t);
        }
    }

    private void showLoadingView() {
        if (showLoadingView) {
            // Only the cancelable variant gets this task as its cancel listener.
            if (cancelable) {
                loadingView = LoadingView.initCancelableView(activity);
                loadingView.setOnCancelListener(this);
            } else {
                loadingView = LoadingView.initView(activity);
            }
            loadingView.show();
        }
    }

    private void dismissLoadingView() {
        if (loadingView != null && loadingView.isShowing()) {
            // Dismissal is skipped while the activity is finishing, but the reference is cleared
            // either way.
            if (activity != null && !activity.isFinishing()) {
                try {
                    loadingView.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loadingView = null;
        }
    }
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (!isCompleted) {
            // cancel(true) allows the running thread to be interrupted, and the callback is told
            // right away rather than after doInBackground returns.
            cancel(true);
            callback.onCancel();
        }
    }
}
