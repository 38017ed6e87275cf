/*
 * Shows a LoadingView while the task runs. The view appears in onPreExecute and is dismissed after
 * the success callback, and cancelling the dialog routes through onCancelExecute.
 */
package com.evrania.sdk.tppay.execute;

import android.app.Activity;
import android.content.DialogInterface;

import com.evrania.sdk.tppay.widget.LoadingView;

public class R2LoadingAsyncTask<T> extends R2AsyncTask<T> {
    private LoadingView mLoadingView;

    public R2LoadingAsyncTask(Activity activity) {
        initLoadingView(activity);
    }

    private void initLoadingView(Activity activity) {
        mLoadingView= new LoadingView(activity, true);
        setOnUserCancelListener();
    }

    private void showLoadingView() {
        if (mLoadingView != null && mLoadingView.canShow())
            mLoadingView.show();
    }

    private void dismissLoadingView() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
            mLoadingView = null;
        }
    }

    private void setOnUserCancelListener() {
        mLoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The cancel(true) inside onCancelExecute keeps onPostExecute from running.
                // Clearing mLoadingView then makes any later dismissLoadingView do nothing.
                onCancelExecute();
                mLoadingView = null;
            }
        });
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoadingView();
    }

    @Override
    protected void onPostExecute(T result) {
        // The success callback fires before the view is dismissed, so a slow onSuccess keeps the
        // loading view on screen.
        super.onPostExecute(result);
        dismissLoadingView();
    }

}
