/*
 * Presents Facebook, Google and guest login choices in the base dialog shell and returns login
 * data through an R2APICallback. The content starts invisible and the close icon is hidden. After
 * open, afterShow checks for a stored token and tries a silent token login, revealing the choices
 * only if there is no token or that login errors or is cancelled. Every successful path goes
 * through onLoginSucceeded, which may first show a guest warning, then cancels this dialog, sets
 * the user-terms flag and calls back with 200.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class AcctLoginDialog extends AcctBaseDialog implements View.OnClickListener{

	private RelativeLayout loginRootLayout;
	private RelativeLayout loginFacebookLayout;
	private RelativeLayout loginGoogleLayout;
	private RelativeLayout loginGuestLayout;
	private int loginRootLayoutId = 0;
	
	private R2APICallback<ResponseLoginData> callback = null;

	public AcctLoginDialog(Activity activity,R2APICallback<ResponseLoginData> listener) {
		super(activity);
		callback = listener;
		// Called after super returns, so rootRelativeLayout already exists.
		initCurrentView();
	}

	@Override
	public void initCurrentView() {
		loginRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_login_view");
		loginRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(loginRootLayoutId, rootRelativeLayout, false);
		rootRelativeLayout.addView(loginRootLayout);
		
		int tempId = ResourceIdUtil.getId(mContext, "rt_acct_facebook_bt_container");
		loginFacebookLayout = (RelativeLayout) loginRootLayout.findViewById(tempId);
		loginFacebookLayout.setOnClickListener(this);
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_google_bt_container");
		loginGoogleLayout = (RelativeLayout) loginRootLayout.findViewById(tempId);
		loginGoogleLayout.setOnClickListener(this);
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_guest_bt_container");
		loginGuestLayout = (RelativeLayout) loginRootLayout.findViewById(tempId);
		loginGuestLayout.setOnClickListener(this);
		
		// With no close icon and a non-cancelable dialog, the dialog closes only through a
		// successful login.
		hideCloseIcon();
		hideParentRootView(true);
	}
	
	private void checkToken(){
		// A stored token triggers a silent login, and the choices stay hidden unless it errors or
		// is cancelled.
		boolean isTokenExists = R2SDK.getInstance(mContext).isTokenExists(mContext);
		if(isTokenExists){
			R2SDK.getInstance(mContext).loginWithToken(mActivity,new R2Callback<ResponseLoginData>() {
				@Override
				public void onSuccess(ResponseLoginData data) {
					onLoginSucceeded(data);
				}

				@Override
				public void onError(R2Error error) {
					// Reveals the choices so the user can log in another way.
					hideParentRootView(false);
					onLoginFailed(error.getCode(),error.getDesc());
				}

				@Override
				public void onCancel() {
					hideParentRootView(false);
					onLoginCancelled();
				}

			});
		}else{
			hideParentRootView(false);
		}
	}
	
	@Override
	public void afterShow() {
		super.afterShow();
		// Runs even when open skipped show because the activity was finishing.
		checkToken();
	}
	
	@Override
	public void onClick(View v) {
		if(!DeviceUtil.canDoing()){
			return ;
		}
		if (v == loginFacebookLayout) {
			// Facebook and Google share loginCallback, while guest login calls R2SDKAPI.login
			// directly with its own check.
			R2SDK.getInstance(mContext).loginWithFacebookUid(mActivity,loginCallback);
		} else if (v == loginGoogleLayout) {
			R2SDK.getInstance(mContext).loginWithGoogleAccountUid(mActivity,loginCallback);
		} else if (v == loginGuestLayout) {
			R2SDKAPI.getInstance(mContext).login(mActivity,new R2APICallback<ResponseLoginData>() {
				@Override
				public void onCompleted(int code, String message,
						ResponseLoginData data) {
					// Guest success needs RESPONSE_OK, non-null data and a non-null r2Uid;
					// anything else goes to onLoginFailed.
					if(R2SDKAPI.RESPONSE_OK == code && data != null && data.getR2Uid() != null){
						onLoginSucceeded(data);
					}else{
						onLoginFailed("-1", message);
					}
				}
			});
		}
	}


	/**
	 * Kept so callbackLoginSuccess can run later from the guest warning's confirm button.
	 */
	private volatile ResponseLoginData currentLoginData;
	
	private R2Callback<ResponseLoginData> loginCallback = new R2Callback<ResponseLoginData>(){

		@Override
		public void onSuccess(ResponseLoginData data) {
			onLoginSucceeded(data);
		}

		@Override
		public void onError(R2Error error) {
			onLoginFailed(error.getCode(), error.getDesc());
		}

		@Override
		public void onCancel() {
			onLoginCancelled();
		}
		
	};
	
	private void onLoginSucceeded(ResponseLoginData loginData){
		currentLoginData = loginData;
		// The choices are hidden while the warning shows or the dialog closes.
		hideParentRootView(true);
		// Pure guest accounts get a warning with only a confirm button, and confirming continues
		// to the success callback.
		if (loginData.isPureGuestAccount()) {
			AcctAlertDialog dialog = new AcctAlertDialog(mActivity);
			dialog.setAlertMsg(getStringByName("rt_acct_login_guest_warning"));
			dialog.configureCancelBtn(false,null);
			dialog.configureConfirmBtn(true,new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					callbackLoginSuccess();
				}
				
			});
			dialog.open();
		} else {
			callbackLoginSuccess();
		}
	}
	
	private void callbackLoginSuccess(){
		// This dialog is cancelled before the caller is notified.
		cancel();
		// The terms flag is written only once, the first time a login succeeds.
		if(!SharedPreferenceUtil.alreadyReadingUserTerms(mContext)){
			SharedPreferenceUtil.saveReadingUserTermsFlag(mContext);
		}
		// The caller is notified only when login data was stored.
		if(null != callback && currentLoginData != null){
			callback.onCompleted(200, "success", currentLoginData);
		}
	}

	private void onLoginFailed(String code,String message){
		// Shows only a toast, and the choices stay visible so the user can retry.
		showToastMsg(message);
	}
	
	private void onLoginCancelled(){
		
	}

}
