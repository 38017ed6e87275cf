/*
 * Links a Facebook uid to an R2 uid and reports the outcome through R2ConnectFbCallback. doConnect
 * opens a loading dialog and sends a third-party bind request, and its result arrives in
 * mBindCallback. Error codes 1008, 1009 and 1010 open a confirm alert; if the user accepts, the
 * code logs in with the Facebook uid on a background task and stores the returned token.
 * isCancelled and cancelledWithQuit are shared by the dialog's cancel listener and every result
 * handler. A close made by the code clears cancelledWithQuit first, so only a user cancel reports
 * onCancel, and while the dialog is used, results after a close are dropped.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

/**
 * 
 * R2 connect Facebook.<br>
 * 
 */
public class R2ConnectFacebook {
	private Activity mAct;//主线程上下文
	private Context mCtx;//上下文
	private String mR2Uid;// r2Uid
	private String mFbUid;// fbUid
	private R2ConnectFbCallback mCallback;// 外部接口
	
	private volatile boolean isCancelled = false; // progressDialog是否被cancelled
	private volatile boolean cancelledWithQuit = true;//主动取消progressDialog的话，如果该变量为true还需要向外部回调onCancel()
	private R2LoadingView dialog = null;
	private boolean isProgressDialogUsed = true;// 是否需要等待的progressDialog
	
	// 具体的回调行为处理
	private R2Callback<ResponseBindThirdPartyUidData> mBindCallback = new R2Callback<ResponseBindThirdPartyUidData>() {
		// Runs on the thread that called doConnect, through the Handler in R2ApiRequest.
		@Override
		public void onSuccess(ResponseBindThirdPartyUidData data) {
			// After the user cancelled, the answer is dropped, as handleResponse drops a login's.
			if(isCancelled) return;
			R2Logger.e("bind r2Uid and fbUid success, so bind Facebook success with current r2Uid");
			mCallback.onBindSuccess(data);
			// Cleared before closing so the dialog's listener marks the attempt finished without
			// also calling onCancel.
			cancelledWithQuit = false;
			cancelSystemDefaultProgressDialog();
		}
		
		@Override
		public void onError(R2Error error) {
			if(isCancelled) return;
			R2Logger.e("bind r2Uid and fbUid error");
			if(error != null){
				String code = error.getCode();
				// 1008 picks the create-account hint, 1009 and 1010 the switch-account hint; all
				// three leave the outcome to that alert's buttons.
				if("1008".equals(code)){
					handle1008Error();
				} else if("1009".equals(code)){
					handle1009Error();
				} else if("1010".equals(code)){
					handle1010Error();
				} else {
					// 其他错误
					mCallback.onError(error);
				}
			} else{
				// 其他错误
				mCallback.onError(error);
			}
			// The alert opened above is a separate dialog, so closing the loading dialog here
			// leaves it on screen.
			cancelledWithQuit = false;
			cancelSystemDefaultProgressDialog();
		}
		
		@Override
		public void onCancel() {
			if(isCancelled) return;
			R2Logger.e("bind r2Uid and fbUid cancel");
			// A null reply from the bind request lands here.
			mCallback.onCancel();
			cancelledWithQuit = false;
			cancelSystemDefaultProgressDialog();
		}
	};
	
	/**
	 * 构造连接的构造函数<br>
	 * 
	 * @param act
	 * @param r2Uid
	 * @param fbUid
	 * @param callback
	 */
	public R2ConnectFacebook(Activity act, String r2Uid, String fbUid,
							R2ConnectFbCallback callback) {
		mAct = act;//传入的主线程
		// act must not be null; only the application context is handed to the requests.
		mCtx = act.getApplicationContext();//上下文
		mR2Uid = r2Uid;// r2Uid
		mFbUid = fbUid;// fbUid
		mCallback = callback;// 外部回调
	}

	/**
	 * 获得连接中的progressDialog是否打开，默认为打开状态
	 * 
	 * @return
	 */
	public boolean isProgressDialogUsed() {
		return isProgressDialogUsed;
	}

	/**
	 * 设置连接中的progressDialog是否打开
	 * 
	 * @param isProgressDialogUsed true（打开，默认打开）,false（关闭）
	 */
	public void setProgressDialogUsed(boolean isProgressDialogUsed){
		this.isProgressDialogUsed = isProgressDialogUsed;
	}

	/**
	 * 启动时系统默认进度提示，用于等待登录连接
	 */
	private void showSystemDefaultProgressDialog() {
		// With the dialog disabled the flags are never touched, so isCancelled stays false and
		// every result is delivered.
		if (!this.isProgressDialogUsed) return; // 不启用progressDialog
		if (dialog != null) {
			// Replacing a dialog is not a user cancel, so no onCancel may be reported for the old
			// one.
			cancelledWithQuit = false;
			dialog.cancel();
			dialog = null;
		}

		dialog = new R2LoadingView(mAct);
		// Only the back key can cancel it, which the listener treats as the user quitting when
		// cancelledWithQuit is still true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Runs after cancel() returns: a dialog replaced by a newer attempt is ignored.
				if (dialog != R2ConnectFacebook.this.dialog) return;
				// Set for every close of the current dialog, by the user or by the code, so later
				// results are ignored until the next show resets it.
				isCancelled = true;
				R2Logger.e("progressDialog is cancelled,now isCancelled = true");
				if(cancelledWithQuit){
					mCallback.onCancel();
				}
			}
		});
		// Reset per attempt. For example, closing the dialog after a 1008 error set isCancelled to
		// true; pressing confirm shows a new dialog here, and the login in doRequest can then
		// proceed.
		isCancelled = false;
		cancelledWithQuit = true;
		dialog.show();
	}

	/**
	 * 关闭连接的进度提示
	 */
	private void cancelSystemDefaultProgressDialog() {
		if (!this.isProgressDialogUsed) return;
		if (dialog != null) {
			// The field stays assigned so the listener's identity check still matches this dialog.
			dialog.cancel();
		}
	}

	/**
	 * 发起连接请求
	 */
	public void doConnect() {
		// The dialog goes up first, so the flags are reset for this attempt before any result can
		// arrive.
		showSystemDefaultProgressDialog();
		new R2ThirdPartyUidBind(mCtx, mR2Uid, mFbUid, 
				AcctConstants.ACCOUNT_TYPE_FACEBOOK, mBindCallback).executeAsync();
	}
	//以下为错误处理
	/**
	 * 处理1010错误，提示用户切换账号
	 */
	private void handle1010Error() {
		if(isCancelled) return;
		
		this.showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_fb_account_hint"));
		
	}

	/**
	 * 处理1009错误，提示用户切换账号
	 */
	private void handle1009Error() {
		if(isCancelled) return;
		
		this.showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_fb_account_hint"));
		
	}

	/**
	 * 处理1008错误，提示用户创建账号
	 */
	private void handle1008Error() {
		if(isCancelled) return;
		
		this.showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_create_fb_account_hint"));
		
	}
	
	/**
	 * 显示各种账号错误的提示信息，确认后以fbUid重新登录
	 * @param messageId
	 */
	private void showAccountSwitchDialog(int messageId){
		// The Activity supplies the dialog window. The alert is not cancelable, so the user must
		// pick one of the two buttons, and each one ends the attempt.
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
		builder.setMessage(messageId);
		builder.setCancelable(false);
		builder.setPositiveButton(getStringId(mCtx, "r2_as_dialog_confirm"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						R2Logger.e("user switches or creates the another r2Uid");
						// No callback is given because doRequest runs it with executeSync and
						// reads the result directly.
						R2Login r2Login = new R2Login(mCtx, null);
						r2Login.initThirdPartyUidLoginData(mFbUid, AcctConstants.ACCOUNT_TYPE_FACEBOOK);
						// R2Login's URL is empty by default, so it must be set before execution.
						r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mCtx));
						// Showing a new dialog resets isCancelled, which closing the previous
						// dialog had set to true. Without this reset, doRequest would return at
						// its isCancelled check.
						showSystemDefaultProgressDialog();
						doRequest(r2Login);
					}
				});
		builder.setNegativeButton(getStringId(mCtx, "r2_as_dialog_cancel"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						R2Logger.e("user cancels to switch or create the another r2Uid, so connecting with facebook is considered to be a cancel operation");
						// The loading dialog was already closed quietly, so this is the only
						// report for the attempt.
						mCallback.onCancel();
					}
				});
		builder.create().show();
	}
	
	/**
	 * 提交指定的R2Login对象的请求
	 * 
	 * @param r2Login
	 */
	private void doRequest(final R2Login r2Login) {
		if(loginWithR2SdkAsyncTask != null) {
			// Only one login task is kept; an earlier one is cancelled before a new one is built.
			loginWithR2SdkAsyncTask.cancel(true);
			loginWithR2SdkAsyncTask = null;
		}
		// If the user backed out of the loading dialog, onCancel was already reported and no login
		// is sent.
		if(isCancelled) return;
		loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {
			@Override
			public Activity getOwnerActivity() {
				return mAct;
			}

			@Override
			protected ResponseLoginData doInBackground() {
				ResponseLoginData data = null;
				// A null login yields null data, which handleResponse reports as code -404.
				if (r2Login != null) {
					data = r2Login.executeSync();
				}
				return data;
			}

			@Override
			protected void onPostExecute(ResponseLoginData data) {
				// The result closes the dialog quietly before it is handled.
				cancelledWithQuit = false;
				cancelSystemDefaultProgressDialog();
				handleResponse(data);
			}

			@Override
			protected void onCancelled() {
				
			}
		};
		loginWithR2SdkAsyncTask.execute();
	}

	/**
	 * 处理登录逻辑
	 * 
	 * @param data
	 *            需要处理的登录数据
	 */
	private void handleResponse(ResponseLoginData data) {
		// The close just before this call only posts its listener, so here only a cancel the user
		// made while waiting is seen.
		if(isCancelled) return;
		R2Error e = new R2Error();
		if (data == null) {
			R2Logger.e("Login Failed [network problems]");
			// No reply text at all is treated as a network failure.
			e.setCode("-404");
			e.setDesc("network problems");
			mCallback.onError(e);
		} else {
			R2Logger.e("Login Succeeded - " + data.toString());
			String code = data.getCode();
			String msg = data.getMsg();
			if (code == null)
				code = "";
			if (msg == null)
				msg = "";

			// 只有当code = “0”才能算作请求成功，其它都算作错误
			if (R2Constants.RESPONSE_OK.equals(code)) {
				try {
					R2Logger.i("r2 uid = " + data.getR2Uid());
					// Only whether a token arrived is logged, not the token itself.
					R2Logger.i("login token received = " + R2Checker.isStringNotNullAndEmpty(data.getToken()));
					R2Logger.i("fb uid = " + data.getFBUid());
					R2Logger.i("gp uid = " + data.getGPUid());
					R2Logger.i("r2 username = " + data.getR2UserName());
					R2Logger.i("r2 email account = " + data.getR2EmailAccount());
					// 拿到有效token时更新本地缓存
					if(R2Checker.isStringNotNullAndEmpty(data.getToken())) {
						R2Logger.i("Login Successfully,get the valid token and save or update it now");
						SharedPreferenceUtil.putBoolean(mAct.getApplicationContext(), R2Constants.SP.FACEBOOK_TOKEN, true);
						LoginInfoUpdateUtil.update(mCtx, data);
						R2LoginTokenUtil.saveOrUpdateLoginToken(mAct, data.getToken());
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					// A failure while storing ends the attempt as onCancel and skips
					// onSwitchSuccess.
					mCallback.onCancel();
					return;
				}
				// Outside the try, so an exception in the caller's handler is no second outcome.
				mCallback.onSwitchSuccess(data);
			} else {
				// 其它情况都是登录失败
				e.setCode(code);
				e.setDesc(msg);
				mCallback.onError(e);
			}
		}
	}
	/**
	 * Holds the task started by doRequest so a later request can cancel it.
	 */
	R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;

	/**
	 * Looks up a string resource by name in the app's own package; getIdentifier returns 0 when no
	 * such name exists.
	 */
	private int getStringId(Context ctx, String str) {// 根据string标签的name名称获取元素
		return ctx.getResources().getIdentifier(str, "string",
				ctx.getPackageName());
	}
}
