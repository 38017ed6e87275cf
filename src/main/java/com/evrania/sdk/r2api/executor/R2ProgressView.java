package com.evrania.sdk.r2api.executor;

/**
 * A progress indicator shown while an R2AsyncTask runs.
 */
public interface R2ProgressView {
    void show();

    void dismiss();

    void setOnDismissListener(OnDismissListener onDismissListener);

    interface OnDismissListener {
        void onDismiss();
    }
}
