/*
 * Shows a choice dialog that inflates its layout by resource name, lists the given strings as
 * centered text rows, and reports the confirm or cancel button through an OnChoiceListener. While
 * adding rows, the constructor measures each one without constraints and keeps the widest.
 * setDialogWidth then adds a fixed dip margin to that width and caps the result at 70% of the
 * screen width. The listener can be set after construction; clicks before then do nothing.
 */
package com.evrania.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.DimensionUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;

/**
 * 登录选择dialog
 * 
 */
public class LoginChoiceDialog extends Dialog implements View.OnClickListener {
	public View mainView;
	private LinearLayout dialogContent;
	private Button confirmButton, cancelButton;
	public OnChoiceListener onChoiceListener;

	/**
	 * Horizontal margin in dip added to the widest row when sizing the window. It is public and
	 * not final, so changing it affects dialogs built afterwards.
	 */
	public static int SPACE_IN_DIP = 20;

	/**
	 * values holds the display texts, one centered row per entry.
	 */
	public LoginChoiceDialog(Context context, String[] values) {
		super(context, ResourceIdUtil.getStyleId(context, "r2_base_dialog_style"));
		mainView = LayoutInflater.from(context).inflate(ResourceIdUtil.getLayoutId(context, "r2_login_login_choice_view"), null);
		setContentView(mainView);
		// The back key does not dismiss the dialog; the user must press one of the buttons.
		setCancelable(false);

		// These lookups must follow setContentView, because findViewById searches the dialog's
		// content view.
		dialogContent = (LinearLayout) findViewById(ResourceIdUtil.getId(context, "r2_base_dialog_content"));
		confirmButton = (Button) findViewById(ResourceIdUtil.getId(context, "r2_login_dialog_confirm_btn"));
		cancelButton = (Button) findViewById(ResourceIdUtil.getId(context, "r2_login_dialog_cancel_btn"));
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// 动态的设置内容
		int dialogWidth = 0;
		// With null or empty values no rows are added, and the window keeps the width given by its
		// style.
		if (values != null && values.length > 0) {
			TextView[] valueViews = new TextView[values.length];
			int len = valueViews.length;
			for (int i = 0; i < len; i++) {
				valueViews[i] = new TextView(context);
				valueViews[i].setText(values[i]);
				valueViews[i].setTextColor(Color.parseColor("#ff626262"));
				valueViews[i].setTextSize(18);
				valueViews[i].setGravity(Gravity.CENTER);
				
				// Each row is measured before it is added to the content.
				int curWidth = getViewWidth(valueViews[i]);
				dialogWidth = curWidth > dialogWidth ? curWidth : dialogWidth;
				addViewToContent(valueViews[i]);
			}
		
			if (dialogWidth != 0) {
				setDialogWidth(dialogWidth);
			}
		}

	}

	public void addViewToContent(View view) {
		dialogContent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 计算控件的宽度
	 * 
	 * @param view
	 * @return
	 */
	public int getViewWidth(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		// The measure specs impose no limit, so this is the text's natural width plus 5 px of
		// slack.
		return view.getMeasuredWidth() + 5;
	}

	public void setDialogWidth(int maxWidth) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Example: a widest row of 300 px plus 20 dip at density 2 (40 px) gives 340 px.
		params.width = maxWidth + DimensionUtil.dip2px(getContext(), SPACE_IN_DIP);

		// 根据屏幕大小决定
		int screenWidth = DimensionUtil.getScreenWidth(getContext());
		// On a 400 px-wide screen the cap is 280, so 340 becomes 280.
		if (params.width > screenWidth * 0.7) {
			params.width = (int) (screenWidth * 0.7);
		}
	}

	public void setOnChoiceListener(OnChoiceListener l) {
		this.onChoiceListener = l;
	}

	@Override
	public void onClick(View view) {
		// Buttons are matched by identity with the clicked view. The dialog is not dismissed here,
		// so the listener has to do that if it should close.
		if (confirmButton == view) {
			// 确定
			if (onChoiceListener != null) {
				onChoiceListener.onConfirm();
			}
		} else if (cancelButton == view) {
			// 取消
			if (onChoiceListener != null) {
				onChoiceListener.onCancel();
			}
		}
	}

	public interface OnChoiceListener {
		void onConfirm();

		void onCancel();
	}

}
