/*
 * Runs a two-stage login: a subclass signs in with a third party in doThirdPartyLogin and then
 * calls onThirdPartyLoginFinished, which shows a loading dialog and sends either a stored-token
 * login or a third-party-uid login through R2Login on an R2SdkAsyncTask. handleResponse judges the
 * reply, and one of the quit methods posts onSuccess, onError or onCancel to the handler. doLogin
 * must run first, on a thread with a Looper, because every callback is posted through the handler
 * it creates. isCancelled, set when the user cancels the dialog, is checked before each step and
 * stops the rest of the flow.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

public abstract class R2NewLoginWithThirdPartyUidBindedHelper {

	/** 标记是否已经取消登录 */
	private volatile boolean isCancelled = false;
	/** 默认loading框被取消时，是否需要callback动作（在success或者error或者logout之后进行了dialog的cancel，就不需要进行callback的cancel了）*/
	private volatile boolean cancelledWithQuit = true;

	/** 默认的loading框 */
	private R2LoadingView dialog = null;
	/** 是否需要showLoading */
	private volatile boolean isProgressDialogUsed = true;


	//接口回调callback
	/** 开发者传入的 Activity */
	public Activity mainActivity = null;
	/** 开发者传入的 callback */
	public R2Callback<ResponseLoginData> loginCallback = null;
	/** 登录失败返回的错误码和错误信息 */ 
	public volatile R2Error r2Error = null;

	/** 用于post到ui线程，来处理接口回调 */
	private Handler handler = null;

	//===============================
	//第三方uid登录所需要的参数
	/** 第三方类型 */
	public volatile String requestThridPartyUidType = "";
	//===============================

	/** 登录请求对象 */
	private volatile R2Login r2Login = null;

	/** 登录请求的task */
	R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;
	/** 登录请求返回的实体对象，用于校验和回调使用 */
	private volatile ResponseLoginData responseLoginData = null;

	/**
	 * 登陆帮助类的构造函数
	 * 开发者在登录操作中使用
	 * @param mainActivity 第三方源（如facebook、google、wechat等）登录时依赖的main activity 
	 * @param thirdPartyUidType 第三方类型
	 * @param callback 登陆回调
	 */
	public R2NewLoginWithThirdPartyUidBindedHelper(Activity mainActivity, String thirdPartyUidType, R2Callback<ResponseLoginData> callback)
	{
		this.mainActivity = mainActivity;
		this.requestThridPartyUidType = thirdPartyUidType;
		this.loginCallback = callback;
		// One error object is reused; each failure overwrites its code and desc before onError is
		// posted.
		this.r2Error = new R2Error();
	}

	/**
	 * 设置是否使用progressdialog
	 * 默认使用
	 * @param isNeed
	 */
	public void setProgressDialogUsed(boolean isNeed){
		this.isProgressDialogUsed = isNeed;
	}

	/**
	 * 登陆操作前，显示默认的进度窗体样式
	 */
	private void showSystemDefaultProgressDialog(){

		if (mainActivity == null || mainActivity.isFinishing()) {
			return;
		}

		if (!isProgressDialogUsed) {
			return;
		}

		if (dialog != null) {
			cancelledWithQuit = false;
			dialog.cancel();
			dialog = null;		
		}

		dialog = new R2LoadingView(mainActivity);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface cancelledDialog) {

				// Runs after cancel() returns: a dialog replaced by a newer attempt is ignored.
				if (cancelledDialog != dialog) {
					return;
				}
				isCancelled = true;
				R2Logger.e("progressDialog is cancelled,now isCancelled = true");

				if (cancelledWithQuit) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							loginCallback.onCancel();
						}
					});
				}
			}
		});

		// Both flags are reset only here, so a new attempt after a user cancel can proceed only
		// when the dialog is in use.
		isCancelled = false;
		cancelledWithQuit = true;
		dialog.show();
	}

	/**
	 * 登陆操作后，取消默认的进度窗体样式
	 */
	private void cancelSystemDefaultProgressDialog(){

		if (!isProgressDialogUsed) {
			return;
		}

		// An exception from cancel is printed and dropped, so the callback that follows in the
		// quit runnable still runs.
		try {
			if (dialog != null) {
				dialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行所有登陆操作（包括第三方登录、调用sdk的登陆requestapi等操作都在此函数内）
	 */
	public void doLogin(){

		R2Logger.i("R2NewLoginWithThirdPartyUidBindedHelper - doLogin() is called in the thread = " + Thread.currentThread().getId());

		if (mainActivity == null || loginCallback == null) {
			return;
		}

		//handler需在ui线程中创建，用于回调
		try {
			R2Logger.i("R2NewLoginWithThirdPartyUidBindedHelper - Handler is created in the thread = " + Thread.currentThread().getId());
			// A Handler built with no Looper argument uses the current thread's Looper and throws
			// on a thread without one; the catch turns that into a logged early return.
			handler = new Handler();
		} catch (Exception e) {
			//在非ui线程中不能直接建立handler
			e.printStackTrace();
			handler = null;
		}

		//handler创建失败
		if (handler == null) {
			R2Logger.e("hanlder must be created in the ui(main) thread");
			return ;
		} else {
			doThirdPartyLogin();
		}
	}

	/**
	 * 开发者实现第三方登录相关操作
	 * 如facebook、wechat等登录
	 * 在ui线程调用
	 */
	public abstract void doThirdPartyLogin();

	/**
	 * 第三方登陆结束
	 * @param thirdPartyUid 不为空则对应第三方类型的第三方登录成功，为空时使用本地token登录
	 */
	public void onThirdPartyLoginFinished(String thirdPartyUid) {

		//登录前首先弹出进度窗体
		showSystemDefaultProgressDialog();

		// TextUtils.isEmpty is true for null or "", so a failed or skipped third-party sign-in
		// falls back to the token saved by the last successful login.
		if (TextUtils.isEmpty(thirdPartyUid)) {
			doTokenLogin();
		} else {
			doThirdPartyUidLogin(thirdPartyUid);
		}
	}

	/**
	 * 实现使用本地存储的我方调用sdk成功登录返回的loginToken进行登录的功能
	 */
	private void doTokenLogin(){

		if (isCancelled) {
			return;
		}

		R2Logger.i("doTokenLogin() is called");

		//使用之前成功登录后保存的token来登录，其余两个参数为空字符串

		r2Login = new R2Login(mainActivity.getApplicationContext(), null);
		//初始化请求数据
		r2Login.initTokenLoginData(
					R2LoginTokenUtil.getLoginToken(mainActivity.getApplicationContext()),
					"",
					""
				);

		//设置请求地址
		r2Login.setRequestUrl(getNewLoginRequestURL());
		// Both login kinds use the same LOGIN URL; only the data set by the init call differs.
		doRequest();
	}

	/**
	 * 实现使用上一步第三方登录的特定第三方类型的第三方用户id来进行我方的登录功能
	 * @param thirdPartyUid 第三方用户的id
	 */
	private void doThirdPartyUidLogin(String thirdPartyUid){

		if (isCancelled) {
			return;
		}

		R2Logger.i("doThirdPartyUidLogin() is called");

		r2Login = new R2Login(mainActivity.getApplicationContext(), null);
		//初始化请求数据
		r2Login.initThirdPartyUidLoginData(
					thirdPartyUid,
					requestThridPartyUidType
				);

		//设置请求地址
		r2Login.setRequestUrl(getNewLoginRequestURL());
		doRequest();
	}

	/**
	 * 获取新的登录的网络请求地址
	 * @return
	 */
	private String getNewLoginRequestURL(){
		return R2RequestURL.LOGIN.getUrl(mainActivity.getBaseContext());
	}

	private void doRequest() {

		// Cancels and drops an earlier task before a new one is created, so this field refers only
		// to the newest request.
		if (loginWithR2SdkAsyncTask != null) {
			loginWithR2SdkAsyncTask.cancel(true);
			loginWithR2SdkAsyncTask = null;
		}

		if (isCancelled) {
			return;
		}

		loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {

			@Override
			public Activity getOwnerActivity() {
				return mainActivity;
			}

			@Override
			protected ResponseLoginData doInBackground() {

				if (r2Login != null) {
					// r2Login is read when the task runs; a null result goes on to handleResponse
					// and is reported as a network error.
					return r2Login.executeSync();
				}
				return null;
			}
			
			@Override
			protected void onCancelled() {
			}
			
			@Override
			protected void onPostExecute(ResponseLoginData result) {
				handleResponse(result);			
			}
		};
		loginWithR2SdkAsyncTask.execute();
	}

	/**
	 * 登录请求有了返回结果之后，处理结果，决定是否成功登陆
	 * @param responseLoginData 请求返回结果
	 */
	private void handleResponse(ResponseLoginData responseLoginData) {

		if (isCancelled) {
			return;
		}

		this.responseLoginData = responseLoginData;

		// A null reply, whether from a missing r2Login or from executeSync, becomes error code
		// "-404" with desc "network problems".
		if (this.responseLoginData == null) {

			R2Logger.e("Login Failed [network problems]");
			r2Error.setCode("-404");
			r2Error.setDesc("network problems");
			//网络异常
			//onError
			quitOnError();

		} else {

			R2Logger.i("Login Succeeded");

			String code = this.responseLoginData.getCode();
			String msg = this.responseLoginData.getMsg();

			// A null code or msg becomes "" so the equals check and setDesc get non-null values; a
			// null code therefore fails the RESPONSE_OK check.
			if (code == null) {
				code = "";
			}

			if (msg == null) {
				msg = "";
			}

			//根据请求后返回的字符串格式的json数据中的code字段，判断请求是否成功
			//code为0，说明请求成功
			if (R2Constants.RESPONSE_OK.equals(code)) {

				// The login data and token are saved before onSuccess is posted; if either save
				// throws, the caller gets onCancel instead of onSuccess.
				try {
					R2Logger.i("Login Successfully,get the valid token and save or update it now");

					//登录成功后更新最后一次成功登录的数据
					LoginInfoUpdateUtil.update(mainActivity.getApplicationContext(), this.responseLoginData);

					//保存或者更新登录token值
					R2LoginTokenUtil.saveOrUpdateLoginToken(
							mainActivity.getApplicationContext(),
							this.responseLoginData.getToken()
							);

					//onSuccess
					quitOnSuccess();

				} catch (Exception e) {
					e.printStackTrace();
					quitOnCancel();
				}

			} else {
				//onError
				r2Error.setCode(code);
				r2Error.setDesc(msg);
				quitOnError();
			}
		}
	}

	/**
	 * 登陆成功的回调
	 */
	private void quitOnSuccess(){

		// Each quit method stops when the user has already cancelled, because the cancel listener
		// has already posted onCancel for that case.
		if (isCancelled) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				//登陆退出后，关掉默认的进度窗体
				cancelledWithQuit = false;
				cancelSystemDefaultProgressDialog();
				loginCallback.onSuccess(responseLoginData);
			}
		});
	}

	/**
	 * 登陆失败的回调
	 */
	private void quitOnError(){

		if (isCancelled) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				//登陆退出后，关掉默认的进度窗体
				cancelledWithQuit = false;
				cancelSystemDefaultProgressDialog();
				loginCallback.onError(r2Error);
			}
		});
	}

	/**
	 * 登陆取消的回调
	 */
	private void quitOnCancel(){

		if (isCancelled) {
			return;
		}
		// Used only when saving a successful login throws; it closes the dialog and reports
		// onCancel.
		handler.post(new Runnable() {
			@Override
			public void run() {
				//登陆退出后，关掉默认的进度窗体
				cancelledWithQuit = false;
				cancelSystemDefaultProgressDialog();
				loginCallback.onCancel();
			}
		});
	}
}
