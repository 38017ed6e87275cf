/*
 * Provides a reusable confirm/cancel alert with its close icon hidden. After construction the
 * caller sets the message and configures each button's visibility and click listener, then opens
 * the dialog. Any button click first cancels the alert and only then runs the caller's listener.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.ResourceIdUtil;

/**
 * 提供默认alert dialog, 可以配置提示信息, 绑定确定和取消按钮, 可以隐藏或显示确定和取消按钮;
 * 点击按钮后, 此对话框默认回先cancel掉, 再执行对应方法;
 */
public class AcctAlertDialog extends AcctBaseDialog implements View.OnClickListener{
  
  private int tempId;
  private RelativeLayout alertRootLayout;
  private TextView alertMsgTv;
  private Button confirmBtn;
  private Button cancelBtn;
  
  /**
   * Stay null until configured; a button without a listener only closes the alert.
   */
  private View.OnClickListener onConfirmBtnClickedListener = null;
  private View.OnClickListener onCancelBtnClickedListener = null;

  public AcctAlertDialog(Activity activity) {
    super(activity);
    
    initCurrentView();
  }
  
  @Override
  public void initCurrentView() {
    
    int layoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_alert_view");
    alertRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(layoutId, rootRelativeLayout, false);
    rootRelativeLayout.addView(alertRootLayout);
    
    
    tempId = ResourceIdUtil.getId(mContext, "rt_acct_alert_msg_tv");
    alertMsgTv = (TextView) findViewById(tempId);
    
    tempId = ResourceIdUtil.getId(mContext, "rt_acct_alert_confirm_bt");
    confirmBtn = (Button) findViewById(tempId);
    confirmBtn.setOnClickListener(this);
    
    tempId = ResourceIdUtil.getId(mContext, "rt_acct_alert_cancel_bt");
    cancelBtn = (Button) findViewById(tempId);
    cancelBtn.setOnClickListener(this);
    
    this.hideCloseIcon();
    
  }
  
  /**
   * 设置警告信息;
   * @param msg
   */
  public void setAlertMsg(String msg) {
    // Does nothing if the message view was not found in the layout.
    if(alertMsgTv != null) {
      alertMsgTv.setText(msg);
    }
  }
  
  /**
   * 配置确定按钮, 显示还是隐藏, 以及当确定按钮被点击时, 需要使用者执行的操作;
   * @param isBtnShown
   * @param onConfirmBtnClickedListener
   */
  public void configureConfirmBtn(boolean isBtnShown, View.OnClickListener onConfirmBtnClickedListener) {
    //hidden or visible confirm btn...
    if(isBtnShown) {
      confirmBtn.setVisibility(View.VISIBLE);
    }else {
      confirmBtn.setVisibility(View.GONE);
    }
    
    // A null listener leaves any earlier one in place rather than clearing it; visibility is
    // applied either way.
    if(onConfirmBtnClickedListener != null) {
      this.onConfirmBtnClickedListener = onConfirmBtnClickedListener;
    }
  }
  
  /**
   * 配置取消按钮, 显示还是隐藏, 以及当取消按钮被点击时, 需要使用者执行的操作;
   * @param isBtnShown
   * @param onCancelBtnClickedListener
   */
  public void configureCancelBtn(boolean isBtnShown, View.OnClickListener onCancelBtnClickedListener) {
    //hidden or visible cancel btn...
    if(isBtnShown) {
      cancelBtn.setVisibility(View.VISIBLE);
    }else {
      cancelBtn.setVisibility(View.GONE);
    }
    
    if(onCancelBtnClickedListener != null) {
      this.onCancelBtnClickedListener = onCancelBtnClickedListener;
    }
  }
  
  /**
   * Cancelling first means a listener that opens another dialog or restores a parent does so after
   * this alert is gone.
   */
  @Override
  public void onClick(View v) {
    
    //先cancel掉当前对话框...
    this.cancel();
    
    if(v == confirmBtn) {
      if(onConfirmBtnClickedListener != null) {
        onConfirmBtnClickedListener.onClick(v);
      }
      
    }else if(v == cancelBtn) {
      if(onCancelBtnClickedListener != null) {
        onCancelBtnClickedListener.onClick(v);
      }
    }
    
  }

}
