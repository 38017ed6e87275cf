/*
 * Shows a modal, full-screen translucent dialog that holds only a centered, tinted, indeterminate
 * progress spinner.
 */
package com.evrania.sdk.google.iab.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading view
 */
public class R2LoadingView extends Dialog {

	public R2LoadingView(Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		initView(activity.getApplicationContext());
	}

	private void initView(Context context) {
		// Touches outside the dialog do not dismiss it. The layout is built in code on the
		// application context, so it needs no layout resources.
		setCanceledOnTouchOutside(false);
		FrameLayout rootView = new FrameLayout(context);
		rootView.setBackgroundColor(Color.TRANSPARENT);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		ProgressBar progressBar = new ProgressBar(context);
		Drawable drawable = progressBar.getIndeterminateDrawable();
		// SRC_IN keeps the spinner's shape while replacing its color with the fixed tint.
		drawable.setColorFilter(Color.parseColor("#DE3F05"),
				PorterDuff.Mode.SRC_IN);
		rootView.addView(progressBar, layoutParams);
		setContentView(rootView);
	}

}
