/*
 * Fetches the user's friends who play the game and returns them as FbFriendInGame objects. work
 * stores the callback and runs FbGetAllFriendsInGameTask, which completes with a list of
 * GraphResponse objects. FbGraphResponseUtil combines that list into one FbGraphResponse, and its
 * error picks between the error path and result building. On success, the data rows taken from the
 * response JSONs become one entity each, and the list goes to the callback.
 */
package com.evrania.sdk.facebook.operation;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.task.FbGetAllFriendsInGameTask;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FbGetAllFriendsInGame {
	/**
	 * Replaced on each work call and read later, when the asynchronous task completes; null means
	 * results are only logged.
	 */
	private FbICallback<List<FbFriendInGame>> callback;

	public void work(FbICallback<List<FbFriendInGame>> callback) {
		this.callback = callback;

		requestAllFriendsInGame();
	}

	private void requestAllFriendsInGame() {
		FbLogger.d("FbGetAllFriendsInGame requestAllFriendsInGame() called");
		new FbGetAllFriendsInGameTask(new TaskCallback<List<GraphResponse>>() {

			@Override
			public void onCancel() {
				FbLogger.d("FbGetAllFriendsInGameTask onCancel() called");
			}

			@Override
			public void onCompleted(List<GraphResponse> responses) {
				FbLogger.d("FbGetAllFriendsInGameTask onCompleted() called, responses : " + responses);
				FbGraphResponse fbGraphResponse = FbGraphResponseUtil.getFbGraphResponse(responses);
				parseFbGraphResponse(fbGraphResponse);
			}
		}).execute();
	}

	private void parseFbGraphResponse(FbGraphResponse fbGraphResponse) {
		FbLogger.d("FbGetAllFriendsInGame parseFbGraphResponse() called");
		FbError error = fbGraphResponse.getError();
		if (null == error) { // 成功
			FbLogger.d("FbGraphResponse is successfully");
			// Reached only when no error is present; FbGraphResponseUtil takes the data rows out
			// of the response JSONs gathered from all the responses.
			List<JSONObject> jsonObjects = FbGraphResponseUtil.getDataFromValidJSONResponses(fbGraphResponse.getResponseJSONs());
			finishOnSuccess(resolveResult(jsonObjects));
		} else {
			FbLogger.d("FbGraphResponse is error : " + error);
			finishOnError(error);
		}
	}

	/**
	 * Builds one FbFriendInGame per JSON object and keeps the input order. For example, three data
	 * rows give a list of three, and zero rows give an empty list that is still delivered through
	 * onSuccess.
	 */
	private List<FbFriendInGame> resolveResult(List<JSONObject> jsonObjects) {
		List<FbFriendInGame> fbInGameFriends = new ArrayList<FbFriendInGame>();
		for (JSONObject jsonObject : jsonObjects) {
			FbFriendInGame fbInGameFriend = new FbFriendInGame(jsonObject);
			fbInGameFriends.add(fbInGameFriend);
		}
		return fbInGameFriends;
	}

	private void finishOnSuccess(List<FbFriendInGame> fbInGameFriends) {
		FbLogger.d("FbGetAllFriendsInGame finishOnSuccess() called, fbInGameFriends : " + fbInGameFriends);
		if (null != callback) {
			callback.onSuccess(fbInGameFriends);
		}
	}

	private void finishOnError(FbError error) {
		FbLogger.e("FbGetAllFriendsInGame finishOnError() called, error : " + error);
		if (null != callback) {
			callback.onError(error);
		}
	}
}
