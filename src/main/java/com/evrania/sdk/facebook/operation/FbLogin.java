/*
 * Runs the Facebook login inside FbUtilActivity and, after sign-in, loads the profile to build an
 * FbUserInfo. work first registers a LoginManager callback on the activity's callback manager,
 * then starts login with either read or publish permissions. A successful login triggers
 * FbRequestProfileTask, and its response is parsed for id and name. Success, error and cancel go
 * to their own finish methods, which notify the login callback held by FbCallbackRegister,
 * unregister it and close the activity.
 */
package com.evrania.sdk.facebook.operation;

import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.task.FbRequestProfileTask;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class FbLogin {
	/**
	 * Host activity that supplies the callback manager and contexts; it is finished when the flow
	 * ends.
	 */
	private FbUtilActivity mAct;

	/**
	 * Fixed in the constructor; decides which LoginManager login method work calls.
	 */
	private volatile boolean withPublishPermissions;
	/**
	 * A null or empty permission list becomes an empty set, and duplicate entries collapse in the
	 * HashSet.
	 */
	private volatile Set<String> permissions;

	/**
	 * Read from FbCallbackRegister at construction, so a callback registered after this object
	 * exists is not used.
	 */
	private FbICallback<FbUserInfo> loginCallback;

	public FbLogin(FbUtilActivity act, ArrayList<String> fbPermissions, boolean withPublishPermissions) {
		mAct = act;
		this.withPublishPermissions = withPublishPermissions;
		loginCallback = FbCallbackRegister.getInstance().getLoginCallback();

		if (null == fbPermissions || fbPermissions.isEmpty()) {
			permissions = new HashSet<String>();
		} else {
			permissions = new HashSet<String>(fbPermissions);
		}
	}

	public void work() {
		// Registration must come before the login call so that the result delivered through the
		// activity's callback manager has a listener for this flow.
		registerFbCallback();

		if (withPublishPermissions) {
			logInWithPublishPermissions();
		} else {
			logInWithReadPermissions();
		}
	}

	private void registerFbCallback() {
		LoginManager.getInstance().registerCallback(mAct.getCallbackManager(), new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {
				FbLogger.d("FacebookCallback onSuccess() called");
				// A successful login is not reported yet; the caller only hears back after the
				// profile request produces an FbUserInfo or an error.
				requestProfile();
			}

			@Override
			public void onError(FacebookException error) {
				FbLogger.e("FacebookCallback onError() called, error : " + error.getLocalizedMessage());
				finishOnError(new FbError(R2FbConstants.ErrorCode.LOGIN_ERR, error.getLocalizedMessage()));
			}

			@Override
			public void onCancel() {
				FbLogger.e("FacebookCallback onCancel() called");
				finishOnCancel();
			}
		});
	}

	private void requestProfile() {
		FbLogger.d("FbLogin requestProfile() called");
		new FbRequestProfileTask(mAct, new TaskCallback<GraphResponse>() {

			@Override
			public void onCompleted(GraphResponse response) {
				FbLogger.d("FbRequestProfileTask onCompleted() called, response : " + response);
				FbGraphResponse fbGraphResponse = FbGraphResponseUtil.getFbGraphResponse(response);
				parseFbGraphResponse(fbGraphResponse);
			}

			@Override
			public void onCancel() {
				FbLogger.d("FbRequestProfileTask onCancel() called");
				// Logs out so the login just made does not stay active when no profile was
				// obtained, then reports a cancel.
				LoginManager.getInstance().logOut();
				finishOnCancel();
			}
		}).execute();
	}

	/**
	 * Success needs a response JSON with a non-empty id. A missing "id" becomes "" through
	 * optString, so {"name":"A"} yields GRAPH_ME_RESPONSE_JSON_PARSE_ERR, while a missing name
	 * becomes "" and still succeeds. Without a JSON body, the wrapper's own error is used.
	 */
	private void parseFbGraphResponse(FbGraphResponse fbGraphResponse) {
		FbLogger.d("FbLogin parseFbGraphResponse() called");
		FbError error = null;
		FbUserInfo userInfo = null;
		JSONObject responseJSON = fbGraphResponse.getResponseJSON();
		if (null != responseJSON) {
			FbLogger.e("FbGraphResponse is successfully, responseJSON : " + responseJSON);
			String uid = responseJSON.optString("id", "");
			String uname = responseJSON.optString("name", "");
			if (!TextUtils.isEmpty(uid)) {
				// Saves the nickname under the uid before the user info object is built.
				NickNameUtils.updateFbNickname(mAct.getApplicationContext(), uid, uname);
				userInfo = new FbUserInfo(uid, uname);
			} else {
				error = new FbError(R2FbConstants.ErrorCode.GRAPH_ME_RESPONSE_JSON_PARSE_ERR, "response not contains uid");
			}
		} else {
			error = fbGraphResponse.getError();
			FbLogger.d("FbGraphResponse is error : " + error);
		}

		if (null != error) {
			finishOnError(error);
		} else {
			finishOnSuccess(userInfo);
		}
	}

	private void logInWithReadPermissions() {
		FbLogger.d("FbLogin logInWithReadPermissions() called");
		LoginManager.getInstance().logInWithReadPermissions(mAct, permissions);
	}

	private void logInWithPublishPermissions() {
		FbLogger.d("FbLogin logInWithPublishPermissions() called");
		LoginManager.getInstance().logInWithPublishPermissions(mAct, permissions);
	}

	private void finishOnSuccess(FbUserInfo loginResult) {
		FbLogger.d("FbLogin finishOnSuccess() called, loginResult : " + loginResult);
		// Records the id-to-name mapping in shared preferences before the callback is notified.
		SharedPreferenceUtil.putFacebookIdNameMapping(mAct.getBaseContext(), loginResult.getUserId(), loginResult.getName());

		if (null != loginCallback) {
			loginCallback.onSuccess(loginResult);
		}
		finish();
	}

	private void finishOnError(FbError error) {
		FbLogger.e("FbLogin finishOnError() called, error : " + error);
		if (null != loginCallback) {
			loginCallback.onError(error);
		}
		finish();
	}

	private void finishOnCancel() {
		FbLogger.e("FbLogin finishOnCancel() called");
		if (null != loginCallback) {
			loginCallback.onCancel();
		}
		finish();
	}

	/**
	 * Every outcome path ends here: it clears the login callback from FbCallbackRegister and
	 * closes the host activity.
	 */
	private void finish() {
		FbCallbackRegister.getInstance().unregisterLoginCallback();
		mAct.finish();
	}
}
