/*
 * Shows the signed-in account's type icon, label, optional nickname and UID, and offers bind,
 * unbind and logout actions that depend on the stored account type. `initCurrentView` reloads the
 * stored `CurrentAccountInfo` and rebuilds the whole layout; `refreshDialogUI` reruns it after a
 * bind or unbind succeeds. Each action first calls `hideParentRootView(true)` and opens a child
 * dialog (a warning alert or a bind dialog). That child's cancel or completion path calls
 * `hideParentRootView(false)` on this dialog. Closing, pressing back or logging out reports an
 * `AcctConstants` result code through the `AcctCallback` given at construction.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.r2api.R2SDKAPI;

/**
 * 此类用于管理当前账号. 查看uid, 底部有logout按钮, 游客可以绑定账号, fb, google账号可以解绑;
 * 
 * 2:fb, 8:google, 111:r2 member, 5:guest
 * 
 */
public class AccountManageDialog extends AcctBaseDialog implements View.OnClickListener{
  
  /**
   * Copied from `accountInfo` on every rebuild; all type checks and the unbind request read these
   * copies rather than the entity.
   */
  private volatile String r2uid;
  private volatile String account_type;
  
  private RelativeLayout manageRootLayout;
  
  /**
   * Resource ids are looked up by name at runtime through `ResourceIdUtil`; `tempId` is reused as
   * scratch for each lookup.
   */
  private int manageRootLayoutId;
  private int tempId;
  
  private ImageView accountIv;
  private TextView loggedTv;
  private TextView nicknameTv;
  private TextView uidTv;
  
  private Button topBtn;
  private Button middleBtn;
  private Button bottomBtn;
  
  private AcctCallback callback;
  
  /**
   * Replaced on every `initAccountInfo` call; it is also changed and saved back after a successful
   * unbind.
   */
  private volatile CurrentAccountInfo accountInfo;
  
  /**
   * Runs first in each rebuild, so the UI always reflects what `CurrentAccountInfo` currently has
   * stored, including changes saved by the unbind flow.
   */
  private void initAccountInfo() {
    accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
    r2uid = accountInfo.getR2Uid();
    account_type = accountInfo.getType();
  }
  
  /**
   * The view is built here, so the dialog is fully populated before the caller opens it.
   */
  public AccountManageDialog(Activity activity, String title, AcctCallback callback) {
    super(activity);
    this.callback = callback;
    initCurrentView();
  }
  
  public void refreshDialogUI() {
    initCurrentView();
  }
  
 @Override
 public void initCurrentView() {
    
    initAccountInfo();
    
    // Clears the previous layout so that a refresh replaces the content instead of stacking a
    // second copy under the same root.
    rootRelativeLayout.removeAllViews();
    
    manageRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_account_manage_view");
    manageRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(manageRootLayoutId, rootRelativeLayout, false);
    rootRelativeLayout.addView(manageRootLayout);
    
    tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_acct_icon_iv");
    accountIv = (ImageView) manageRootLayout.findViewById(tempId);
    
    tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_logged_tv");
    loggedTv = (TextView) manageRootLayout.findViewById(tempId);
    
    tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_nickname_tv");
    nicknameTv = (TextView) manageRootLayout.findViewById(tempId);
    // Hidden by default; only the member branch or a found Facebook or Google name makes it
    // visible again.
    nicknameTv.setVisibility(View.GONE);
    
    tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_uid_tv");
    uidTv = (TextView) manageRootLayout.findViewById(tempId);
    
    tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_top_bt");
    topBtn = (Button) manageRootLayout.findViewById(tempId);
    topBtn.setOnClickListener(this);
    
    tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_middle_bt");
    middleBtn = (Button) manageRootLayout.findViewById(tempId);
    middleBtn.setOnClickListener(this);
    
    tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_bottom_bt");
    bottomBtn = (Button) manageRootLayout.findViewById(tempId);
    bottomBtn.setOnClickListener(this);
    
    initViewBasedOnAccountType();
    
  }

  /**
   * Sets the icon, logged-in label and nickname per account type, then decides which of the top
   * and middle buttons show and what the middle one says.
   */
  private void initViewBasedOnAccountType() {
    String tempString = null;
    int iconId = -1;
    
    String nicknameTxt = getStringByName("rt_account_manage_nickname_txt");
    
    // Type codes: "111" member, "2" Facebook, "8" Google. Any other value, including null, takes
    // the guest branch; calling `equalsIgnoreCase` on the constant keeps a null type from throwing.
    if(AcctConstants.ACCOUNT_TYPE_MEMBER.equalsIgnoreCase(account_type)) {
      iconId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_member_circle_icon");
      accountIv.setImageResource(iconId);
      
      tempString = getStringByName("rt_account_manage_logged_member");
      loggedTv.setText(tempString);
      
      nicknameTv.setVisibility(View.VISIBLE);
      nicknameTv.setText(nicknameTxt + ":" + accountInfo.getMemberAccountUid());
      
    }else if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
      iconId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_facebook_circle_icon");
      accountIv.setImageResource(iconId);
      
      tempString = getStringByName("rt_account_manage_logged_facebook");
      loggedTv.setText(tempString);
      
      String fbUid = accountInfo.getFbUid();
      String name = SharedPreferenceUtil.getFacebookIdNameMapping(mContext, fbUid);
      if(!TextUtils.isEmpty(name)) {
        nicknameTv.setVisibility(View.VISIBLE);
        nicknameTv.setText(nicknameTxt + ":" + name);
      }
      
    }else if(AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
      iconId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_google_circle_icon");
      accountIv.setImageResource(iconId);
      
      tempString = getStringByName("rt_account_manage_logged_google");
      loggedTv.setText(tempString);
      
      String googleUid = accountInfo.getGoogleAccountUid();
      String name = SharedPreferenceUtil.getGoogleAccountIdNameMapping(mContext, googleUid);
      if(!TextUtils.isEmpty(name)) {
        nicknameTv.setVisibility(View.VISIBLE);
        nicknameTv.setText(nicknameTxt + ":" + name);
      }
      
    }else {
      iconId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_guest_circle_icon");
      accountIv.setImageResource(iconId);
      
      tempString = getStringByName("rt_account_manage_logged_guest");
      loggedTv.setText(tempString);
      
      nicknameTv.setVisibility(View.GONE);
    }
    
    // For example, a `r2uid` of "123" shows "UID:123"; a null uid becomes "UID:null" through
    // string concatenation.
    tempString = "UID:" + r2uid;
    uidTv.setText(tempString);
    
    
    //初始化 top, middle按钮;
    if(AcctConstants.ACCOUNT_TYPE_MEMBER.equalsIgnoreCase(account_type)) {
      topBtn.setVisibility(View.GONE);
      middleBtn.setVisibility(View.GONE);
    }else if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type) || AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
      tempString = getStringByName("rt_acct_manage_unbind_account");
      middleBtn.setText(tempString);
    }else {
      tempString = getStringByName("rt_acct_manage_bind_account");
      middleBtn.setText(tempString);
    }
    
  }

  /**
   * Reports `OP_CANCELLED` so the caller learns the dialog was dismissed without an account
   * change.
   */
  @Override
  protected void onCloseClicked() {
    super.onCloseClicked();

    if (callback != null) {
      callback.onCompleted(AcctConstants.OP_CANCELLED, "cancelled");
    }
  }

  /**
   * Routes the back key through the same cancel reporting as the close icon.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    onCloseClicked();
  }
  
  /**
   * Order: SDK logout, dismiss this dialog, then report `OP_LOG_OUT` to the caller.
   */
  private void logoutCurrentAccount() {
    R2SDKAPI.getInstance(mContext).logout(mActivity);
    this.cancel();
    if (callback != null) {
      callback.onCompleted(AcctConstants.OP_LOG_OUT, "logout");
    }
  }
  
  /**
   * Guests get a confirmation before logout; this dialog is hidden while the alert shows.
   */
  private void showLogoutGuestAccountWarningDialog() {
    
    AcctAlertDialog dialog = new AcctAlertDialog(mActivity);
    dialog.setAlertMsg(getStringByName("rt_acct_manage_logout_guest_warning"));
    dialog.configureCancelBtn(true, new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        
        // The alert has already cancelled itself, so this only brings this dialog back.
        hideParentRootView(false);
        
      }
    });
    
    // Confirm does not restore this dialog because `logoutCurrentAccount` cancels it anyway.
    dialog.configureConfirmBtn(true, new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        //just logout current account...
        logoutCurrentAccount();
        
      }
    });
    
    hideParentRootView(true);
    dialog.open();
    
  }
  
  private void showUnbindTpAccountWarningDialog() {
    AcctAlertDialog dialog = new AcctAlertDialog(mActivity);
    dialog.setAlertMsg(getStringByName("rt_acct_manage_unbind_account_warning"));
    dialog.configureCancelBtn(true, new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        
        hideParentRootView(false);
        
      }
    });
    
    dialog.configureConfirmBtn(true, new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Restores this dialog first, then starts the unbind request whose result arrives in
        // `unbindCallback`.
        hideParentRootView(false);
        unbindTpAccount();
      }
    });
    
    hideParentRootView(true);
    dialog.open();
  }
  
  /**
   * Sends the current type as the unbind target; for any type other than Facebook or Google
   * nothing is sent and no progress dialog is shown.
   */
  private void unbindTpAccount() {
    if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
      //此时解绑fb
      showLoadingProgressDialog();
      R2SDK.getInstance(mContext).unbindThridPartyUid(r2uid, AcctConstants.ACCOUNT_TYPE_FACEBOOK, unbindCallback);
    }else if(AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
      showLoadingProgressDialog();
      R2SDK.getInstance(mContext).unbindThridPartyUid(r2uid, AcctConstants.ACCOUNT_TYPE_GOOGLE, unbindCallback);
    }
  }
  
  /**
   * Every outcome closes the progress dialog; only success changes account data, and errors are
   * shown as a toast.
   */
  private R2Callback<ResponseUnbindThirdPartyUidData> unbindCallback = new R2Callback<ResponseUnbindThirdPartyUidData>() {

    @Override
    public void onSuccess(ResponseUnbindThirdPartyUidData data) {
      cancelLoadingProgressDialog();
      handleUnbindTpAccountSuccess(data);
    }

    @Override
    public void onCancel() {
      cancelLoadingProgressDialog();
    }

    @Override
    public void onError(R2Error e) {
      //process unbind error...
      cancelLoadingProgressDialog();
      showToastMsg(e.getCode(), e.getDesc());
    }
  };
  
  /**
   * Signs out of the matching third-party SDK and blanks that uid on the entity before persisting
   * it.
   */
  private void handleUnbindTpAccountSuccess(ResponseUnbindThirdPartyUidData data) {
    //update current account info...
    R2Logger.e("AcctManageDialog.handleUnbindTpAccountSuccess called ...");
    
    if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
      R2SDKAPI.getInstance(mContext).logoutFacebookAccount();
      accountInfo.setFbUid("");
    }else if(AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
      R2SDKAPI.getInstance(mContext).logoutGoogleAccount(mActivity);
      accountInfo.setGoogleAccountUid("");
    }
    
    // Must be saved before the refresh, because `refreshDialogUI` reloads the account from storage
    // and would otherwise show the old data.
    CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
    this.refreshDialogUI();
  }
  
  /**
   * Used by the member-binding dialog opened from the top button; any result restores this dialog,
   * and only code 200 triggers a refresh.
   */
  private AcctCallback bindMemberCallback = new AcctCallback() {

    @Override
    public void onCompleted(int resultCode, String msg) {
      //当前用户取消或绑定成功后, 回到此对话框...
      hideParentRootView(false);
      
      if(resultCode == 200) {
        handleBindAccountSuccess();
      }
      
    }
  };

  /**
   * Dispatches by button identity; what the middle and bottom buttons do depends on `account_type`
   * at click time.
   */
  @Override
  public void onClick(View v) {
    
    // When `DeviceUtil.canDoing()` returns false the click is dropped entirely.
    if(!DeviceUtil.canDoing()) {
      return;
    }
    
    if(v == topBtn) {
      AccountBindMemberDialog dialog = new AccountBindMemberDialog(mActivity, bindMemberCallback);
      hideParentRootView(true);
      dialog.open();
      
    }else if(v == middleBtn) {
      // Facebook and Google go to the unbind warning and a guest opens account binding; a type
      // matching none of these checks does nothing here.
      if(AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type) || AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
        //此时为解绑fb uid/google account uid;
        showUnbindTpAccountWarningDialog();
      }else if(AcctConstants.ACCOUNT_TYPE_GUEST.equalsIgnoreCase(account_type)) {
        //绑定账号
        AccountBindDialog dialog = new AccountBindDialog(mActivity, new AcctCallback() {
          
          @Override
          public void onCompleted(int resultCode, String msg) {
            //当前用户取消或绑定成功后, 回到此对话框...
            hideParentRootView(false);
            
            if(resultCode == 200) {
              R2Logger.i("--- binding is successfull ---");
              handleBindAccountSuccess();
            }
            
          }
        });
        hideParentRootView(true);
        dialog.open();
      }
      
    }else if(v == bottomBtn) {
      // Only guests see the warning first; every other type, members included, logs out
      // immediately.
      if(AcctConstants.ACCOUNT_TYPE_GUEST.equalsIgnoreCase(account_type)) {
        //此时需要提示destroy warning message;
        showLogoutGuestAccountWarningDialog();
      }else {
        logoutCurrentAccount();
      }
    }
    
  }
  
  /**
   * Rebuilding reloads the stored account, so a guest who bound an account is shown under the new
   * type.
   */
  private void handleBindAccountSuccess() {
    this.refreshDialogUI();
  }

}
