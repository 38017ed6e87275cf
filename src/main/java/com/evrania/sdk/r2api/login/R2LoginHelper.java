/*
 * Runs a login request and reports the outcome through the callback on the main thread. A
 * subclass's doLogin calls doTempLoginUidLogin or doTokenLogin. Each shows a loading dialog,
 * builds an R2Login for the login URL and calls doRequest. doRequest's background task runs the
 * request synchronously and hands the result to handleResponse, which stores account data and the
 * token on success, maps failures to integer codes and ends through quitOnCompleted. The
 * isCancelled flag is set when the current dialog is cancelled, and once it is set, later steps
 * drop their results.
 */
package com.evrania.sdk.r2api.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.evrania.sdk.r2api.util.R2APINewTempLoginUtil;
import com.evrania.sdk.widget.R2LoadingView;

public abstract class R2LoginHelper {
	
	/**
	 * Rebuilt by each doTempLoginUidLogin or doTokenLogin call and read by the background task;
	 * doInBackground returns null while it is still null.
	 */
	private R2Login mR2Login;
	//NOTE: added for tracking whether user has cancelled this operation
	private volatile boolean isCancelled = false;
	/**
	 * Decides whether a cancel of the current dialog reports -600 to the callback. It is cleared
	 * just before internal cancels (replacing a dialog, finishing a login) so those stay silent,
	 * and it is reset to true whenever a new dialog is built.
	 */
	private volatile boolean cancelledWithQuit = true;
	protected Activity mMainAct ;
	private R2APICallback<ResponseLoginData> mLoginCallback;
	private R2LoadingView dialog = null;
	/**
	 * When false, showing and cancelling the dialog are skipped, and so is the reset of
	 * isCancelled done in showSystemDefaultProgressDialog.
	 */
	private volatile boolean isProgressDialogUsed = true;
	private Handler mHandler;
	R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;
	private volatile ResponseLoginData responseLoginData = null;
	/**
	 * Set by the two entry methods before the request starts, and read on the worker thread to
	 * decide whether to fill in the guest ID.
	 */
	private volatile boolean isTempLogin;
	
	public R2LoginHelper(Activity main, R2APICallback<ResponseLoginData> loginCallback) {
		mMainAct = main;
		mLoginCallback = loginCallback;
		// Bound to the main looper, so callbacks and the dialog cancel in quitOnCompleted run on
		// the UI thread whichever thread posts them.
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	public boolean isProgressDialogUsed() {
		return isProgressDialogUsed;
	}

	public void setProgressDialogUsed(boolean progressDialogUsed) {
		isProgressDialogUsed = progressDialogUsed;
	}

	private void showSystemDefaultProgressDialog() {
		if(!isProgressDialogUsed) {
			return;
		}
		// An earlier dialog is cancelled with cancelledWithQuit false, so no -600 result is
		// reported for it.
		if(dialog != null) {
			cancelledWithQuit = false; 
			dialog.cancel();
			dialog = null;
		}
        dialog = new R2LoadingView(mMainAct);
        dialog.setCancelable(false);
        //NOTE:we need to listen the cancel action of the progressDialog
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// The listener runs after cancel() returns, so a dialog that a newer login has
				// replaced by then must not touch that login's flags.
				if(dialog != R2LoginHelper.this.dialog) {
					return;
				}
				// Any cancel of the current dialog sets isCancelled, including the one in
				// quitOnCompleted. After that, handleResponse and quitOnCompleted drop results.
				isCancelled  = true;
				R2Logger.e("progressDialog is cancelled,now isCancelled = true");
				if(cancelledWithQuit) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							 if(mLoginCallback != null) {
								 mLoginCallback.onCompleted(-600, "operation cancel", null);
							 }
						}
					});
				}
			}
		});
        // Flags are reset only after the new dialog exists, so the new login starts uncancelled
        // and a later cancel of this dialog reports -600.
        isCancelled = false;
        cancelledWithQuit = true;
        // For a finishing activity the dialog is not shown, but it is still kept as the current
        // one.
        if(mMainAct != null && !mMainAct.isFinishing()) {
        	dialog.show();
        }
	}
	
	private void cancelSystemDefaultProgressDialog() {
		if(!isProgressDialogUsed) {
			return;
		}
		try {
			if(mMainAct != null && !mMainAct.isFinishing()) {
				if(dialog != null) {
					if(dialog.isShowing()) {
						dialog.cancel();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dialog = null;
		}
	}
	
	public abstract void doLogin();
	
	protected void doTempLoginUidLogin() {
    	isTempLogin = true;
    	showSystemDefaultProgressDialog();
    	// With the dialog in use, isCancelled was just cleared; otherwise it keeps its value from
    	// an earlier login, and a true value stops this one here.
    	if(isCancelled) {
    		return;
    	}
    	R2Logger.i("doTempLoginUidLogin() is called");
    	// The guest ID is not set here; doInBackground adds it on the worker thread because
    	// producing it may query the advertising ID, which must run off the main thread.
    	mR2Login = new R2Login(mMainAct.getApplicationContext(), null);
    	//NOTE:request URL for doTempLoginUidLogin()
    	mR2Login.setRequestUrl(getNewLoginRequestURL());
        doRequest();
	}
	
    protected void doTokenLogin(String loginToken) {
    	R2Logger.d("doTokenLogin() is called");
    	isTempLogin = false;
    	showSystemDefaultProgressDialog();
    	if(isCancelled) {
    		return;
    	}
		mR2Login = new R2Login(mMainAct.getApplicationContext(), null);
		// Only the token is given; the two other login fields are empty strings.
		mR2Login.initTokenLoginData(loginToken, "", "");
		//NOTE:request URL for doTokenLogin()
		mR2Login.setRequestUrl(getNewLoginRequestURL());
		doRequest();
    }
    
    private String getNewLoginRequestURL() {
    	return R2RequestURL.LOGIN.getUrl(mMainAct.getBaseContext());
    }
    
    private void doRequest() {
    	// A task left from an earlier call is cancelled before a new one starts.
    	if(loginWithR2SdkAsyncTask != null) {
    		loginWithR2SdkAsyncTask.cancel(true);
    		loginWithR2SdkAsyncTask = null;
    	}
    	if(isCancelled) {
    		return;
    	}
    	loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {

			@Override
			public Activity getOwnerActivity() {
				return mMainAct;
			}

			@Override
			protected ResponseLoginData doInBackground() {
				if(mR2Login != null) {
					if(isTempLogin) {
						//NOTE:We need to reset TempUid & thirdPartyType here
		            	String tempLoginId = R2APINewTempLoginUtil.getTempLoginId(mMainAct.getApplicationContext());
		            	mR2Login.initThirdPartyUidLoginData(tempLoginId, AcctConstants.ACCOUNT_TYPE_GUEST);
					}
					// Runs the request synchronously on the worker thread; handleResponse treats a
					// null result as a network failure.
					return mR2Login.executeSync();
				}
				return null;
			}

			@Override
			protected void onPostExecute(ResponseLoginData result) {
				handleResponse(result);
			}
			
			@Override
			protected void onCancelled() {
			}
			
		};
		loginWithR2SdkAsyncTask.execute();
    }
    
    /**
     * A null response gives -601. A code equal to R2Constants.RESPONSE_OK saves login info and the
     * token, then reports R2SDKAPI.RESPONSE_OK with the data. Any other code is parsed as an int:
     * code "1002" reports 1002 with the server message, while "abc" reports -603.
     */
    protected void handleResponse(ResponseLoginData responseLoginData) {
    	if(isCancelled) {
    		return;
    	}
    	this.responseLoginData = responseLoginData;
		if(this.responseLoginData == null) {
			//NOTE:网络问题导致登录失败
			R2Logger.e("Login Failed [network problems]");
			quitOnCompleted(-601, "network proplem", null);
		} else {
			R2Logger.e("Login Succeeded");
			String code = this.responseLoginData.getCode();
			String msg = this.responseLoginData.getMsg();
			// Null code or message become empty strings so equals and parseInt get a string; an
			// empty code fails parseInt and yields -603.
			code = code == null ? "" : code;
			msg = msg == null ? "" : msg;
			if(R2Constants.RESPONSE_OK.equals(code)) {
				try {
					//NOTE:更新用户登录信息
					LoginInfoUpdateUtil.update(mMainAct.getApplicationContext(), this.responseLoginData);
					//NOTE：由于登录接口新增加了Token,所以需要对Token单独处理
					R2APILoginTokenHelper.saveOrUpdateLoginToken(mMainAct.getApplicationContext(), this.responseLoginData.getToken());
					//NOTE:结束本次登录过程
					quitOnCompleted(R2SDKAPI.RESPONSE_OK, "success", this.responseLoginData);
				} catch (Exception e) {
					e.printStackTrace();
					// If saving login info or the token throws, the login reports -600 with no
					// data instead of success.
					quitOnCompleted(-600, "operation cancel", null);
				}
			} else {
				//NOTE:将返回的code转换成整数
				int res = 0;
				try {
					res = Integer.parseInt(code);
				} catch (Exception e) {
					e.printStackTrace();
					//NOTE:若登录结果的code字段为非法的数字格式则设为-603
					res = -603;
				}
				//NOTE:结束本次登录过程
				quitOnCompleted(res, msg, null);
			}
		}
    }
    
    /**
     * Checks isCancelled before posting. Then, on the main thread, it clears cancelledWithQuit
     * before cancelling the dialog so the listener does not also report -600. The listener still
     * sets isCancelled, which blocks any later result for this login.
     */
    private void quitOnCompleted(final int code, final String msg, final ResponseLoginData loginData) {
    	if(isCancelled) {
    		return;
    	}
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				cancelledWithQuit = false;
				cancelSystemDefaultProgressDialog();
				if(mLoginCallback != null) {
					mLoginCallback.onCompleted(code, msg, loginData);
				}
			}
		});
    }
}
