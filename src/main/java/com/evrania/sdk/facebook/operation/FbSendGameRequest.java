/*
 * Shows the Facebook game request dialog from FbUtilActivity for the content in an
 * FbGameRequestContent and reports what happened. work registers a dialog callback on the
 * activity's callback manager, then shows the dialog, or fails at once if the dialog cannot be
 * shown. buildGameRequestContent copies the message, optional title and data, and a filter into
 * the SDK's GameRequestContent. Success, error and cancel each notify the callback taken from
 * FbCallbackRegister, unregister it and finish the activity.
 */
package com.evrania.sdk.facebook.operation;

import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

public class FbSendGameRequest {
	private FbUtilActivity mAct;
	/**
	 * Built with the activity in the constructor; this same instance gets the callback
	 * registration and the show call.
	 */
	private GameRequestDialog mGameRequestDialog;

	private FbGameRequestContent mFbGameRequestContent;
	/**
	 * Read from FbCallbackRegister at construction; when null, outcomes are only logged.
	 */
	private FbICallback<FbGameRequestResult> sendGameRequestCallback;

	public FbSendGameRequest(FbUtilActivity act, FbGameRequestContent fbGameRequestContent) {
		mAct = act;
		mGameRequestDialog = new GameRequestDialog(mAct);

		mFbGameRequestContent = fbGameRequestContent;
		sendGameRequestCallback = FbCallbackRegister.getInstance().getSendGameRequestCallback();
	}

	public void work() {
		// The callback is registered before the dialog is shown so the dialog result has a
		// listener.
		registerGameRequestCallback();

		sendGameRequest();
	}

	private void registerGameRequestCallback() {
		mGameRequestDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<GameRequestDialog.Result>() {

			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				FbLogger.d("FacebookCallback onSuccess() called");
				// Copies the request id and recipient list from the SDK result into
				// FbGameRequestResult for the caller.
				FbGameRequestResult fbGameRequestResult = new FbGameRequestResult(result.getRequestId(), result.getRequestRecipients());
				finishOnSuccess(fbGameRequestResult);
			}

			@Override
			public void onError(FacebookException error) {
				FbLogger.e("FacebookCallback onError() called, error : " + error.getLocalizedMessage());
				finishOnError(new FbError(R2FbConstants.ErrorCode.SEND_GAME_REQUEST_ERR, error.getLocalizedMessage()));
			}

			@Override
			public void onCancel() {
				FbLogger.e("FacebookCallback onCancel() called");
				finishOnCancel();
			}
		});
	}

	private void sendGameRequest() {
		FbLogger.d("FbSendGameRequest sendGameRequest() called");
		// When canShow is false the dialog never opens, and the error path closes the activity
		// straight away.
		if (GameRequestDialog.canShow()) {
			FbLogger.d("GameRequestDialog can show the GameRequestContent");
			mGameRequestDialog.show(buildGameRequestContent());
		} else {
			FbLogger.e("GameRequestDialog can not show the GameRequestContent");
			finishOnError(new FbError(R2FbConstants.ErrorCode.SEND_GAME_REQUEST_ERR, "GameRequestDialog can not show the GameRequestContent"));
		}
	}

	private GameRequestContent buildGameRequestContent() {
		GameRequestContent.Builder builder = new GameRequestContent.Builder();
		// The message is always copied, while title and data are set only when non-empty, so null
		// or "" leaves them unset on the builder.
		builder.setMessage(mFbGameRequestContent.getMessage());

		if (!TextUtils.isEmpty(mFbGameRequestContent.getTitle())) {
			builder.setTitle(mFbGameRequestContent.getTitle());
		}

		if (!TextUtils.isEmpty(mFbGameRequestContent.getData())) {
			builder.setData(mFbGameRequestContent.getData());
		}

		// Only APP_USERS and APP_NON_USERS map to SDK filters; any other value leaves the filter
		// unset.
		switch (mFbGameRequestContent.getFilter()) {
		case FbGameRequestContent.APP_USERS:
			builder.setFilters(GameRequestContent.Filters.APP_USERS);
			break;

		case FbGameRequestContent.APP_NON_USERS:
			builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
			break;

		default:
			break;
		}

		return builder.build();
	}

	private void finishOnSuccess(FbGameRequestResult fbGameRequestResult) {
		FbLogger.d("FbSendGameRequest finishOnSuccess() called, fbGameRequestResult : " + fbGameRequestResult);
		if (null != sendGameRequestCallback) {
			sendGameRequestCallback.onSuccess(fbGameRequestResult);
		}
		finish();
	}

	private void finishOnError(FbError error) {
		FbLogger.e("FbSendGameRequest finishOnError() called, error : " + error);
		if (null != sendGameRequestCallback) {
			sendGameRequestCallback.onError(error);
		}
		finish();
	}

	private void finishOnCancel() {
		FbLogger.e("FbSendGameRequest finishOnCancel() called");
		if (null != sendGameRequestCallback) {
			sendGameRequestCallback.onCancel();
		}
		finish();
	}

	/**
	 * All three outcome paths, including the canShow failure, end here by unregistering the
	 * callback and closing the host activity.
	 */
	private void finish() {
		FbCallbackRegister.getInstance().unregisterSendGameRequestCallback();
		mAct.finish();
	}

}
