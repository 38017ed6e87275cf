/*
 * Shares a link through the Facebook share dialog hosted in FbUtilActivity and returns the
 * resulting post id. work registers the dialog callback on the activity's callback manager, then
 * checks that ShareDialog can show link content and shows it with the URL given to the
 * constructor. Each outcome notifies the share callback fetched from FbCallbackRegister,
 * unregisters it and finishes the activity.
 */
package com.evrania.sdk.facebook.operation;

import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

public class FbShareLinkContent {
	private FbUtilActivity mAct;
	private ShareDialog mShareDialog;

	/**
	 * Parsed with Uri.parse only when the dialog can be shown.
	 */
	private String linkContentUrl;
	private FbICallback<String> shareCallback;

	public FbShareLinkContent(FbUtilActivity act, String linkContentUrl) {
		mAct = act;
		this.linkContentUrl = linkContentUrl;
		mShareDialog = new ShareDialog(act);

		shareCallback = FbCallbackRegister.getInstance().getShareCallback();
	}

	public void work() {
		// Registration comes before showing so the share result has a listener.
		registerFbCallback();

		shareLinkContentUrl();
	}

	private void shareLinkContentUrl() {
		FbLogger.d("FbShareLinkContent shareLinkContentUrl() called");
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			FbLogger.d("ShareDialog can show the ShareLinkContent");
			// The content URL is the only field set on the link content.
			ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(linkContentUrl)).build();
			mShareDialog.show(linkContent);
		} else {
			FbLogger.e("ShareDialog can not show the ShareLinkContent");
			finishOnError(new FbError(R2FbConstants.ErrorCode.SHARE_LINK_CONTENT_ERR, "ShareDialog can not show the ShareLinkContent"));
		}
	}

	private void registerFbCallback() {
		mShareDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				FbLogger.d("FacebookCallback onSuccess() called");
				// The post id from the SDK result is passed on unchanged.
				finishOnSuccess(result.getPostId());
			}

			@Override
			public void onError(FacebookException error) {
				FbLogger.e("FacebookCallback onError() called, error : " + error.getLocalizedMessage());
				finishOnError(new FbError(R2FbConstants.ErrorCode.SHARE_LINK_CONTENT_ERR, error.getLocalizedMessage()));
			}

			@Override
			public void onCancel() {
				FbLogger.e("FacebookCallback onCancel() called");
				finishOnCancel();
			}
		});
	}

	private void finishOnSuccess(String postId) {
		FbLogger.d("FbShareLinkContent finishOnSuccess() called");
		if (null != shareCallback) {
			shareCallback.onSuccess(postId);
		}
		finish();
	}

	private void finishOnError(FbError error) {
		FbLogger.e("FbShareLinkContent finishOnError() called, error : " + error);
		if (null != shareCallback) {
			shareCallback.onError(error);
		}
		finish();
	}

	private void finishOnCancel() {
		FbLogger.e("FbShareLinkContent finishOnCancel() called");
		if (null != shareCallback) {
			shareCallback.onCancel();
		}
		finish();
	}

	/**
	 * Every outcome, including the canShow failure, ends here by clearing the share callback and
	 * closing the host activity.
	 */
	private void finish() {
		FbCallbackRegister.getInstance().unregisterShareCallback();
		mAct.finish();
	}
}
