/*
 * Shows a full-screen web page for a third-party payment and reports the result through a
 * PayCallback. pay() stores the callback in a static field and launches the activity, passing the
 * URL and title text as extras. onCreate builds a title bar, a progress bar and a WebView in code,
 * then loads the URL. The page can end the flow through the JavaScript bridge, but the result is
 * delivered only when the current page passes a host check. The cancel icon and the back key
 * report -404 "cancelled". Each reported result goes through doCallback, which calls the stored
 * callback and then finishes the activity.
 */
package com.evrania.sdk.tppay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.tppay.callback.PayCallback;
import com.evrania.sdk.tppay.utils.LogUtil;
import com.evrania.sdk.tppay.utils.ResUtils;

import java.util.Locale;

import org.json.JSONObject;

public class PayActivity extends Activity {
	private static final String PAYMENT_URL = "paymenturl";
	private static final String PAYMENT_TYPE = "paymenttype";
	private WebView mWebView;
	private LinearLayout mainLayout;
    private RelativeLayout titlePanel;
    private TextView titleTv;
    private ImageView cancelIv;
    private ImageView deleteIv;
	/**
	 * Static, so it survives from the launching call to onCreate of the new instance. Each pay()
	 * call replaces it, and doCallback reads it.
	 */
	private static PayCallback cb;
	private ProgressBar mProgressBar;
	/**
	 * Set once the completion page has loaded; from then on the back key does nothing.
	 */
	private boolean isPendingOrCompleted;
	/**
	 * Kept so that callback() can compare the current page's scheme and authority with those of
	 * the page first loaded.
	 */
	private String requestUrl;
	
	public static void pay(Context context, String paymentUrl, String paymentType, PayCallback cb) {
		LogUtil.d("PayActivity pay() called");
		PayActivity.cb = cb;
		Intent payIntent = new Intent(context, PayActivity.class);
		payIntent.putExtra(PAYMENT_URL, paymentUrl);
		payIntent.putExtra(PAYMENT_TYPE, paymentType);
		// Needed because R2TPPayAPI passes the application context, and starting an activity from
		// a non-activity context requires a new task.
		payIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(payIntent);
	}

	/**
	 * Builds the view tree, sets it as content, then loads the payment URL. setupViews must run
	 * before loadUrl because it creates mWebView. A missing intent closes the activity without
	 * reporting anything to the callback.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("r2_sdk", "PayActivity - onCreate() called");
		mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		Intent intent = getIntent();
		if(intent == null) {
			finish();
			return;
		}
		
		String paymentType = intent.getStringExtra(PAYMENT_TYPE);
		requestUrl = intent.getStringExtra(PAYMENT_URL);
		// The payment type extra must be non-null, since setupViews upper-cases it for the title.
		setupViews(paymentType);
		setContentView(mainLayout);
		Log.e("r2_sdk", "PayActivity - requestUrl = " + requestUrl);
		mWebView.loadUrl(requestUrl);
	}

	/**
	 * Adds, in order, the title bar, a 3 dp progress bar and a WebView that fills the rest. Sizes
	 * go through dip2px so they scale with screen density.
	 */
	private void setupViews(String paymentType) {
		titlePanel = new RelativeLayout(this);
		titlePanel.setBackgroundColor(Color.parseColor("#DE3F05"));
		cancelIv = new ImageView(this);
        cancelIv.setBackgroundResource(ResUtils.getDrawableId(getBaseContext(), "r2_pay_return_arrow"));
        
        deleteIv = new ImageView(this);
        deleteIv.setBackgroundResource(ResUtils.getDrawableId(getBaseContext(), "r2_pay_cancel_icon"));
        // Each icon is 20 by 20 dp with 10 dp margins, so it takes up a 40 dp square, matching the
        // 40 dp height of the title bar.
        RelativeLayout.LayoutParams cancelIvLp = new RelativeLayout.LayoutParams(ResUtils.dip2px(getBaseContext(), 20), ResUtils.dip2px(getBaseContext(), 20));
        cancelIvLp.setMargins(ResUtils.dip2px(getBaseContext(), 10), ResUtils.dip2px(getBaseContext(), 10), ResUtils.dip2px(getBaseContext(), 10), ResUtils.dip2px(getBaseContext(), 10));
        cancelIv.setLayoutParams(cancelIvLp);
        cancelIv.setClickable(true);
        cancelIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow shares onBackPressed's logic: it walks WebView history first and
				// cancels only when no history is left.
				onBackPressed();
			}
		});
        
        RelativeLayout.LayoutParams deleteIvLp = new RelativeLayout.LayoutParams(ResUtils.dip2px(getBaseContext(), 20), ResUtils.dip2px(getBaseContext(), 20));
        deleteIvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteIvLp.setMargins(ResUtils.dip2px(getBaseContext(), 10), ResUtils.dip2px(getBaseContext(), 10), ResUtils.dip2px(getBaseContext(), 10), ResUtils.dip2px(getBaseContext(), 10));
        deleteIv.setLayoutParams(deleteIvLp);
        deleteIv.setClickable(true);
        // Unlike the back arrow, this icon cancels at once and ignores WebView history.
        deleteIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 执行取消支付的回调
				doCallback(-404, "cancelled");
			}
		});
        titleTv = new TextView(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTv.setLayoutParams(rlp);
        titleTv.setText(paymentType.toUpperCase(Locale.US));
        titleTv.setTextColor(Color.BLACK);
        titleTv.getPaint().setFakeBoldText(true);
        titlePanel.addView(cancelIv);
        titlePanel.addView(deleteIv);
        titlePanel.addView(titleTv);
        mainLayout.addView(titlePanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtils.dip2px(getBaseContext(), 40)));
        // Horizontal style with a max of 100, so the WebChromeClient's 0 to 100 progress values
        // map straight onto it.
        mProgressBar = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		mProgressBar.setBackgroundColor(Color.parseColor("#ffffffff"));
		mainLayout.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtils.dip2px(getBaseContext(), 3)));
		mWebView = new WebView(this);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		//不允许js使用file://继续访问
		webSettings.setAllowFileAccess(false);
		webSettings.setSupportMultipleWindows(true);
		// Raises the minimum font size by 8 above the WebView's default.
		webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);     
		//支持通过JS打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//开启DOMStorage缓存
		webSettings.setDomStorageEnabled(true);
		// wvClient and wcClient are field initializers, so both already exist when setupViews
		// runs.
		mWebView.setWebViewClient(wvClient);
		mWebView.setWebChromeClient(wcClient);
		// Exposes this activity to page scripts under the name R2CodaPaySdk. On current Android
		// versions only methods marked @JavascriptInterface, here callback, can be called from
		// JavaScript.
		mWebView.addJavascriptInterface(this, "R2CodaPaySdk");
		mainLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Once the completion page is showing, the back key is ignored. Before that it steps back
	 * through WebView history and cancels only from the first page.
	 */
	@Override
	public void onBackPressed() {
		//页面已跳转至订单完成页，不允许关闭
	    if(isPendingOrCompleted == true) return;
		if(mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			// 执行取消支付的回调
			doCallback(-404, "cancelled");
		}
	}
	
	/**
	 * Hands URLs starting with "sms" to an SMS app and lets the WebView load every other URL
	 * itself.
	 */
	public WebViewClient wvClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("r2_sdk", "shouldOverrideUrlLoading, url = " + url);
			// startsWith("sms") also matches the smsto scheme, which ACTION_SENDTO accepts as
			// well.
			if (url.startsWith("sms")) {
				//发短信操作。 
				Uri smsUri = Uri.parse(url);  
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);  
				try {
					startActivity(smsIntent);
				} catch (ActivityNotFoundException e) {
					Log.e("r2_sdk", "no app can send the sms - " + e.getLocalizedMessage());
				}
				// Returns true even when no SMS app exists, so the WebView never tries to load the
				// sms URL itself.
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("r2_sdk", "onPageStarted start to load - " + url);
			// Each new page restarts the bar at 0, and onPageFinished hides it again.
			if(mProgressBar != null) {
				mProgressBar.setVisibility(View.VISIBLE);
	            mProgressBar.setProgress(0);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("r2_sdk", "finish loading - " + url);
			if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
			// The path is matched by substring, so the scheme and any query string do not matter.
			// Hiding the title bar removes the back arrow and the cancel icon, and the flag blocks
			// the back key, so the user can no longer cancel from this activity's controls.
			if(url.contains("://m.vendor.example/codapay/Complete.php")) {
				isPendingOrCompleted = true; //订单已完成或被挂起
				titlePanel.setVisibility(View.GONE);
			}
		}
	};

	public WebChromeClient wcClient = new WebChromeClient() {
		
		@Override
    	public void onProgressChanged(WebView view, int newProgress) {
			if(mProgressBar != null) mProgressBar.setProgress(newProgress);
            if(newProgress == 100) {
            	Log.e("r2_sdk", "loading progress is done");
            }
        }
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			Log.e("r2_sdk", "onConsoleMessage = " + cm.message());
			// Returning true marks the message as handled, so the WebView's own console logging is
			// skipped.
			return true;
		}
    };
    
    /**
     * Page scripts call this on a WebView background thread, not the UI thread. JSON such as
     * {"code":0,"msg":"ok"} gives code 0 and message "ok". A null, empty or unparsable string
     * leaves -505 and "unknown", and a missing field falls back to the same default.
     */
    @JavascriptInterface
	public void callback(String status) {
    	int code = -505;
    	String msg = "unknown";
    	Log.e("r2_sdk", "R2PaySdk.callback called - " + status);
    	try {
    		if(status != null && !"".equals(status)) {
    			JSONObject result = new JSONObject(status);
    			code = result.optInt("code", -505);
    			msg = result.optString("msg", "unknown");
    			Log.i("r2_sdk", "CodaPay Return Result = [ code = " + code + ",msg = " + msg + "]");
    		}
    	} catch (Exception e) {
    		Log.e("r2_sdk", "R2PaySdk.callback called - " + e.getLocalizedMessage());
    		e.printStackTrace();
    	}
    	
		final int resultCode = code;
		final String resultMsg = msg;
		// Only a page of the payment site, or the order's completion page, may report the result.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// String.valueOf turns a null URL into the text "null", which parses to a Uri with
				// no scheme or host, so such a page fails both tests.
				Uri page = Uri.parse(String.valueOf(mWebView.getUrl()));
				Uri payment = Uri.parse(String.valueOf(requestUrl));
				if ("m.vendor.example".equals(page.getHost()) || (String.valueOf(page.getScheme()).equals(payment.getScheme())
						&& String.valueOf(page.getAuthority()).equals(payment.getAuthority()))) {
					doCallback(resultCode, resultMsg);
				}
			}
		});
	}
    
    /**
     * Passes the result to the stored callback, if one is set, and closes the activity. Code -404
     * marks a cancel and -505 a script result that could not be read.
     */
    public void doCallback(int code, String msg) {
    	Log.d("r2_sdk", "code = " + code + ", msg = " + msg);
    	if(cb != null) cb.callback(code, msg);
    	finish();
	}
    
	/**
	 * Only defers to Activity; no state is saved or restored across stop and start.
	 */
	@Override
    public void onStart() {
    	super.onStart();
    }
    
    @Override
	public void onStop() {
    	super.onStop();
    }
}
