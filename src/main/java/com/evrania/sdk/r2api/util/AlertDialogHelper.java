/*
 * Shows a bare loading dialog: a centered spinner inside a transparent, full-size frame, added to
 * a freshly shown AlertDialog and returned so the caller can dismiss it.
 */
package com.evrania.sdk.r2api.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AlertDialogHelper {

	public static AlertDialog show(Activity activity) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,  
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		FrameLayout frameLayout = new FrameLayout(activity.getApplicationContext());
		frameLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));

		ProgressBar progressBar = new ProgressBar(activity.getApplicationContext());
		progressBar.setLayoutParams(params);

		frameLayout.addView(progressBar);

		final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		// Touches outside do not close the dialog, but it stays cancelable with the back key.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

		alertDialog.addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));

		return alertDialog;
	}
}
