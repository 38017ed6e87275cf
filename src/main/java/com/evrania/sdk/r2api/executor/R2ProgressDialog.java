package com.evrania.sdk.r2api.executor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A borderless AlertDialog that shows only a centred spinner. Its dismiss events are passed on to
 * one R2ProgressView listener.
 */
public class R2ProgressDialog implements R2ProgressView {

    private FrameLayout mFrameLayout;
    private AlertDialog mAlertDialog;
    private OnDismissListener mOnDismissListener;

    public R2ProgressDialog(Activity activity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mFrameLayout = new FrameLayout(activity.getApplicationContext());
        // A transparent background, so only the spinner shows.
        mFrameLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar progressBar = new ProgressBar(activity.getApplicationContext());
        progressBar.setLayoutParams(params);
        mFrameLayout.addView(progressBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        mAlertDialog = builder.create();
    }

    @Override
    public void show() {
        // Every way of closing the dialog reaches this listener, including back presses and
        // dismiss(). R2AsyncTask relies on that to detect cancels. The event comes later than the
        // close; by then a new run may have shown the dialog again, and that run is not cancelled.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDismissListener != null && !mAlertDialog.isShowing()) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
        // Touches outside the dialog do not close it. The back key can still close it, and that
        // counts as a cancel.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        // The spinner view is added after the first show(), because the dialog builds its own
        // layout on first show, which would replace views added earlier. It stays for later shows.
        if (mFrameLayout.getParent() == null) {
            mAlertDialog.addContentView(mFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void dismiss() {
        // Calling this again after the dialog has closed does nothing.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }
}
