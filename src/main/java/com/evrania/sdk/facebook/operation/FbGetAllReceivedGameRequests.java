/*
 * Loads all game requests the user has received and hands them back as FbGameRequestInfo objects.
 * work keeps the callback and executes FbGetAllReceivedGameRequestsTask, whose list of
 * GraphResponse objects FbGraphResponseUtil turns into a single FbGraphResponse. An error in that
 * wrapper goes to finishOnError. Otherwise the extracted data rows are converted into entities and
 * passed to finishOnSuccess.
 */
package com.evrania.sdk.facebook.operation;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.task.FbGetAllReceivedGameRequestsTask;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FbGetAllReceivedGameRequests {
	/**
	 * Stored by work and used when the background task reports back; it may be null, in which case
	 * outcomes are only logged.
	 */
	private FbICallback<List<FbGameRequestInfo>> callback;

	public void work(FbICallback<List<FbGameRequestInfo>> callback) {
		this.callback = callback;

		getAllReceivedGameRequests();
	}

	private void getAllReceivedGameRequests() {
		FbLogger.d("FbGetAllReceivedGameRequests getAllReceivedGameRequests() called");
		new FbGetAllReceivedGameRequestsTask(new TaskCallback<List<GraphResponse>>() {

			@Override
			public void onCompleted(List<GraphResponse> responses) {
				FbLogger.e("FbGetAllReceivedGameRequestsTask onCompleted() called, responses : " + responses);
				FbGraphResponse fbGraphResponse = FbGraphResponseUtil.getFbGraphResponse(responses);
				parseFbGraphResponse(fbGraphResponse);
			}

			@Override
			public void onCancel() {
				FbLogger.d("FbGetAllReceivedGameRequestsTask onCancel() called");
			}
		}).execute();
	}

	private void parseFbGraphResponse(FbGraphResponse fbGraphResponse) {
		FbLogger.d("FbGetAllReceivedGameRequests parseFbGraphResponse() called");
		FbError error = fbGraphResponse.getError();
		if (null == error) { // 成功
			FbLogger.d("FbGraphResponse is successfully");
			// The rows come from every response JSON the wrapper holds, so results spread over
			// several responses end up in one list.
			List<JSONObject> jsonObjects = FbGraphResponseUtil.getDataFromValidJSONResponses(fbGraphResponse.getResponseJSONs());
			finishOnSuccess(resolveResult(jsonObjects));
		} else {
			FbLogger.d("FbGraphResponse is error : " + error);
			finishOnError(error);
		}
	}

	/**
	 * Creates one FbGameRequestInfo per row in the same order. Two rows give two entries, and no
	 * rows give an empty list that still counts as success.
	 */
	private List<FbGameRequestInfo> resolveResult(List<JSONObject> jsonObjects) {
		List<FbGameRequestInfo> fbGameRequestInfos = new ArrayList<FbGameRequestInfo>();
		for (JSONObject jsonObject : jsonObjects) {
			FbGameRequestInfo fbGameRequestInfo = new FbGameRequestInfo(jsonObject);
			fbGameRequestInfos.add(fbGameRequestInfo);
		}
		return fbGameRequestInfos;
	}

	private void finishOnSuccess(List<FbGameRequestInfo> fbGameRequestInfos) {
		FbLogger.d("FbGetAllReceivedGameRequests finishOnSuccess() called, fbGameRequestInfos : " + fbGameRequestInfos);
		if (null != callback) {
			callback.onSuccess(fbGameRequestInfos);
		}
	}

	private void finishOnError(FbError error) {
		FbLogger.e("FbGetAllReceivedGameRequests finishOnError() called, error : " + error);
		if (null != callback) {
			callback.onError(error);
		}
	}
}
