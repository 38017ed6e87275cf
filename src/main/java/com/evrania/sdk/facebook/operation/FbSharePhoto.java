/*
 * Shares one bitmap through the Facebook share dialog and reports the outcome to the share
 * callback held in FbCallbackRegister. The constructor reads that callback once, so it must be
 * registered before the object is built. work() then attaches a result listener to the dialog
 * through the activity's callback manager, and only after that shows the dialog. Success, error,
 * cancel and the case where the dialog cannot show all end in finish(), which clears the
 * registered share callback and closes the host activity.
 */
package com.evrania.sdk.facebook.operation;

import android.graphics.Bitmap;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

public class FbSharePhoto {
    private FbUtilActivity mAct;
    private Bitmap mSharedPhoto;
    private ShareDialog mShareDialog;

    /**
     * Captured at construction; when nothing was registered it is null, and outcomes are then only
     * logged.
     */
    private FbICallback<String> shareCallback;
    public FbSharePhoto(FbUtilActivity act, Bitmap photo) {
        this.mAct = act;
        this.mSharedPhoto = photo;

        this.mShareDialog = new ShareDialog(mAct);

        this.shareCallback = FbCallbackRegister.getInstance().getShareCallback();
    }

    public void work() {
        // The listener is attached before the dialog is shown, so a result coming back from the
        // dialog has a receiver.
        registerFbCallback();
        sharePhoto();
    }

    private void registerFbCallback() {
        mShareDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                FbLogger.d("FacebookCallback onSuccess() called");
                // The post id from the SDK result is passed on as the String result of the share.
                finishOnSuccess(result.getPostId());
            }

            @Override
            public void onError(FacebookException e) {
                FbLogger.e("FacebookCallback onError() called, error : " + e.getLocalizedMessage());
                finishOnError(new FbError(R2FbConstants.ErrorCode.SHARE_PHOTO_ERR, e.getLocalizedMessage()));
            }

            @Override
            public void onCancel() {
                FbLogger.e("FacebookCallback onCancel() called");
                finishOnCancel();
            }
        });
    }

    private void sharePhoto() {
        FbLogger.d("FbSharePhoto sharePhoto() called");

        // Wraps the bitmap as the only photo of the content handed to the dialog.
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(mSharedPhoto)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        // When the dialog cannot present photo content, the flow fails at once with
        // SHARE_PHOTO_ERR and nothing is shown.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            FbLogger.d("ShareDialog can show the SharePhotoContent");
            mShareDialog.show(content);
        } else {
            FbLogger.e("ShareDialog can not show the SharePhotoContent");
            finishOnError(new FbError(R2FbConstants.ErrorCode.SHARE_PHOTO_ERR, "ShareDialog can not show the SharePhotoContent"));
        }
    }

    private void finishOnSuccess(String postId) {
        FbLogger.d("FbSharePhoto finishOnSuccess() called");
        if (shareCallback != null) {
            shareCallback.onSuccess(postId);
        }
        finish();
    }

    private void finishOnError(FbError error) {
        FbLogger.e("FbSharePhoto finishOnError() called, error : " + error);
        if (shareCallback != null) {
            shareCallback.onError(error);
        }
        finish();
    }

    private void finishOnCancel() {
        FbLogger.e("FbSharePhoto finishOnCancel() called");
        if (shareCallback != null) {
            shareCallback.onCancel();
        }
        finish();
    }

    /**
     * Runs at the end of every outcome path: removes the share callback from the shared registry,
     * then finishes the host activity.
     */
    private void finish() {
        FbCallbackRegister.getInstance().unregisterShareCallback();
        mAct.finish();
    }
}
