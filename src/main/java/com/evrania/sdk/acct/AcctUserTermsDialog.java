/*
 * Shows the user terms page in a full-screen dialog that the back key and outside taps cannot
 * dismiss, so only the agree button closes it. open() shows the dialog and then loads, into the
 * WebView, the URL named by a string resource. A rotating image stands in for the page until
 * WebChromeClient reports 100% progress. Clicking agree cancels the dialog and reports code 200
 * with "success" to the AcctCallback.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;

public class AcctUserTermsDialog extends Dialog implements android.view.View.OnClickListener {

	private int mLayoutId = 0;
	private int tempId;
	
	private TextView titleTv;
	private ImageView progressImgView;
	private WebView webview;
	private Button agreeBtn;
	
	private String terms_url = "";
	private RotateAnimation anim = null;
	private AcctCallback callback;
	
	public Activity mActivity;
	public Context mContext;
	
	
	public AcctUserTermsDialog(Activity activity, AcctCallback callback) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mActivity = activity;
		mContext = activity.getBaseContext();
		this.callback = callback;
		
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initView();
	}
	
	public void initView() {
		mLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_user_terms_view");
		setContentView(mLayoutId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_title_tv");
		titleTv = (TextView) findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_progress_iv");
		progressImgView = (ImageView) findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_wv");
		webview = (WebView) findViewById(tempId);
		
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed inside the page loads in this same WebView, and returning
				// true keeps the system from handing it to another app.
				view.loadUrl(url);
				return true;
		    }
		});
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Progress can reach 100 more than once, for example after following a link, and
				// each time the spinner is stopped and hidden and the page shown.
				if(progress == 100) {
					progressImgView.clearAnimation();
					progressImgView.setVisibility(View.GONE);
					webview.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, progress);
			}
		});
		
		tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_agree_bt");
		agreeBtn = (Button) findViewById(tempId);
		agreeBtn.setOnClickListener(this);
	}
	
	private void loadUrl() {
		terms_url = getUserTermsUrl();
		// A null or empty URL loads nothing and leaves the spinner unstarted.
		if(terms_url != null && !"".equals(terms_url)) {
			webview.setVisibility(View.GONE);
			progressImgView.setVisibility(View.VISIBLE);
			progressImgView.startAnimation(getRotateAnimation());
			webview.loadUrl(terms_url);
		}
	}
	
	/**
	 * Configure progress image
	 * @return
	 */
	private RotateAnimation getRotateAnimation() {
  	// Built once and reused: a full turn around the image centre every 1500 ms at constant speed,
  	// restarting without end.
  	if(anim == null) {
  		anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
  		anim.setDuration(1500);
  		anim.setInterpolator(new LinearInterpolator());
  		anim.setStartOffset(-1);
  		anim.setRepeatMode(Animation.RESTART);
  		anim.setRepeatCount(Animation.INFINITE);					// repeat forever
  	}
  	return anim;
	}
	
	public void open() {
		// show() is skipped when the activity is null or finishing, but loadUrl still runs on the
		// unshown dialog.
		if(mActivity != null && !mActivity.isFinishing()) {
			this.show();
		}
		loadUrl();
	}
	
	public void onClick(View v) {
		// Only agreeBtn is registered with this listener, so any click here means the terms were
		// accepted.
		this.cancel();
		if(callback != null) {
			callback.onCompleted(200, "success");
		}
	}

	public String getUserTermsUrl() {
		// The URL is looked up by resource name through ResourceIdUtil and logged before it is
		// returned.
		int stringId = ResourceIdUtil.getStringId(mContext, "rt_acct_user_terms_url");
		String terms_url = mContext.getString(stringId);
		R2Logger.i("user_terms_url => " + terms_url);
		return terms_url;
	}
	
	public void cancel() {
		// Any exception from Dialog.cancel is printed and swallowed, so onClick still reaches the
		// callback.
		try {
			super.cancel();
		} catch (Exception e) {	
			e.printStackTrace();
		}
	}
	
	
}
