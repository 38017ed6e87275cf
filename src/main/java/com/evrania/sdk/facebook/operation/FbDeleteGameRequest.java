/*
 * Deletes one game request by id in the background and reports the outcome to a callback supplied
 * by the caller. work stores the callback and starts FbDeleteGameRequestTask. Its onCompleted
 * wraps the GraphResponse in an FbGraphResponse, and parseFbGraphResponse chooses success or error
 * by whether that wrapper carries an FbError. A null callback is accepted, and the outcome is then
 * only logged.
 */
package com.evrania.sdk.facebook.operation;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.task.FbDeleteGameRequestTask;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;
import com.evrania.sdk.facebook.util.FbLogger;

public class FbDeleteGameRequest {
	private String uniqueRequestId;
	/**
	 * Set by work before the task starts, so the completion handler uses the callback from the
	 * most recent work call.
	 */
	private FbICallback<Void> callback;

	public FbDeleteGameRequest(String uniqueRequestId) {
		this.uniqueRequestId = uniqueRequestId;
	}

	/**
	 * Each call starts a new delete task for the id given to the constructor, and a repeated call
	 * replaces the stored callback.
	 */
	public void work(FbICallback<Void> callback) {
		this.callback = callback;

		deleteGameRequest();
	}

	private void deleteGameRequest() {
		FbLogger.d("FbDeleteGameRequest deleteGameRequest() called");
		new FbDeleteGameRequestTask(uniqueRequestId, new TaskCallback<GraphResponse>() {

			@Override
			public void onCompleted(GraphResponse response) {
				FbLogger.e("FbDeleteGameRequestTask onCompleted() called, response : " + response);
				FbGraphResponse fbGraphResponse = FbGraphResponseUtil.getFbGraphResponse(response);
				parseFbGraphResponse(fbGraphResponse);
			}

			@Override
			public void onCancel() {
				FbLogger.d("FbDeleteGameRequestTask onCancel() called");
			}
		}).execute();
	}

	private void parseFbGraphResponse(FbGraphResponse fbGraphResponse) {
		FbLogger.d("FbDeleteGameRequest parseFbGraphResponse() called");
		// Only the error decides the outcome; no response body is read for a delete.
		FbError error = fbGraphResponse.getError();
		if (null == error) { // 成功
			FbLogger.d("FbGraphResponse is successfully");
			finishOnSuccess();
		} else {
			FbLogger.d("FbGraphResponse is error : " + error);
			finishOnError(error);
		}
	}

	private void finishOnSuccess() {
		FbLogger.d("FbDeleteGameRequest finishOnSuccess() called");
		if (null != callback) {
			// Passes null because the callback is typed Void and a delete has no payload.
			callback.onSuccess(null);
		}
	}

	private void finishOnError(FbError error) {
		FbLogger.e("FbDeleteGameRequest finishOnError() called, error : " + error);
		if (null != callback) {
			callback.onError(error);
		}
	}
}
