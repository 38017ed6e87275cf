/*
 * Provides the shared shell for the account dialogs: a full-screen, translucent, non-cancelable
 * dialog with a close button and an inner container that subclasses fill in initCurrentView. The
 * base views are built during construction, so subclass constructors call initCurrentView after
 * super returns. Callers then use open, which shows the dialog only while the activity is alive
 * and then runs the afterShow hook. Helpers cover toasts, resource strings, window sizing and a
 * single loading overlay tracked in one field.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrania.sdk.common.utils.DimensionUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.widget.R2LoadingView;

public abstract class AcctBaseDialog extends Dialog {

	public Activity mActivity;
	public Context mContext;
	private RelativeLayout rootParentRelativeLayout;
	public RelativeLayout closeRelativeLayout;
	public RelativeLayout rootRelativeLayout;
	private int mLayoutId = 0;

	/**
	 * Routes clicks on the close icon through onCloseClicked, so a subclass override changes what
	 * closing does.
	 */
	private View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onCloseClicked();
		}
	};
	
	/**
	 * Holds at most one loading overlay; showing a new one replaces any that is showing.
	 */
	private R2LoadingView loadingDialogView = null;
	
	public AcctBaseDialog(Activity activity) {
		super(activity,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mActivity = activity;
		// The base context is used for all resource lookups and toasts.
		mContext = activity.getBaseContext();
		// The back key and outside touches do not close the dialog, so it closes only through
		// onCloseClicked or explicit calls.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// Runs inside the constructor, so the base views already exist when a subclass constructor
		// calls initCurrentView.
		initView();
	}
	
	
	public void initView() {
		// Layout and view ids are resolved by name at runtime through ResourceIdUtil.
		mLayoutId = ResourceIdUtil.getLayoutId(mContext , "rt_acct_base_dialog");
		setContentView(mLayoutId);
		int tempId = ResourceIdUtil.getId(mContext, "rt_acct_root_container_parent");
		rootParentRelativeLayout = (RelativeLayout) findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_close_icon_container");
		closeRelativeLayout = (RelativeLayout) findViewById(tempId);
		closeRelativeLayout.setOnClickListener(closeListener);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_root_container");
		rootRelativeLayout = (RelativeLayout) findViewById(tempId);
	}
	
	public void open(){
		if(null != mActivity && !mActivity.isFinishing()){
			show();
		}
		// afterShow runs whether or not show was called, including when the activity is null or
		// finishing.
		afterShow();
	}
	
	@Override
	public void dismiss() {
		// Any exception from the framework is printed and swallowed, so closing never throws to
		// the caller.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void cancel() {
		try {
			super.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empty hook that subclasses override to start work once open has run.
	 */
	protected void afterShow() {
	}
	
	/**
	 * Implementations inflate their own content into rootRelativeLayout and are called from the
	 * subclass constructor.
	 */
	public abstract void initCurrentView();
	
	
	public void hideCloseIcon(){
		// Clicks are disabled as well as the view hidden.
		closeRelativeLayout.setClickable(false);
		closeRelativeLayout.setVisibility(View.GONE);
	}
	
	/**
	 * true makes the container INVISIBLE, which keeps its layout space, and false shows it again.
	 */
	public void hideParentRootView(boolean flag) {
		if (flag) {
			rootParentRelativeLayout.setVisibility(View.INVISIBLE);
		} else {
			rootParentRelativeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * By default closing only cancels the dialog; subclasses call this and then add their own
	 * reporting.
	 */
	protected void onCloseClicked(){
		R2Logger.i("AcctBaseDialog.onCloseClicked ...");
		cancel();
	}
	
	public void showToastMsg(final String paramMsg){
		// A null or empty message shows nothing.
		if(TextUtils.isEmpty(paramMsg)){
			return;
		}
		try {
			Toast toast = Toast.makeText(mContext, paramMsg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			// center the text inside the system toast's message view, where the toast has one
			int toastMessageId = Resources.getSystem().getIdentifier("message", "id", "android");
			View toastView = toast.getView();
			TextView toastTextView = toastView == null ? null : (TextView) toastView.findViewById(toastMessageId);
			if (toastTextView != null) {
				toastTextView.setGravity(Gravity.CENTER);
			}
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An empty code shows responseMsg. Codes "301" and "303" (compared ignoring case) replace it
	 * with a localized string looked up by name. Any other code shows responseMsg.
	 */
	public void showToastMsg(String errorCode,String responseMsg){
		if(TextUtils.isEmpty(errorCode)){
			showToastMsg(responseMsg);
		}else if("301".equalsIgnoreCase(errorCode)){
			showToastMsg(getStringByName("rt_account_email_format_error"));
		}else if("303".equalsIgnoreCase(errorCode)){
			showToastMsg(getStringByName("rt_account_password_format_error"));
		}else{
			showToastMsg(responseMsg);
		}
	}
	
	public String getStringByName(final String strName) {
		int id = ResourceIdUtil.getStringId(mContext, strName);
		String result = "";
		// Returns "" when no string has that name, and showToastMsg then shows nothing.
		if (id > 0) {
			result = mContext.getString(id);
		}
		return result;
	}

	public void setDialogSize(int width, int height) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// Width and height are taken in dp and converted to pixels with DimensionUtil.dip2px.
		params.width = DimensionUtil.dip2px(mContext, width);
		params.height = DimensionUtil.dip2px(mContext, height);
		getWindow().setAttributes(params);
	}
	
	public void showLoadingProgressDialog(){
		try {
			// No overlay is shown for a null or finishing activity.
			if (null == mActivity || mActivity.isFinishing()){
				return;
			}
			if (null != loadingDialogView && loadingDialogView.isShowing()) {
				loadingDialogView.cancel();
				loadingDialogView = null;
			}
			loadingDialogView = new R2LoadingView(mActivity);
			loadingDialogView.setCancelable(false);
			loadingDialogView.setCanceledOnTouchOutside(false);
			loadingDialogView.show();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void cancelLoadingProgressDialog(){
		try {
			if (null != loadingDialogView && loadingDialogView.isShowing()) {
				loadingDialogView.cancel();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even when cancel threw or the overlay was not showing.
		loadingDialogView = null;
	}
	
}
