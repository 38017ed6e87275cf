/*
 * Shows a full-screen translucent dialog holding only a centered, tinted spinner on a transparent
 * background. The two factory methods differ only in whether the back key can cancel it. Touching
 * outside never dismisses it, and show does nothing once the owning activity is finishing.
 */
package com.evrania.sdk.facebook.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingView extends Dialog
{

	public static LoadingView initView(Activity activity) 
	{
		return new LoadingView(activity, false);
	}

    public static LoadingView initCancelableView(Activity activity)
    {
        return new LoadingView(activity, true);
    }

    @Override
    public void show()
    {
        // Skips showing when the activity is null or finishing, because a dialog cannot be
        // attached to a window that is being torn down.
        if( mAct != null && !mAct.isFinishing() ){
            super.show();
        }
    }

	private Activity mAct;
	private LoadingView(Activity act, boolean isCancelable)
	{
		super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mAct = act;
		// Views are built with the application context, while the dialog itself is bound to the
		// activity passed in.
		initView(act.getApplicationContext(), isCancelable);
	}

	private void initView( Context context, boolean isCancelable )
	{
        setCanceledOnTouchOutside(false);
        setCancelable(isCancelable);
		
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(Color.TRANSPARENT);
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		param.gravity = Gravity.CENTER;
		
		ProgressBar pb = new ProgressBar(context);
		// Tints only the spinner's indeterminate drawable with a fixed color, so the bar shows
		// that color regardless of the theme.
		pb.getIndeterminateDrawable().setColorFilter(Color.parseColor("#DE3F05"), PorterDuff.Mode.SRC_IN);

		root.addView( pb , param );

		this.setContentView(root);
	}

}
