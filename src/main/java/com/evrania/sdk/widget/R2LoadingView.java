/*
 * Shows a full-screen translucent dialog holding one indeterminate spinner, tinted with a fixed
 * color and centered over a transparent background, all built in the constructor. Unlike
 * LoadingView, it keeps no reference to the activity and does not set its own cancelable flag.
 */
package com.evrania.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class R2LoadingView extends Dialog {

	public R2LoadingView(Activity context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// 初始化界面
		initView(context.getBaseContext());
	}

	/**
	 * 初始化界面
	 * @param context
	 */
	private void initView(Context context) {
		//触摸对话框之外的区域不可关闭对话框
		this.setCanceledOnTouchOutside(false);

		FrameLayout layout = new FrameLayout(context);
		//设置背景颜色
		layout.setBackgroundColor(Color.TRANSPARENT);

		// WRAP_CONTENT keeps the spinner at its natural size.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Center gravity in the full-screen FrameLayout puts the spinner in the middle of the
		// screen.
		params.gravity = Gravity.CENTER;

		ProgressBar loadingBar = new ProgressBar(context);
		// SRC_IN tints the spinner's opaque pixels and leaves its shape unchanged.
		loadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#DE3F05"), PorterDuff.Mode.SRC_IN);
		layout.addView(loadingBar, params);

		this.setContentView(layout);
	}

}
