/*
 * Shows a full-screen translucent dialog holding one indeterminate spinner, tinted with a fixed
 * color and centered over a transparent background. The constructor builds the whole view tree at
 * once: initView makes the FrameLayout, the centered wrap-content params and the tinted
 * ProgressBar, then sets them as content. The owning activity is kept so that canShow can report
 * whether showing the dialog still makes sense.
 */
package com.evrania.sdk.tppay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingView extends Dialog {
	/**
	 * Read only by canShow; the dialog window itself is bound to the activity through the super
	 * call.
	 */
	private Activity mAct;

	public LoadingView(Activity act, boolean isFirst) {
		super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		this.mAct = act;
		// 初始化界面
		initView(act.getApplicationContext(), isFirst);
	}

	/**
	 * Returns false once the activity is null or finishing, so callers should check it before
	 * calling show().
	 */
	public boolean canShow() {
		return (mAct != null) && !mAct.isFinishing();
	}

	/**
	 * 初始化界面
	 * 
	 * @param context
	 * @param isFirst
	 */
	private void initView(Context context, boolean isFirst) {
		// 触摸对话框之外的区域不可关闭对话框
		this.setCanceledOnTouchOutside(false);
		// 设置对话框可通过返回键关闭
		this.setCancelable(true);

		FrameLayout layout = buildLayout(context);
		FrameLayout.LayoutParams params = buildLayoutParams();
		layout.addView(buildLoadingView(context), params);

		this.setContentView(layout);
	}

	private ProgressBar buildLoadingView(Context context) {
		ProgressBar loadingBar = new ProgressBar(context);
		// SRC_IN replaces the color of the drawable's opaque pixels while keeping the spinner's
		// shape.
		loadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#DE3F05"), PorterDuff.Mode.SRC_IN);

		return loadingBar;
	}

	private FrameLayout.LayoutParams buildLayoutParams() {
		// The spinner keeps its natural size.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Center gravity inside the full-screen FrameLayout places the spinner in the middle of
		// the screen.
		params.gravity = Gravity.CENTER;
		return params;
	}

	private FrameLayout buildLayout(Context context) {
		FrameLayout layout = new FrameLayout(context);
		// 设置背景颜色
		layout.setBackgroundColor(Color.TRANSPARENT);
		return layout;
	}

}
