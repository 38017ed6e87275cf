/*
 * Collects an email and password, enabling the register button only while the terms check icon is
 * ticked. On a click it normalises the input, validates it, and runs `R2Register` asynchronously
 * behind a progress dialog. On success it updates login info, saves the token, closes itself and
 * reports 200 with the login data. Closing or pressing back reports -1 instead.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrania.sdk.R2Register;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class AccountRegDialog extends AcctBaseDialog implements View.OnClickListener{

  /**
   * Filled by `reg` from the input fields just before validation and the request.
   */
  private volatile String regEmail;
  private volatile String regPass;
  /**
   * Starts false in `initCurrentView`; `onCbIvClicked` keeps it in step with the register button's
   * enabled state.
   */
  private volatile boolean isCbChecked = false;
  
  private EditText emailEt;
  private EditText passEt;
  private ImageView termsCbIv;
  private TextView termsTv;
  private Button regBtn;
  
  private LinearLayout regLinearLayout;
  
  private R2APICallback<ResponseLoginData> callback;
  
  public AccountRegDialog(Activity activity, R2APICallback<ResponseLoginData> callback) {
    super(activity);
    this.callback = callback;
    initCurrentView();
  }
  
  @Override
  public void initCurrentView() {
    
    int layoutId = ResourceIdUtil.getLayoutId(mContext, "rt_account_reg_view");
    regLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(layoutId, rootRelativeLayout, false);
    rootRelativeLayout.addView(regLinearLayout);
    
    //registration email
    emailEt = (EditText) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_reg_email_et"));
    
    //registration pass
    passEt = (EditText) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_reg_pwd_et"));
    
    //registration btn
    regBtn = (Button) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_reg_bt"));
    regBtn.setOnClickListener(this);
    // The button starts disabled because the terms box starts unticked.
    enableRegBtn(false);
    
    //check icon for user terms
    termsCbIv = (ImageView) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_reg_terms_cb_iv"));
    termsCbIv.setOnClickListener(this);
    isCbChecked = false;
    
    //opens the user terms dialog
    termsTv = (TextView) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_reg_terms_tv"));
    termsTv.setOnClickListener(this);
    
    
  }
  
  /**
   * Sets both enabled and clickable so a disabled button ignores taps.
   */
  private void enableRegBtn(boolean isEnable) {
    regBtn.setEnabled(isEnable);
    regBtn.setClickable(isEnable);
  }
  
  @Override
  public void onClick(View v) {
    
    if(!DeviceUtil.canDoing()) {
      return;
    }
    
    if(v == termsCbIv) {
      onCbIvClicked();
    }else if(v == termsTv) {
      R2Logger.i("---- show user terms ---");
      // The terms dialog's result is ignored; it only displays the terms.
      AcctUserTermsDialog dialog = new AcctUserTermsDialog(mActivity, new AcctCallback() {
        
        @Override
        public void onCompleted(int resultCode, String msg) {
          
          
        }
      });
      dialog.open();
    }else if(v == regBtn) {
      reg();
    }
    
  }
  
  /**
   * Values are reset first so a failed read leaves empty strings, which then fail the empty
   * checks.
   */
  private void reg() {
    regEmail = "";
    regPass = "";
    
    if(emailEt.getText() != null) {
      regEmail = clearInputString(emailEt.getText().toString());
    }
    
    if(passEt.getText() != null) {
      regPass = clearInputString(passEt.getText().toString());
    }
    
    if(!checking()) {
      return;
    }
    
    // The progress dialog is closed by every branch of `regCallback`.
    showLoadingProgressDialog();
    new R2Register(mContext, regEmail, regPass, regCallback).executeAsync();
    
  }
  
  private R2Callback<ResponseLoginData> regCallback = new R2Callback<ResponseLoginData>() {

    @Override
    public void onSuccess(ResponseLoginData data) {
      cancelLoadingProgressDialog();
      
      onRegSucceeded(data);
      
    }

    @Override
    public void onCancel() {
      cancelLoadingProgressDialog();
    }

    @Override
    public void onError(R2Error e) {
      cancelLoadingProgressDialog();
      
      // A null error only closes the progress dialog, with no toast.
      if(e != null)
        onRegFailed(e.getCode(), e.getDesc());
      
    }
  };
  
  /**
   * Rules are checked in order (email empty, email format, password empty, password format), and
   * only the first failure shows a toast.
   */
  private boolean checking() {
    
    boolean reVal = false;
    
    if(TextUtils.isEmpty(regEmail)) {
      showToastMsg(getStringByName("rt_account_email_empty_error"));
    }else if(!RegexUtil.validEmail(regEmail)) {
      showToastMsg(getStringByName("rt_account_email_format_error"));
    }else if(TextUtils.isEmpty(regPass)) {
      showToastMsg(getStringByName("rt_account_password_empty_error"));
    }else if(!RegexUtil.validPassword(regPass)) {
      showToastMsg(getStringByName("rt_account_password_format_error"));
    }else {
      reVal = true;
    }
    
    return reVal;
    
  }
  
  /**
   * Toggles the tick image, the flag and the register button together, so registration is only
   * possible while ticked.
   */
  private void onCbIvClicked() {
    int resId = -1;
    
    if(isCbChecked) {
      resId = ResourceIdUtil.getDrawableId(mContext, "r2_login_unchecked");
      termsCbIv.setImageResource(resId);
      isCbChecked = false;
      enableRegBtn(false);
    }else {
      resId = ResourceIdUtil.getDrawableId(mContext, "r2_login_checked");
      termsCbIv.setImageResource(resId);
      isCbChecked = true;
      enableRegBtn(true);
    }
    
  }
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    onCloseClicked();
  }
  
  /**
   * Reports -1 with null data so the caller can tell a cancel from a 200 success.
   */
  @Override
  protected void onCloseClicked() {
    R2Logger.i("AccountRegDialog.onCloseClicked ...");
    super.onCloseClicked();
    if(callback != null) {
      callback.onCompleted(-1, "cancelled", null);
    }
  }
  
  /**
   * Login info and token are stored before the dialog closes and the caller is told; the callback
   * fires only with non-null data.
   */
  private void onRegSucceeded(ResponseLoginData data) {
    R2Logger.i("onRegSucceeded called ...");
    LoginInfoUpdateUtil.update(mContext, data);
    
    R2LoginTokenUtil.saveOrUpdateLoginToken(mContext, data.getToken());

    this.cancel();
    if(callback != null && data != null) {
      callback.onCompleted(200, "success", data);
    }
  }
  
  private void onRegFailed(String code, String desc) {
    showToastMsg(code, desc);
  }
  
  private String clearInputString(String text) {
    if(!TextUtils.isEmpty(text)) {
      return text.trim().replaceAll(" ", "");
    }else {
      return "";
    }
  }

}
