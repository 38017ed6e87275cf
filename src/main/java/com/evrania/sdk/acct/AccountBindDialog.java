/*
 * Shows a dialog that lets the signed-in user bind a Facebook or Google account to their r2uid. A
 * click reads the saved account, signs out of the chosen provider, shows a progress dialog and
 * starts the bind through R2SDKAPI. bindCallback hides the progress, then either stores the
 * returned third-party uid in the saved account and closes, or shows a toast. The chosen provider
 * is kept in currentBindType between the click and the callback. Closing or going back reports
 * OP_CANCELLED to the AcctCallback.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

/**
 * class for 帐号绑定
 */
public class AccountBindDialog extends AcctBaseDialog implements
        android.view.View.OnClickListener {

    private RelativeLayout bindRootLayout;
    private RelativeLayout bindFacebookLayout;
    private RelativeLayout bindGoogleLayout;

    //动态获取资源ID的临时变量
    private int bindRootLayoutId;
    /**
     * Reused for each view id lookup in initCurrentView; it holds only the last id looked up.
     */
    private int tempId; 

    private AcctCallback callback;

    /**
     * Set on each click and used again in onBindSucceeded, so the success path updates the same
     * object that was read before the bind started.
     */
    private volatile CurrentAccountInfo accountInfo;
    private volatile String currentBindType;

    public AccountBindDialog(Activity activity, AcctCallback callback) {
        super(activity);
        this.callback = callback;
        // Inflates the bind layout into rootRelativeLayout from the base dialog and wires both
        // provider buttons to onClick.
        this.initCurrentView();
    }

    @Override
    public void initCurrentView() {
        bindRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_account_bind_view");
        bindRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(bindRootLayoutId,
                rootRelativeLayout, false);
        rootRelativeLayout.addView(bindRootLayout);

        tempId = ResourceIdUtil.getId(mContext, "rt_account_bind_google_bt_container");
        bindGoogleLayout = (RelativeLayout) bindRootLayout.findViewById(tempId);
        bindGoogleLayout.setOnClickListener(this);

        tempId = ResourceIdUtil.getId(mContext, "rt_account_bind_facebook_bt_container");
        bindFacebookLayout = (RelativeLayout) bindRootLayout.findViewById(tempId);
        bindFacebookLayout.setOnClickListener(this);
    }

    @Override
    public void onCloseClicked() {
        super.onCloseClicked();
        this.onBindCancelled();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Because this calls onCloseClicked, a back press also reports cancellation to the
        // callback.
        onCloseClicked();
    }

    @Override
    public void onClick(View v) {
        if (!DeviceUtil.canDoing()) return;

        accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
        String r2Uid = accountInfo.getR2Uid();
        // With no r2uid there is nothing to bind to, so a -500 toast is shown before any progress
        // dialog opens, and the AcctCallback is not called.
        if (TextUtils.isEmpty(r2Uid)) {
            this.onBindFailed(-500, "r2uid is null");
            return;
        }

        if (v == bindFacebookLayout) {
            currentBindType = AcctConstants.ACCOUNT_TYPE_FACEBOOK;
            // The order is sign out of the provider, show progress, then start the bind; the
            // Google branch below follows the same order.
            R2SDKAPI.getInstance(mContext).logoutFacebookAccount();

            showLoadingProgressDialog();
            R2SDKAPI.getInstance(mContext).bindFacebook(mActivity, r2Uid, bindCallback);
        } else if (v == bindGoogleLayout) {
            currentBindType = AcctConstants.ACCOUNT_TYPE_GOOGLE;
            R2SDKAPI.getInstance(mContext).logoutGoogleAccount(mActivity);

            showLoadingProgressDialog();
            R2SDKAPI.getInstance(mContext).bindGoogleAccount(mActivity, r2Uid, bindCallback);
        }
    }

    private R2APICallback<ResponseBindThirdPartyUidData> bindCallback = new R2APICallback<ResponseBindThirdPartyUidData>() {
        @Override
        public void onCompleted(int ret, String msg, ResponseBindThirdPartyUidData data) {
            cancelLoadingProgressDialog();
            // Success needs both RESPONSE_OK and non-null data. Any other case, including OK with
            // null data, goes to onBindFailed with the returned code and message.
            if (ret == R2SDKAPI.RESPONSE_OK && data != null) {
                //success 
                onBindSucceeded(data);
            } else {
                //绑定失败
                onBindFailed(ret, msg);
            }
        }
    };
    
    /**
     * 绑定成功
     * currentBindType = {2:facebook 8:google}
     */
    private void onBindSucceeded(ResponseBindThirdPartyUidData data) {          
        R2Logger.i("AcctBindDialog.onBindSucceeded called..");
        String inputTPUid = data.getInputTPUid();
        
        // The comparison ignores case. If the type matches neither provider, no uid is set, but
        // the account is still saved and 200 is still reported.
        if (AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(currentBindType)) {
            // facebook
            accountInfo.setFbUid(inputTPUid);
        } else if (AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(currentBindType)) {
            // google
            accountInfo.setGoogleAccountUid(inputTPUid);
        }

        CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
        // The dialog is closed before the callback receives 200, with the bind type passed as the
        // message.
        cancel();
        
        if (callback != null)
            callback.onCompleted(200, currentBindType);
    }

    /**
     * 绑定失败
     */
    private void onBindFailed(int ret, String msg) {
        // Failure only shows a toast with the code as text. The dialog stays open and the
        // AcctCallback is not called, so the user can try again.
        this.showToastMsg(ret + "", msg);
    }

    private void onBindCancelled() {
        //绑定取消
        if (callback != null)
            callback.onCompleted(AcctConstants.OP_CANCELLED, "cancelled");
    }
}
