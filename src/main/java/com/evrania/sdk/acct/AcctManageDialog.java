/*
 * Shows the signed-in account (UID, provider icon and stored nickname) and lets the user log out,
 * bind a guest account, or unbind a Facebook or Google account. initCurrentView reloads the
 * account from CurrentAccountInfo and rebuilds the whole layout. initViewBasedOnAccountType then
 * picks the icon, the nickname and the right button from account_type and manage_source. onClick
 * opens either a confirmation AcctAlertDialog or an AcctBindDialog. The unbind path calls the SDK
 * asynchronously, and on success unbindCallback saves the cleared provider uid and rebuilds the
 * view. Results reach the caller through AcctCallback as OP_CANCELLED or OP_LOG_OUT.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.r2api.R2SDKAPI;

public class AcctManageDialog extends AcctBaseDialog implements View.OnClickListener {
	
	/**
	 * Reloaded by initAccountInfo on every rebuild, and r2uid and account_type are copied from it
	 * at that moment. The unbind success path edits and saves this same object.
	 */
	private volatile CurrentAccountInfo accountInfo;
	private volatile String r2uid;
	private volatile String account_type;													// "5" guest, "2" facebook, "8" google
	
	private volatile String manage_source;											// "out" hides the unbind button
	
	
	
	/**
	 * Scratch holder for each resolved view id, valid only right after it is assigned.
	 */
	private int tempId;
	private int manageRootLayoutId;
	private RelativeLayout manageRootLayout;
	private ImageView accountIv;
	private TextView uidTv;
	private TextView nicknameTv;
	private TextView loggedTv;
	private Button leftBtn;														// logout
	private Button rightBtn;													// bind account | unbind account
	
	private AcctCallback callback;
	
	/**
	 * initialize current account info
	 */
	private void initAccountInfo() {
		accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
		r2uid = accountInfo.getR2Uid();
		account_type = accountInfo.getType();
	}
	
	/**
	 * manage_source marks where the account is managed from ("out" hides unbinding)
	 * @param activity
	 * @param manage_source
	 * @param callback
	 */
	public AcctManageDialog(Activity activity, String manage_source, AcctCallback callback) {
		super(activity);
		// Set before initCurrentView runs, because initViewBasedOnAccountType reads manage_source
		// when it decides whether to offer unbinding.
		this.manage_source = manage_source;
		this.callback = callback;
		
		initCurrentView();
	}
	
	/**
	 * Rebuild the dialog after binding or unbinding an account
	 */
	public void refreshDialogUI() {
		initCurrentView();
	}
	
	@Override
	public void initCurrentView() {
		initAccountInfo();
		
		// Clearing first lets refreshDialogUI call this again without stacking a second copy of
		// the layout inside rootRelativeLayout.
		rootRelativeLayout.removeAllViews();
		
		manageRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_manage_view");
		manageRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(manageRootLayoutId, rootRelativeLayout, false);
		rootRelativeLayout.addView(manageRootLayout);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_manage_acct_icon_iv");
		accountIv = (ImageView) manageRootLayout.findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_manage_uid_tv");
		uidTv = (TextView) manageRootLayout.findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_manage_nickname_tv");
		nicknameTv = (TextView) manageRootLayout.findViewById(tempId);
		// Hidden by default and shown only when a stored Facebook or Google nickname is found, so
		// a rebuild never keeps a stale nickname.
		nicknameTv.setVisibility(View.GONE);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_manage_logged_tv");
		loggedTv = (TextView) manageRootLayout.findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_manage_left_bt");
		leftBtn = (Button) manageRootLayout.findViewById(tempId);
		String logoutLabel = getStringByName("rt_acct_manage_logout");
		leftBtn.setText(logoutLabel);
		leftBtn.setOnClickListener(this);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_manage_right_bt");
		rightBtn = (Button) manageRootLayout.findViewById(tempId);
		// Hidden by default: the account-type switch shows it as bind for guests or unbind for
		// Facebook and Google, and leaves it hidden for any other type.
		rightBtn.setVisibility(View.GONE);
		rightBtn.setOnClickListener(this);
		
		initViewBasedOnAccountType();
	}
	
	/**
	 * initialize view based on account type
	 */
	private void initViewBasedOnAccountType() {
		String uid = "UID:" + r2uid;
		uidTv.setText(uid);
		
		String loggedLabel = getStringByName("rt_acct_manage_logged_in");
		loggedTv.setText(loggedLabel);
		
		// The constant is on the left, so a null account_type falls through to the guest icon
		// instead of throwing.
		if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
			
			int picResId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_facebook_type");
			accountIv.setImageResource(picResId);
			
			String fbUid = accountInfo.getFbUid();
			// The nickname comes from a locally stored id-to-name mapping keyed by the provider
			// uid, and when it is empty the nickname line stays hidden.
			String nickname = SharedPreferenceUtil.getFacebookIdNameMapping(mContext, fbUid);
			if(!TextUtils.isEmpty(nickname)) {
				String fbNickname = "Facebook:" + nickname;
				nicknameTv.setVisibility(View.VISIBLE);
				nicknameTv.setText(fbNickname);
			}
			
		} else if(AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
			
			int picResId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_google_type");
			accountIv.setImageResource(picResId);
			
			String googleAccountUid = accountInfo.getGoogleAccountUid();
			String googleNickname = SharedPreferenceUtil.getGoogleAccountIdNameMapping(mContext, googleAccountUid);
			if(!TextUtils.isEmpty(googleNickname)) {
				String nickname = "Google:" + googleNickname;
				nicknameTv.setVisibility(View.VISIBLE);
				nicknameTv.setText(nickname);
			}
			
		} else {
			
			int picResId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_guest_type");
			accountIv.setImageResource(picResId);
			
		}
		
		
		// ---------- judge account type to configure third party account ---------
		if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
			
			// With the constant on the left, a null manage_source does not match, so unbinding is
			// offered and only "out" (ignoring case) hides it; the Google branch below does the
			// same.
			if(AcctConstants.ACCOUNT_MANAGEMENT_SOURCE_OUT.equalsIgnoreCase(manage_source)) {
				rightBtn.setVisibility(View.GONE);
			} else {
				String unbindLabel = getStringByName("rt_acct_manage_unbind_account");
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText(unbindLabel);
			}
			
		} else if(AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
			
			if(AcctConstants.ACCOUNT_MANAGEMENT_SOURCE_OUT.equalsIgnoreCase(manage_source)) {
				rightBtn.setVisibility(View.GONE);
			} else {
				String unbindLabel = getStringByName("rt_acct_manage_unbind_account");
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText(unbindLabel);
			}
			
		} else if(AcctConstants.ACCOUNT_TYPE_GUEST.equalsIgnoreCase(account_type)) {
			
			String bindLabel = getStringByName("rt_acct_manage_bind_account");
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText(bindLabel);
			
		} else {
			
			// Any other type, null included, gets no right button, so there is nothing to bind or
			// unbind.
			rightBtn.setVisibility(View.GONE);
			
		}
		
	}
	
	@Override
	protected void onCloseClicked() {
		// Closing reports OP_CANCELLED with "cancelled" to the caller, if one was given.
		super.onCloseClicked();
		if(callback != null) {
			callback.onCompleted(AcctConstants.OP_CANCELLED, "cancelled");
		}
	}
	
	/**
	 * Logout current account
	 */
	private void logoutCurrentAccount() {
		// The SDK logout runs first and the dialog is cancelled next, so the caller hears
		// OP_LOG_OUT only after the dialog has been cancelled.
		R2SDKAPI.getInstance(mContext).logout(mActivity);
		cancel();
		if(callback != null) {
			callback.onCompleted(AcctConstants.OP_LOG_OUT, "logout");
		}
	}
	
	/**
	 * Warn before logging out a guest account
	 */
	private void showLogoutGuestAccountWarningDialog() {
		AcctAlertDialog warningDialog = new AcctAlertDialog(mActivity);
		String alertMsg = getStringByName("rt_acct_manage_logout_guest_warning");
		warningDialog.setAlertMsg(alertMsg);
		
		warningDialog.configureCancelBtn(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling the warning calls hideParentRootView(false), undoing the
				// hideParentRootView(true) made just before the warning opened.
				hideParentRootView(false);
			}
		});
		
		warningDialog.configureConfirmBtn(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming goes straight to logout, which cancels this dialog, so the parent
				// view is not restored first.
				logoutCurrentAccount();
			}
		});
		
		hideParentRootView(true);
		warningDialog.open();
	}
	
	private void showUnbindTpAccountWarningDialog() {
		AcctAlertDialog warningDialog = new AcctAlertDialog(mActivity);
		String alertMsg = getStringByName("rt_acct_manage_unbind_account_warning");
		warningDialog.setAlertMsg(alertMsg);
		
		warningDialog.configureCancelBtn(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideParentRootView(false);
			}
		});
		
		warningDialog.configureConfirmBtn(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the guest logout, confirming here restores this dialog's view before
				// unbinding, because this dialog stays open and is rebuilt once the unbind
				// succeeds.
				hideParentRootView(false);
				unbindTpAccount();
			}
		});
		
		hideParentRootView(true);
		warningDialog.open();
	}
	
	/**
	 * Unbind third party account
	 */
	private void unbindTpAccount() {
		// Only Facebook and Google accounts are unbound, and the account type doubles as the
		// provider code for the SDK call. For any other type this does nothing and no progress
		// dialog is shown.
		if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
			showLoadingProgressDialog();
			R2SDK.getInstance(mContext).unbindThridPartyUid(r2uid, AcctConstants.ACCOUNT_TYPE_FACEBOOK, unbindCallback);
		} else if(AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
			showLoadingProgressDialog();
			R2SDK.getInstance(mContext).unbindThridPartyUid(r2uid, AcctConstants.ACCOUNT_TYPE_GOOGLE, unbindCallback);
		}
	}
	
	/**
	 * Callback for unbinding a third party account
	 */
	private R2Callback<ResponseUnbindThirdPartyUidData> unbindCallback = new R2Callback<ResponseUnbindThirdPartyUidData>() {

		@Override
		public void onSuccess(ResponseUnbindThirdPartyUidData data) {
			// Success, cancel and error all dismiss the progress dialog opened in unbindTpAccount.
			// Only success changes account state, while an error just shows its description as a
			// toast.
			cancelLoadingProgressDialog();
			handleUnbindTpAccountSuccess(data);
		}

		@Override
		public void onCancel() {
			cancelLoadingProgressDialog();
		}

		@Override
		public void onError(R2Error e) {
			cancelLoadingProgressDialog();
			showToastMsg(e.getDesc());
		}
	};

	/**
	 * Handle unbind tp account successfully
	 * @param data
	 */
	private void handleUnbindTpAccountSuccess(ResponseUnbindThirdPartyUidData data) {
		R2Logger.e("AcctManageDialog.handleUnbindTpAccountSuccess called ...");
		
		// The provider session is logged out and its uid set to "", while r2uid and account_type
		// are kept.
		if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
			R2SDKAPI.getInstance(mContext).logoutFacebookAccount();
			accountInfo.setFbUid("");
		} else if(AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
			R2SDKAPI.getInstance(mContext).logoutGoogleAccount(mActivity);
			accountInfo.setGoogleAccountUid("");
		}
		
		// Saving comes before refreshDialogUI, which reloads accountInfo through
		// CurrentAccountInfo.getCurrentAccountInfo, so the rebuild happens after the cleared uid
		// is stored.
		CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
		refreshDialogUI();
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored whenever DeviceUtil.canDoing() returns false.
		if( !DeviceUtil.canDoing()) { return;}
		if(v == leftBtn) {
			// Guests get a warning before logout, while Facebook, Google and any other type log
			// out at once.
			if(AcctConstants.ACCOUNT_TYPE_GUEST.equalsIgnoreCase(account_type)) {
				showLogoutGuestAccountWarningDialog();
			} else {
				logoutCurrentAccount();
			}
		} else if(v == rightBtn) {
			if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
				showUnbindTpAccountWarningDialog();
			} else if(AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
				showUnbindTpAccountWarningDialog();
			} else if(AcctConstants.ACCOUNT_TYPE_GUEST.equalsIgnoreCase(account_type)) {
				// The bind dialog reports back here: this dialog's view is restored for any
				// result, but the account is reloaded only on code 200.
				AcctBindDialog bindDialog = new AcctBindDialog(mActivity, new AcctCallback() {
					@Override
					public void onCompleted(int code, String response) {
						hideParentRootView(false);
						if(code == 200) {
							R2Logger.i("--- binding is successfull ---");
							handleBindAccountSuccess(code, response);
						}
					}
				});
				hideParentRootView(true);
				bindDialog.open();
			}
		}
	}
	
	/**
	 * The code and response are unused; a successful bind just rebuilds the view from
	 * CurrentAccountInfo.
	 */
	private void handleBindAccountSuccess(int code, String response) {
		refreshDialogUI();
	}
	
}
