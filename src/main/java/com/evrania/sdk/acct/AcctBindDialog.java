/*
 * Shows the Facebook and Google binding choices inside the base dialog shell and links the current
 * user's SDK uid to the chosen third-party account. A click reloads the saved account info,
 * records the bind type, signs out of that provider and starts the bind with the shared
 * bindCallback. On success the returned third-party uid is written into the account info and
 * saved, the dialog is cancelled, and AcctCallback receives 200 with the bound type. Failures only
 * show a toast, and closing reports OP_CANCELLED.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class AcctBindDialog extends AcctBaseDialog implements View.OnClickListener{

	private int bindRootLayoutId = 0;
	private RelativeLayout bindRootLayout;
	private RelativeLayout bindFacebookLayout;
	private TextView bindFacebookTv;
	
	private RelativeLayout bindGoogleLayout;
	private TextView bindGoogleTv;

	private AcctCallback callback = null;

	public AcctBindDialog(Activity activity,AcctCallback listener) {
		super(activity);
		callback = listener;
		// Called after super returns, so rootRelativeLayout already exists.
		initCurrentView();
	}

	@Override
	public void initCurrentView() {
		bindRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_bind_view");
		// Inflated against the container so it gets matching layout params, but not attached until
		// addView.
		bindRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(bindRootLayoutId, rootRelativeLayout, false);
		rootRelativeLayout.addView(bindRootLayout);
		
		int tempId = ResourceIdUtil.getId(mContext, "rt_acct_bind_facebook_bt_container");
		bindFacebookLayout = (RelativeLayout) bindRootLayout.findViewById(tempId);
		bindFacebookLayout.setOnClickListener(this);
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_bind_facebook_bt_tv");
		bindFacebookTv = (TextView) bindRootLayout.findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_bind_google_bt_container");
		bindGoogleLayout = (RelativeLayout) bindRootLayout.findViewById(tempId);
		bindGoogleLayout.setOnClickListener(this);
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_bind_google_bt_tv");
		bindGoogleTv = (TextView) bindRootLayout.findViewById(tempId);
	}
	
	@Override
	public void onCloseClicked() {
		super.onCloseClicked();
		// The dialog is cancelled first, then the caller is told the bind was cancelled.
		onBindCancelled();
	}
	
	
	@Override
	public void onClick(View v) {
		if(!DeviceUtil.canDoing()){
			return ;
		}
		// Reloaded on each click so the success handler updates and saves the latest stored info.
		accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
		String r2Uid = accountInfo.getR2Uid();
		if(TextUtils.isEmpty(r2Uid)){
			// Without an SDK uid no bind starts; the toast shows "r2uid is null" because the
			// message is not empty.
			onBindFailed("-500", "r2uid is null");
			return;
		}
		if (v == bindFacebookLayout) {
			// Set before the request, because the callback uses it to decide which uid field to
			// fill.
			currentBindType = AcctConstants.ACCOUNT_TYPE_FACEBOOK;
			R2SDKAPI.getInstance(mContext).logoutFacebookAccount();
			R2SDKAPI.getInstance(mContext).bindFacebook(mActivity,r2Uid,bindCallback);
		} else if (v == bindGoogleLayout) {
			currentBindType = AcctConstants.ACCOUNT_TYPE_GOOGLE;
			// Only the Google path shows the overlay; the callback cancels it in both cases, which
			// does nothing when none is showing.
			showLoadingProgressDialog();
			R2SDKAPI.getInstance(mContext).logoutGoogleAccount(mActivity);
			R2SDKAPI.getInstance(mContext).bindGoogleAccount(mActivity,r2Uid,bindCallback);
		}
	}
	
	/**
	 * Written on click and read later in bindCallback.
	 */
	private volatile String currentBindType;
	private volatile CurrentAccountInfo accountInfo;
	private R2APICallback<ResponseBindThirdPartyUidData> bindCallback = new R2APICallback<ResponseBindThirdPartyUidData>() {
		@Override
		public void onCompleted(int code, String message,ResponseBindThirdPartyUidData data) {
			cancelLoadingProgressDialog();
			// Success needs RESPONSE_OK and non-null data; anything else is reported with code
			// "-2".
			if(R2SDKAPI.RESPONSE_OK == code && data != null){
				onBindSucceeded(data);
			}else{
				onBindFailed("-2", message);
			}
		}
	};
	
	private void onBindSucceeded(ResponseBindThirdPartyUidData data){
		R2Logger.i("AcctBindDialog.onBindSucceeded called..");
		String tpUid = data.getInputTPUid();
		// If the type matches neither constant, no field changes, but the info is still saved and
		// success still reported.
		if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(currentBindType)){
			accountInfo.setFbUid(tpUid);
		}else if(AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(currentBindType)){
			accountInfo.setGoogleAccountUid(tpUid);
		}
		CurrentAccountInfo.saveCurrentAccountInfo(mContext,accountInfo);
		cancel();
		if(null != callback){
			callback.onCompleted(200, currentBindType);
		}
	}
	
	private void onBindFailed(String code,String message){
		// For example, code "-2" with an empty message shows "Failed:-2".
		String defaultErrorMsg = "Failed:"+ code;
		showToastMsg(TextUtils.isEmpty(message) ? defaultErrorMsg : message);
	}
	
	private void onBindCancelled() {
		if(null != callback){
			callback.onCompleted(AcctConstants.OP_CANCELLED,"cancelled");
		}
	}

}
