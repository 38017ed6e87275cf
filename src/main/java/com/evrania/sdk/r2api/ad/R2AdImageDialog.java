/*
 * Shows a server-chosen promotional image in a dialog and reports to an R2AdCallback when it
 * closes. Construction inflates the layout, starts an 8-second timeout and fetches ad info for the
 * game id on a worker thread. handleResponse builds an R2AdImage from the reply, and all view
 * changes are posted through a Handler tied to the thread that built the dialog. showAdImage sizes
 * the window from the reported image size and shows it, and every failure path calls cancel().
 * Cancellation passes through onAdsFinishShowing, which stops the timer, sets
 * isDialogCancelledAlready and calls onCancel on the callback at most once per dialog.
 */
package com.evrania.sdk.r2api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.MetadataHelper;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("all")
public class R2AdImageDialog extends Dialog implements View.OnClickListener {
	public Activity ACT = null;
	/**
	 * Starts at 1, which obtainGameId keeps as the fallback when the metadata value is not a
	 * number.
	 */
	public volatile int GAME_ID = 1; 
	public R2AdCallback adCallback = null;
	/**
	 * Set only by onAdsFinishShowing; every later step, posted runnable and click checks it and
	 * does nothing once it is true.
	 */
	public boolean isDialogCancelledAlready = false; 
	public R2AdImage AD_IMAGE = null;
	/**
	 * Starting size, 500x500, used before the server reports the real dimensions; both are shrunk
	 * by processImageSize and later replaced in showAdImage.
	 */
	public int adImageWidthInPx = 500; 
	public int adImageHeightInPx = 500; 
	
	private int mainContentId,loadingLayoutId,progressBarId,adMainContentFramelayoutId,
			showNoMoreLayoutId,checkImageId,checkTextViewId, cancelRelativeLayoutId,cancelLayoutId,adImageId;
	
	private View mainContent = null;
	private RelativeLayout loadingLayout,cancelRelativeLayout,showNoMoreLayout;
	private LinearLayout cancelLayout;
	private FrameLayout adMainContentFramelayout;
	private ImageView checkImage,adImage;
	
	public TextView checkTextView;

	private Handler handler = null;
	/**
	 * Tracks the "show no more" toggle so onClick knows which drawable and timestamp to write
	 * next.
	 */
	private boolean checked = false; 
	private Thread thread = null;
	
	/**
	 * Timeout in milliseconds (8000) from startTheTimer until onTimesUp cancels a dialog that has
	 * no reply yet.
	 */
	public final static int LONGEST_WAITING_TIMESTAMP = 1000 * 8; 
	private Timer timer = null;
	private TimerTask task = null;
	private ProgressBar progressBar = null;
	
	/**
	 * Building the dialog starts the network request, so it must run on a thread with a Looper, or
	 * creating the Handler fails and the dialog cancels itself.
	 */
	public R2AdImageDialog(Activity activity, R2AdCallback callback) {
		super(activity, R2AdUtils.getStyleId(activity.getBaseContext(),
				"rt_ad_img_dialog_style"));
		ACT = activity;
		GAME_ID = obtainGameId(activity.getBaseContext());
		adCallback = callback;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setCustomDialog();
	}

	/**
	 * A null callback does nothing, and a null activity reports onCancel at once; otherwise the
	 * dialog is built on the UI thread, so its Handler posts to the main looper.
	 */
	public static void showWithCallback(final Activity topActivity,final R2AdCallback cb) {
		if (cb == null) {
			return;
		}
		if (topActivity == null) {
		    cb.onCancel();
		    return;
		}
		topActivity.runOnUiThread(new Runnable() {
			public void run() {
			    final R2AdImageDialog dialog = new R2AdImageDialog(topActivity,cb);
				dialog.show();
			}
		});
	}

	/**
	 * Integer.parseInt throws on null or non-numeric text, and the catch then keeps the current
	 * GAME_ID, 1 at construction.
	 */
	private int obtainGameId(final Context appContext) {
        int result = GAME_ID;
        String gameIdStr = MetadataHelper.getGameId(appContext);
        try {
            result = Integer.parseInt(gameIdStr);
        } catch (Exception e) {
            result = GAME_ID;
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * The content view must be set before any findViewById lookup, and the timer is started before
	 * the fetch so the timeout covers the whole request.
	 */
	private void setCustomDialog() {
		mainContentId = R2AdUtils.getLayoutId(getContext(),"rt_ad_img_dialog");
		mainContent = LayoutInflater.from(getContext()).inflate(mainContentId,null);
		setContentView(mainContent);
		// Example: on a 480-pixel-wide screen the limit is 430, so 500x500 becomes 430x430 before
		// the window is sized.
		processImageSize(); 
		setDialogSize(adImageWidthInPx,adImageHeightInPx); 
		// Dialog.cancel() triggers this listener, so every cancel() in this class ends in
		// onAdsFinishShowing.
		setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				onAdsFinishShowing();
			}
		});
		loadingLayoutId = R2AdUtils.getId(getContext(),"rt_ad_load_layout");
		loadingLayout = (RelativeLayout) findViewById(loadingLayoutId);
		// The loading view, the progress bar and the ad content stay hidden until a reply arrives,
		// so only the empty dialog frame shows while waiting.
		loadingLayout.setVisibility(View.GONE);
		
		progressBarId = R2AdUtils.getId(getContext(),"rt_ad_load_progress_bar");
		progressBar = (ProgressBar) findViewById(progressBarId);
		progressBar.setVisibility(View.GONE);
		
		adMainContentFramelayoutId = R2AdUtils.getId(getContext(),"rt_ad_maincontent_layout");
		adMainContentFramelayout = (FrameLayout) findViewById(adMainContentFramelayoutId);
		adMainContentFramelayout.setVisibility(View.GONE);
		
		showNoMoreLayoutId = R2AdUtils.getId(getContext(),"rt_ad_show_no_more_layout");
		showNoMoreLayout = (RelativeLayout) findViewById(showNoMoreLayoutId);
		
		
		checkImageId = R2AdUtils.getId(getContext(),"rt_ad_check_iv");
		checkImage = (ImageView) findViewById(checkImageId);
		// Resetting the flag together with the unchecked drawable keeps the toggle state and its
		// image in agreement.
		checked = false;
		checkImage.setImageResource(R2AdUtils.getDrawableId(getContext(),"rt_ad_unchecked"));
		checkImage.setClickable(true);
		checkImage.setOnClickListener(this);
		
		checkTextViewId = R2AdUtils.getId(getContext(),"rt_ad_check_tv");
		checkTextView = (TextView) findViewById(checkTextViewId);
		
		cancelRelativeLayoutId = R2AdUtils.getId(getContext(),"rt_ad_cancel_relativelayout"); 
		cancelRelativeLayout = (RelativeLayout) findViewById(cancelRelativeLayoutId);
		
		cancelLayoutId = R2AdUtils.getId(getContext(),"rt_ad_cancel_layout"); 
		cancelLayout = (LinearLayout) findViewById(cancelLayoutId);
		cancelLayout.setClickable(true);
		cancelLayout.setOnClickListener(this);
		adImageId = R2AdUtils.getId(getContext(),"rt_ad_image_view");
		adImage = (ImageView) findViewById(adImageId);
		adImage.setClickable(true);
		adImage.setOnClickListener(this);
		adImage.setScaleType(ImageView.ScaleType.FIT_XY);

		try {
			Log.i("rt_sdk", "R2AdImageDialog created in the thread = "+Thread.currentThread().getId());
			handler = new Handler();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("rt_sdk", "failed to create the handler");
			handler = null;
		}
		// Without a Handler no later UI update could be posted, so the dialog cancels and neither
		// the timer nor the request is started.
		if (handler==null) {
			cancel();
		} else {
			startTheTimer(); 
			retrieveAdImageInfo();  
		}
	}

	/**
	 * Runs the request off the UI thread; handleResponse then runs on this worker thread, not on
	 * the UI thread.
	 */
	public void retrieveAdImageInfo() {
		thread = new Thread(new Runnable() {
			public void run() {
				String json = R2AdUtils.retrieveAdImageInfo(""+GAME_ID);
				handleResponse(json);
			}
		});
		thread.start();
	}

	/**
	 * The timer stops first, so the timeout cannot fire while the image itself is loading. An
	 * empty or null reply cancels. A reply builds an ad only when status is 1 and imageUrl is
	 * non-null; imageUrl is null only when the reply has no "data" object.
	 */
	public void handleResponse(String jsonStr) {
		stopTheTimer(); 
		if (TextUtils.isEmpty(jsonStr)) {
			cancel();
			return;
		}
		R2AdResponse responseObj = new R2AdResponse();
		responseObj.initWithJsonString(jsonStr);
		if (responseObj.status == 1 && responseObj.imageUrl != null) {
			AD_IMAGE = new R2AdImage(getContext(), responseObj.imageUrl);
			AD_IMAGE.linkUrl = responseObj.imageLinkUrl;
			AD_IMAGE.width = responseObj.width;
			AD_IMAGE.height = responseObj.height;
			AD_IMAGE.showingIt = true;
		} else {
			AD_IMAGE = null;
		}
		if (AD_IMAGE != null) {
			if (!AD_IMAGE.isCached()) {
				// The progress view appears only when the image is not yet cached locally, before
				// the load is started.
				showLoadingImageProgress();
			}
			AD_IMAGE.loadImageAndSaveLocallyIfNeeded();
		}
		// Any reply that passes the empty check reaches showAdImage, which cancels when AD_IMAGE
		// is null.
		if (!isDialogCancelledAlready) {
			showAdImageInThread(); 
		}
	}

	/**
	 * Posted to the Handler because this is called from the worker thread in handleResponse.
	 */
	public void showLoadingImageProgress() {
		if (isDialogCancelledAlready) {
			return;
		}
		if (handler == null) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				loadingLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}
		});
	}

	private void showAdImageInThread() {
		if (isDialogCancelledAlready) {
			return;
		}
		if (handler == null) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				showAdImage();
			}
		});
	}

	/**
	 * Runs on the Handler thread. Each check below cancels the dialog: no ad, no local file path,
	 * a non-positive width or height, needToShowIt returning false, or a file that does not decode
	 * to a bitmap.
	 */
	public void showAdImage() {
		if (isDialogCancelledAlready) { 
			return;
		}
		if (AD_IMAGE == null) {
			cancel();
			return;
		}
		
		if (AD_IMAGE.localSavedPath == null
				|| AD_IMAGE.localSavedPath.length()<=0) {
			cancel();
			return;
		}
		
		if (AD_IMAGE.width<=0 || AD_IMAGE.height<=0) {
			Log.e("r2_sdk", "no size info for the ad image is provided");
			cancel();
			return;
		}
		
		if (!AD_IMAGE.needToShowIt()) {
			cancel();
			return;
		}
		
		Bitmap bitmap = BitmapFactory.decodeFile(AD_IMAGE.localSavedPath);
		if (bitmap==null) {
			Log.e("r2_sdk", "failed to create the bitmap");
			cancel();
			return;
		}
		
		// The dialog is dismissed while its size and content change, and show() at the end
		// displays it again.
		dismiss();
		// The server size is doubled, then fitted: 300x200 becomes 600x400, and on a
		// 480-pixel-wide screen processImageSize turns that into 430x286.
		adImageWidthInPx = AD_IMAGE.width * 2; 
		adImageHeightInPx = AD_IMAGE.height * 2; 
	
		processImageSize(); 
		setDialogSize(adImageWidthInPx, adImageHeightInPx); 
		adImage.setClickable(true);
		adImage.setScaleType(ImageView.ScaleType.FIT_XY);
		adImage.setImageBitmap(bitmap);
		// The image view fills the width and takes the computed height, and FIT_XY stretches the
		// bitmap to that box.
		adImage.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,adImageHeightInPx));
		loadingLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		adMainContentFramelayout.setVisibility(View.VISIBLE);
		// Raised above the ad image so the "show no more" toggle and the close control draw over
		// it.
		showNoMoreLayout.bringToFront();
		cancelRelativeLayout.bringToFront();
		show();
	}
	/**
	 * Only the width is limited, to screen width minus 50, and the height is scaled by the same
	 * ratio; the +0.1 terms make the division use doubles. Sizes already inside the limit are left
	 * unchanged.
	 */
	public void processImageSize() {
		int maxAdImageWidth = R2AdUtils
				.getScreenWidth(getContext()) - 50; 
		if (adImageWidthInPx > maxAdImageWidth) {
			// scale the height by the same ratio as the width
			adImageHeightInPx = (int) (adImageHeightInPx
					* ((maxAdImageWidth + 0.1) / (adImageWidthInPx + 0.1)));
			adImageWidthInPx = maxAdImageWidth;
		}
		Log.e("r2_sdk", "after called processImageSize -> " + "width="
				+ adImageWidthInPx + "," + "height=" + adImageHeightInPx);
	}
	/**
	 * The parameters hide the fields of the same name. Each dimension is clamped to the screen
	 * size minus 50 and written into the window's attribute object; a zero or negative size leaves
	 * the attributes untouched.
	 */
	public void setDialogSize(final int adImageWidthInPx,
			final int adImageHeightInPx) {
		if (adImageWidthInPx <= 0 || adImageHeightInPx <= 0) {
			return;
		}
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams layoutPara = dialogWindow.getAttributes();
		int maxWidth = R2AdUtils.getScreenWidth(getContext()) - 50;
		int maxHeight = R2AdUtils.getScreenHeight(getContext()) - 50;
		Log.e("r2_sdk", "maxw = " + maxWidth + "," + "maxh = " + maxHeight);
		if (adImageWidthInPx > maxWidth) {
			layoutPara.width = maxWidth;
		} else {
			layoutPara.width = adImageWidthInPx;
		}
		if (adImageHeightInPx > maxHeight) {
			layoutPara.height = maxHeight;
		} else {
			layoutPara.height = adImageHeightInPx;
		}
		Log.e("r2_sdk", "now,dialog width = " + layoutPara.width + ","
				+ "height = " + layoutPara.height);
	}

	/**
	 * Repeat calls stop the timer again but return before the callback. Clearing ACT stops later
	 * image clicks from opening links.
	 */
	public void onAdsFinishShowing() {
		Log.e("r2_sdk", "onAdsFinishShowing() called");
		stopTheTimer(); 
		if (isDialogCancelledAlready) {
			return;
		}
		isDialogCancelledAlready = true; 
		ACT = null;
		if (adCallback != null) {
			adCallback.onCancel();
		}
	}

	@Override
	public void onClick(View v) {
		if (isDialogCancelledAlready) {
			return;
		}
		int viewId = v.getId();
		if (adImage != null && v == adImage) {
			if (AD_IMAGE != null && AD_IMAGE.linkUrl != null
					&& !"".equalsIgnoreCase(AD_IMAGE.linkUrl)
					&& ACT != null) {
				if (AD_IMAGE.linkUrl.startsWith("http:")
						|| AD_IMAGE.linkUrl.startsWith("https:")) { 
					Uri uri = Uri.parse(AD_IMAGE.linkUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					ACT.startActivity(intent);
				}
			}
		} else if (viewId == cancelLayoutId) {
			cancel();
		} else if (viewId == checkImageId) {
			try {
				// Checking stores the current time in seconds under the image's name, and
				// unchecking stores 1. Any exception, for example from a null AD_IMAGE, is caught
				// before checked flips, so the flag stays unchanged.
				if (!checked) { 
					checkImage.setImageResource(R2AdUtils.getDrawableId(getContext(),"rt_ad_checked"));
					R2AdUtils.saveLatestTimestampForShowingAdImage(getContext(),
							AD_IMAGE.originalImageName,
							R2AdUtils.getNowTimestamp());
				} else { 
					checkImage.setImageResource(R2AdUtils.getDrawableId(getContext(),"rt_ad_unchecked"));
					R2AdUtils.saveLatestTimestampForShowingAdImage(getContext(),AD_IMAGE.originalImageName, 1);
				}
				checked = !checked;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the Timer's thread, so cancellation is posted to the Handler. The flag is checked
	 * again there because the dialog may have closed before the post runs.
	 */
	public void onTimesUp() {
		Log.e("r2_sdk", "onTimesUp CALLED");
		if (isDialogCancelledAlready) {
			return;
		}

		if (handler != null) {
			handler.post(new Runnable() {
				public void run() {
					if (!isDialogCancelledAlready)
						cancel();
				}
			});
		}
	}

	/**
	 * Replaces any earlier timer so only one timeout is pending. Timer(true) uses a daemon thread,
	 * and the task fires once after LONGEST_WAITING_TIMESTAMP.
	 */
	public void startTheTimer() {
		Log.i("r2_sdk", "startTheTimer called");
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
		if (task!=null) {
			task = null;
		}
		task = new TimerTask(){
			public void run() {
				onTimesUp();
			}
		};
		timer = new Timer(true);
		timer.schedule(task, LONGEST_WAITING_TIMESTAMP);
	}


	/**
	 * Called from handleResponse and onAdsFinishShowing; once timer is null, further calls only
	 * log.
	 */
	public void stopTheTimer() {
		Log.i("r2_sdk", "stopTheTimer called");
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
	}
}
