/*
 * Google Games login that falls back instead of failing: each path that yields no Google Games id
 * ends in onThirdPartyLoginFinished(""), which the file calls token-or-temp login.
 * doThirdPartyLogin first checks for a saved Facebook-token flag together with a stored login
 * token. It then checks the number of Google Games cancels kept in shared preferences under
 * "googlegame_login_cancel_count". Only when neither shortcut applies does it start
 * R2GoogleGamesApi.login. The shared callback resets that counter on success and increments it on
 * cancel when counting is enabled. It leaves the counter unchanged on error.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;

public class R2LoginWithGoogleGames extends R2LoginWithThirdPartyUidBindedHelper {
	/**
	 * Defaults to false; only the two- and three-flag constructors can set it, which enables the
	 * Facebook-token shortcut.
	 */
	private boolean checkFacebookToken;
	/**
	 * True only when a positive threshold was given; otherwise cancels are neither counted nor
	 * checked.
	 */
	private boolean isCheckTempLoginCount;
	/**
	 * Cancel threshold; it is compared against the persisted counter only when
	 * isCheckTempLoginCount is true.
	 */
	private int checkTempLoginCount;
	private boolean noPlus;

	public R2LoginWithGoogleGames(Activity activity,
			R2Callback<ResponseLoginData> callback) {
		super(activity, AcctConstants.ACCOUNT_TYPE_GOOGLE_GAMES, callback);
	}
	
	public R2LoginWithGoogleGames(Activity activity, boolean checkFacebookToken,
			R2Callback<ResponseLoginData> callback) {
		this(activity, callback);
		this.checkFacebookToken = checkFacebookToken;
	}

	/**
	 * @param activity
	 * @param checkFacebookToken：存在Facebook登录的token时是否直接用该token登录
	 * @param checkTempLoginCount：取消 Google Games 登录达到此次数后直接走token或临时登录，<=0 表示不检查
	 * @param callback
	 */
	public R2LoginWithGoogleGames(Activity activity, boolean checkFacebookToken, int checkTempLoginCount,
								  R2Callback<ResponseLoginData> callback) {
		this(activity, callback);
		this.checkFacebookToken = checkFacebookToken;
		this.checkTempLoginCount = checkTempLoginCount;
		this.isCheckTempLoginCount = true;
		// For example, 3 enables counting, while 0 or -1 leave it off.
		if (checkTempLoginCount <=0) { // 非法值则恢复 false；
			this.isCheckTempLoginCount = false;
		}
	}

	/**
	 * @param activity
	 * @param checkFacebookToken  存在Facebook登录的token时是否直接用该token登录
	 * @param checkTempLoginCount
	 * @param noPlus true 或 false 都通过 R2GoogleGamesApi.login 发起 Google Games 登录
	 * @param callback
	 */
	public R2LoginWithGoogleGames(Activity activity, boolean checkFacebookToken, int checkTempLoginCount,
								  boolean noPlus, R2Callback<ResponseLoginData> callback) {
		this(activity, checkFacebookToken, checkTempLoginCount, callback);
		this.noPlus = noPlus;
	}

	@Override
	public void doThirdPartyLogin() {

		boolean isFacebookToken = SharedPreferenceUtil.getBoolean(mainActivity.getApplicationContext(),
				R2Constants.SP.FACEBOOK_TOKEN);
		String localToken = R2LoginTokenUtil.getLoginToken(mainActivity.getApplicationContext());

		// All three must hold: a set Facebook flag with an empty stored token still goes on to
		// Google Games.
		if (checkFacebookToken && isFacebookToken && !TextUtils.isEmpty(localToken)) {
			R2Logger.d("checkFacebookToken is true and facebookLoginToken exists, so login with facebooktoken");
			// The empty uid is the same fallback signal that doTokenOrTempLogin sends.
			onThirdPartyLoginFinished("");
		} else {
			R2Logger.d("checkFacebookToken is false or facebookLoginToken not exists, so login with google games");

			int cancelCount = SharedPreferenceUtil.getInt(mainActivity.getApplicationContext(), "googlegame_login_cancel_count");
			R2Logger.i("cancelCount = " + cancelCount);
			// With a threshold of 3 and a stored count of 3, Google Games is skipped and the
			// fallback login runs directly.
			if (isCheckTempLoginCount && cancelCount >= checkTempLoginCount) {
				doTokenOrTempLogin();
			} else {
				R2GoogleGamesApi.login(mainActivity, googleGamesLoginCallback);
			}

		}
	}

	/**
	 * A single shared instance, so every Google Games attempt from this object reports through the
	 * same counter logic.
	 */
	private GoogleGamesCallback<GoogleGamesUserInfo> googleGamesLoginCallback = new GoogleGamesCallback<GoogleGamesUserInfo>() {
		
		@Override
		public void onSuccess(GoogleGamesUserInfo info) {
			R2Logger.i("LoginWithGoogleGames Succeeded.");

			// Reset on every success, even if the id turns out empty, so earlier cancels stop
			// counting toward the threshold.
			SharedPreferenceUtil.putInt(mainActivity.getApplicationContext(), "googlegame_login_cancel_count", 0);
			String gpuid = "";
			if(info != null){
				gpuid = info.getUserId();
				info.getName();
				// A null id is normalised to empty, and an empty id takes the fallback path
				// instead of logging in with no uid.
				if(gpuid == null){
					gpuid = "";
				}
			}
			if(TextUtils.isEmpty(gpuid)) {
				doTokenOrTempLogin();
			} else {
				onThirdPartyLoginFinished(gpuid);	
			}
			
		}

		@Override
		public void onCancel() {
			R2Logger.i("LoginWithGoogleGames cancelled.");
			if (isCheckTempLoginCount) {
				int cancelCount = SharedPreferenceUtil.getInt(mainActivity.getApplicationContext(),
						"googlegame_login_cancel_count");
				// For example, a stored 2 becomes 3, which meets a threshold of 3 on the next
				// doThirdPartyLogin.
				cancelCount++;
				R2Logger.i("googlegame login onCancel, so the cancelConunt becomes " + cancelCount);
				SharedPreferenceUtil.putInt(mainActivity.getApplicationContext(),
						"googlegame_login_cancel_count", cancelCount);
			}

			// A cancel falls back whether or not counting is enabled.
			doTokenOrTempLogin();
		}

		@Override
		public void onError(GoogleGamesError e) {
			R2Logger.e("GLoginWithGoogleGames failed [code:" + e.getCode() + "desc=" + e.getMsg() + "]");

			// An error falls back like a cancel, but it does not raise the cancel counter.
			doTokenOrTempLogin();
		}
	};
	
	// 取消或失败后，调用此接口进行登录
	private void doTokenOrTempLogin() {
		R2Logger.e("doTokenOrTempLogin() called");
		
		// The same empty-uid handoff is used for cancel, error and an empty id.
		onThirdPartyLoginFinished("");
	}

}
