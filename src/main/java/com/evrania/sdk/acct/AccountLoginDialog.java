/*
 * Shows the account login screen inside the base dialog's root layout and sends the user down one
 * of several sign-in paths: email and password, registration, Google, Facebook, guest, or an
 * automatic token login tried once the dialog is shown. Every success path meets in
 * onLoginSucceeded, which hides the root view, asks pure guest accounts to confirm, then closes
 * the dialog and reports to the constructor's callback. Only the email and password path writes
 * the email, token and optionally the encoded password to shared preferences, which
 * initCurrentView reads back to prefill the fields. loginEmail/loginPass carry input from login()
 * to the success handler, and currentLoginData carries the result to callbackLoginSuccess.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.sec.LocalDataProtection;

public class AccountLoginDialog extends AcctBaseDialog implements View.OnClickListener {
	
	/**
	 * Shared preference keys read by initCurrentView to prefill the form and written only after a
	 * successful email and password login.
	 */
	private static final String SAVE_ACCOUNT_KEY = "r2accountloggedemail";
	private static final String SAVE_PASS_KEY = "r2accountloggedpassword";
	
	/**
	 * Receives the final result; callbackLoginSuccess skips it when it is null.
	 */
	private R2APICallback<ResponseLoginData> callback;
	
	/* Current layout view id */
	private int loginRootLayoutId;
	
	private LinearLayout loginRootLayout;
	
	private EditText emailEt;
	private EditText passEt;
	
	/**
	 * Captured in login() before the request and read again in onAccountLoggedInSucceeded, so what
	 * gets saved is the validated input, not whatever the fields hold when the response arrives.
	 */
	private volatile String loginEmail;
	private volatile String loginPass;
	
	private Button loginBtn;
	private Button guestLoginBtn;
	private Button facebookLoginBtn;
	private Button googleLoginBtn;
	
	private ImageView rememberCbIv;
	private TextView rememberTv;
	
	
	private RelativeLayout regRelativeLayout;
	
	/**
	 * Decides in onAccountLoggedInSucceeded whether the password is stored or cleared.
	 */
	private volatile boolean isCbChecked = false;
	
	public AccountLoginDialog(Activity activity, R2APICallback<ResponseLoginData> callback) {
		super(activity);
		
		this.callback = callback;
		
		// Builds the view during construction, so super(activity) must already have set mContext
		// and rootRelativeLayout.
		initCurrentView();
		
	}

	@Override
	public void initCurrentView() {
	
		loginRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_account_login_view"); 
		// Inflated without attaching, then added explicitly on the next line.
		loginRootLayout = (LinearLayout) (LayoutInflater.from(mContext).inflate(loginRootLayoutId, rootRelativeLayout, false));
		
		rootRelativeLayout.addView(loginRootLayout);
		
		emailEt = (EditText) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_login_email_et"));
		
		// Prefilled from preferences; getLastLoggedAccount gives "" when nothing was saved.
		emailEt.setText(getLastLoggedAccount());
		
		passEt = (EditText) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_login_pass_et"));

		String lastLoggedPwd = getLastLoggedPassword();
		
		passEt.setText(lastLoggedPwd);
		
		loginBtn = (Button) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_login_bt"));
		loginBtn.setClickable(true);
		loginBtn.setOnClickListener(this);
		loginBtn.setEnabled(true);
		
		rememberCbIv = (ImageView) findViewById(ResourceIdUtil.getId(mContext, "rt_account_remember_pwd_cb_iv"));
		rememberCbIv.setOnClickListener(this);
		
		isCbChecked = false;
		
		rememberTv = (TextView) findViewById(ResourceIdUtil.getId(mContext, "rt_account_remember_pwd_tv"));
		rememberTv.setOnClickListener(this);
		
		// The remember toggle starts checked exactly when a non-empty saved password came back, so
		// a user who saved once keeps saving until they uncheck it.
		if(TextUtils.isEmpty(lastLoggedPwd)) {
			rememberCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_unchecked"));
			isCbChecked = false;
		} else {
			rememberCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_checked"));
			isCbChecked = true;
		}
		
		regRelativeLayout = (RelativeLayout) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_reg_c"));
		regRelativeLayout.setOnClickListener(this);
		
		googleLoginBtn = (Button) findViewById(ResourceIdUtil.getId(mContext, "rt_account_google_login_method_btn"));
		googleLoginBtn.setOnClickListener(this);
		
		facebookLoginBtn = (Button) findViewById(ResourceIdUtil.getId(mContext, "rt_account_facebook_login_method_btn"));
		facebookLoginBtn.setOnClickListener(this);
		
		guestLoginBtn = (Button) findViewById(ResourceIdUtil.getId(mContext, "rt_account_guest_login_method_btn"));
		guestLoginBtn.setOnClickListener(this);
		
		hideCloseIcon();
		// The root view stays hidden until checkToken decides; it is shown again when no token
		// exists or the token login fails or is cancelled.
		hideParentRootView(true);
	}

	/**
	 * Check the saved token is exists or not
	 */
	private void checkToken() {
		// With a saved token the form is skipped and login goes straight through the token.
		if(R2SDK.getInstance(mContext).isTokenExists(mContext)) {
			R2SDK.getInstance(mContext).loginWithToken(mActivity, new R2Callback<ResponseLoginData>() {

				@Override
				public void onSuccess(ResponseLoginData data) {
					
					onLoginSucceeded(data);
					
				}

				@Override
				public void onCancel() {
					
					hideParentRootView(false);
					
					onLoginCancelled();
					
				}

				@Override
				public void onError(R2Error error) {
					hideParentRootView(false);
					
					onLoginFailed(error.getCode(), error.getDesc());
					
				}
				
			});
		} else {
			hideParentRootView(false);
		}
	}
	
	@Override
	public void afterShow() {
		// The token check runs after showing, not in the constructor, so hiding and revealing the
		// root view acts on a visible dialog.
		super.afterShow();
		
		checkToken();
		
	}

	@Override
	public void onClick(View v) {
		
		// When DeviceUtil.canDoing() returns false the click is dropped entirely.
		if(!DeviceUtil.canDoing()) {
			return ;
		}
		
		// The image and its label both toggle the same remember flag.
		if(v == rememberCbIv || v == rememberTv) {
			onRememberCbIvClicked();
		} else if(v == loginBtn) {
			login();
		} else if(v == regRelativeLayout) {
			reg();
		} else if(v == googleLoginBtn) {
			loginWithGoogle();
		} else if(v == facebookLoginBtn) {
			loginWithFacebook();
		} else if(v == guestLoginBtn) {
			loginWithGuest();
		}
	}

	/**
	 * Closes the loading dialog on every outcome before acting, matching showLoadingProgressDialog
	 * in login(); a null error only closes it.
	 */
	private R2Callback<ResponseLoginData> accountLoginCallback = new R2Callback<ResponseLoginData>() {

		@Override
		public void onSuccess(ResponseLoginData data) {
			
			cancelLoadingProgressDialog();
			onAccountLoggedInSucceeded(data);
			
		}

		@Override
		public void onCancel() {
			cancelLoadingProgressDialog();
		}

		@Override
		public void onError(R2Error error) {
			
			cancelLoadingProgressDialog();
			
			if(error != null) {
				onLoginFailed(error.getCode(), error.getDesc());
			}
			
		}
		
	}; 
	
	private void login() {
		
		// Reset first so a null Editable leaves the value empty rather than holding the previous
		// attempt's input.
		loginEmail = "";
		loginPass = "";
		
		if(emailEt.getText() != null) {
			loginEmail = clearInputString(emailEt.getText().toString());
		}
		
		if(passEt.getText() != null) {
			loginPass = clearInputString(passEt.getText().toString());
		}
		
		// Validation failures show a toast and return before any loading dialog or request starts.
		if(!checking()) {
			return ;
		}
	
		showLoadingProgressDialog();
		
		R2Login r2Login = new R2Login(mContext, accountLoginCallback);
		
		r2Login.initR2AccountLoginData(loginEmail, loginPass);
		
		r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mContext));

		r2Login.executeAsync();
		
	}
	
	private String getLastLoggedAccount() {
		
		String lastEmail = SharedPreferenceUtil.getString(mContext, SAVE_ACCOUNT_KEY);
		
		// Normalizes a missing preference to "" so setText never receives null.
		if(TextUtils.isEmpty(lastEmail)) {
			lastEmail = "";
		}
		
		return lastEmail;
		
	}
	
	private String getLastLoggedPassword() {
		
		// Stored encrypted, like the last login account
		String lastPassword = new LocalDataProtection().decrypt_base64(SharedPreferenceUtil.getString(mContext, SAVE_PASS_KEY));
		
		// A null or empty decrypt result becomes "", which also leaves the remember toggle
		// unchecked.
		if(TextUtils.isEmpty(lastPassword)) {
			lastPassword = "";
		}
		
		return lastPassword;
	}
	
	/**
	 * Login info and token are stored before the credentials, and the caller is notified last.
	 */
	private void onAccountLoggedInSucceeded(ResponseLoginData data) {
		
		R2Logger.i("onAccountLoggedInSucceeded called ...");
		
		LoginInfoUpdateUtil.update(mContext, data);
		
		R2LoginTokenUtil.saveOrUpdateLoginToken(mContext, data.getToken());
		
		SharedPreferenceUtil.putString(mContext, SAVE_ACCOUNT_KEY, loginEmail);
		
		// Unchecking the toggle overwrites any previously saved password with "".
		if(isCbChecked) {
			SharedPreferenceUtil.putString(mContext, SAVE_PASS_KEY, new LocalDataProtection().encrypt_base64(loginPass));
		} else {
			SharedPreferenceUtil.putString(mContext, SAVE_PASS_KEY, "");
		}
		
		onLoginSucceeded(data);
		
	}
	
	/**
	 * Checks run in order and stop at the first failure, showing one toast; the password is not
	 * examined until the email is non-empty and well formed.
	 */
	private boolean checking() {
		boolean success = false;
		if(TextUtils.isEmpty(loginEmail)) {
			showToastMsg(getStringByName("rt_account_email_empty_error"));
		} else if(!RegexUtil.validEmail(loginEmail)) {
			showToastMsg(getStringByName("rt_account_email_format_error"));
		} else {
			if(TextUtils.isEmpty(loginPass)) {
				showToastMsg(getStringByName("rt_account_password_empty_error"));
			} else if(!RegexUtil.validPassword(loginPass)) {
				showToastMsg(getStringByName("rt_account_password_format_error"));
			} else {
				success = true;
			}
		}
		return success;
	}
	
	private String clearInputString(String input) {
		String returnStr = "";
		if(!TextUtils.isEmpty(input)) {
			returnStr = input.trim().replaceAll(" ", "");
		}
		
		return returnStr;
	}
	
	private void reg() {
		
		// Hides this screen while the registration dialog is open; regCallback shows it again when
		// registration does not succeed.
		hideParentRootView(true);
		new AccountRegDialog(mActivity, regCallback).open();
	}
	
	private R2APICallback<ResponseLoginData> regCallback = new R2APICallback<ResponseLoginData>() {

		@Override
		public void onCompleted(int result, String resultMsg, ResponseLoginData data) {
			
			// Success needs both RESPONSE_OK and non-null data; anything else returns the user to
			// this form.
			if(result == R2SDKAPI.RESPONSE_OK && data != null) {
				onLoginSucceeded(data);
			} else {
				hideParentRootView(false);
			}
			
		}
		
	};
	
	/**
	 * Shared by the Google and Facebook paths; unlike the account and token paths it neither
	 * touches a loading dialog nor the root view.
	 */
	private R2Callback<ResponseLoginData> loginCallback = new R2Callback<ResponseLoginData>() {

		@Override
		public void onSuccess(ResponseLoginData data) {
			
			onLoginSucceeded(data);
			
		}

		@Override
		public void onCancel() {
			
			onLoginCancelled();
			
		}

		@Override
		public void onError(R2Error error) {
			
			onLoginFailed(error.getCode(), error.getDesc());
			
		}
		
	};
	
	private void loginWithGoogle() {
		R2Logger.i("loginWithGoogle(...) called");
		
		R2SDK.getInstance(mContext).loginWithGoogleAccountUid(mActivity, loginCallback);
		
	}
	
	private void loginWithFacebook() {
		R2Logger.i("loginWithFacebook(...) called");
		
		R2SDK.getInstance(mContext).loginWithFacebookUid(mActivity, loginCallback);
		
	}
	
	private void loginWithGuest() {
		R2Logger.i("loginWithGuest(...) called");
		
		R2SDKAPI.getInstance(mContext).login(mActivity, new R2APICallback<ResponseLoginData>() {

			@Override
			public void onCompleted(int result, String resultMsg, ResponseLoginData data) {
				
				// A guest login also needs a non-null uid; otherwise it is reported with code "-1"
				// and the server's message.
				if(result == R2SDKAPI.RESPONSE_OK && data != null && data.getR2Uid() != null) {
					onLoginSucceeded(data);
				} else {
					onLoginFailed("-1", resultMsg);
				}
				
			}
			
		});
		
	}
	
	/**
	 * Failures are only shown as a toast with code and description; the dialog stays open for
	 * another attempt.
	 */
	private void onLoginFailed(String error, String desc) {
		showToastMsg(error, desc);
	}
	
	/**
	 * Flips the checkmark image and the flag together; the flag is only read after a successful
	 * account login.
	 */
	private void onRememberCbIvClicked() {
		if(isCbChecked) {
			rememberCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_unchecked"));
			isCbChecked = false;
		} else {
			rememberCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_checked"));
			isCbChecked = true;
		}
	}
	
	private void onLoginCancelled() {
		
	}
	
	/**
	 * Kept in a field so the guest confirm listener, which runs later, can reach the login result.
	 */
	private volatile ResponseLoginData currentLoginData;
	
	private void onLoginSucceeded(ResponseLoginData data) {
		
		currentLoginData = data;
		
		hideParentRootView(true);
		
		// A pure guest account gets an alert with only a confirm button, and the success callback
		// waits until it is tapped.
		if(data.isPureGuestAccount()) {
			AcctAlertDialog dialog = new AcctAlertDialog(mActivity);
			
			dialog.setAlertMsg(getStringByName("rt_account_login_guest_warning"));
			
			dialog.configureCancelBtn(false, null);
			
			dialog.configureConfirmBtn(true, new View.OnClickListener() {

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
	
	/**
	 * Cancels this dialog before notifying, marks the user terms as read if not yet marked, then
	 * reports fixed code 200 with "success".
	 */
	private void callbackLoginSuccess() {
		cancel();
		
		if(!SharedPreferenceUtil.alreadyReadingUserTerms(mContext)) {
			SharedPreferenceUtil.saveReadingUserTermsFlag(mContext);
		}
		
		if(callback != null && currentLoginData != null) {
			callback.onCompleted(200, "success", currentLoginData);
		}
	}
}
