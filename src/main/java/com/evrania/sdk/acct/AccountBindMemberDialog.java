/*
 * Shows a dialog where the signed-in user binds an email-and-password member account to their
 * r2uid. The bind button starts disabled and is enabled only while the terms box is ticked;
 * tapping the terms text opens the terms dialog. On bind, the inputs are stripped of spaces and
 * validated, the saved account's r2uid is read, and an R2AccountBind request runs asynchronously
 * with bindCallback. Success stores the email as the member uid, saves the account, closes the
 * dialog and reports 200. Errors show a toast, and closing or going back reports OP_CANCELLED.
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

import com.evrania.sdk.R2AccountBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;

/**
 * class for 会员帐号绑定
 */
public class AccountBindMemberDialog extends AcctBaseDialog implements
        android.view.View.OnClickListener {

    private LinearLayout regLinearLayout;

    private EditText emailEt;
    private EditText passEt;

    private ImageView termsCbIv;
    private TextView termsTv;
    private Button bindBtn;

    private AcctCallback callback;
    /**
     * Mirrors the terms checkbox. onCbIvClicked changes this flag, the checkbox image and the
     * button's enabled state together, so the three stay in step.
     */
    private volatile boolean isCbChecked = false;

    private volatile CurrentAccountInfo accountInfo;

    /**
     * These are kept in fields because onBindSucceeded reads regEmail after the asynchronous
     * request returns.
     */
    private volatile String regEmail;
    private volatile String regPass;

    public AccountBindMemberDialog(Activity activity, AcctCallback callback) {
        super(activity);
        this.callback = callback;
        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        int layoutId = ResourceIdUtil.getLayoutId(mContext, "rt_account_bind_member_view");
        regLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(layoutId,
                rootRelativeLayout, false);
        rootRelativeLayout.addView(regLinearLayout);

        //email edit
        emailEt = (EditText) this.findViewById(
                ResourceIdUtil.getId(mContext, "rt_account_member_bind_email_et"));
        //password edit
        passEt = (EditText) this.findViewById(
                ResourceIdUtil.getId(mContext, "rt_account_member_bind_pwd_et"));
        //bind button
        bindBtn = (Button) this.findViewById(
                ResourceIdUtil.getId(mContext, "rt_account_member_bind_bt"));
        bindBtn.setOnClickListener(this);
        // The button stays disabled until the terms box is ticked.
        enableBindBtn(false);

        termsCbIv = (ImageView) findViewById(
                ResourceIdUtil.getId(mContext, "rt_account_member_bind_terms_cb_iv"));
        termsCbIv.setOnClickListener(this);
        isCbChecked = false;

        termsTv = (TextView) findViewById(
                ResourceIdUtil.getId(mContext, "rt_account_member_bind_terms_tv"));
        termsTv.setOnClickListener(this);
    }

    private void enableBindBtn(boolean enabled) {
        bindBtn.setEnabled(enabled);
        bindBtn.setClickable(enabled);
    }

    @Override
    public void onClick(View v) {
        if (!DeviceUtil.canDoing()) return;

        if (v == termsCbIv) {
            onCbIvClicked();
        } else if (v == termsTv) {
            // The terms dialog's result is ignored, and opening it does not tick the checkbox.
            new AcctUserTermsDialog(mActivity, new AcctCallback() {
                @Override
                public void onCompleted(int code, String msg) {
                    //ignore
                }
            }).open();
        } else if (v == bindBtn) {
            bind();
        }
    }

    private void bind() {
        // Both values are reset first, so a null getText leaves an empty string, which checking()
        // then rejects.
        regEmail = "";
        regPass = "";

        if (emailEt.getText() != null) {
            regEmail = clearInputString(emailEt.getText().toString());
        }
        if (passEt.getText() != null) {
            regPass = clearInputString(passEt.getText().toString());
        }

        // Validation stops at the first failing rule and shows only that one toast.
        if (!checking()) return;

        accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
        String r2Uid = accountInfo.getR2Uid();
        if (TextUtils.isEmpty(r2Uid)) {
            // The code is passed as the string "-500" because this onBindFailed takes a string
            // code.
            this.onBindFailed("-500", "r2uid is null");
            return;
        }

        showLoadingProgressDialog();
        // The progress dialog is shown before the async call, and each callback path hides it
        // again.
        new R2AccountBind(mContext, r2Uid, regEmail, regPass, bindCallback).executeAsync();
    }

    /**
     * Rules are checked in order: empty email, email format, empty password, then password format.
     * The method returns true only when all four pass.
     */
    private boolean checking() {
        boolean result = false;

        if (TextUtils.isEmpty(regEmail)) {
            showToastMsg(getStringByName("rt_account_email_empty_error"));
        } else if (!RegexUtil.validEmail(regEmail)) {
            showToastMsg(getStringByName("rt_account_email_format_error"));
        } else if (TextUtils.isEmpty(regPass)) {
            showToastMsg(getStringByName("rt_account_password_empty_error"));
        } else if (!RegexUtil.validPassword(regPass)) {
            showToastMsg(getStringByName("rt_account_password_format_error"));
        } else {
            result = true;
        }

        return result;
    }

    private R2Callback<ResponseBindR2AccountData> bindCallback = new R2Callback<ResponseBindR2AccountData>() {
        @Override
        public void onSuccess(ResponseBindR2AccountData result) {
            cancelLoadingProgressDialog();
            onBindSucceeded(result);
        }

        @Override
        public void onCancel() {
            // A cancel only hides the progress dialog. The dialog stays open and no AcctCallback
            // result is sent.
            cancelLoadingProgressDialog();
        }

        @Override
        public void onError(R2Error error) {
            cancelLoadingProgressDialog();
            // With a null error, nothing is shown beyond hiding the progress dialog.
            if (error != null) {
                onBindFailed(error.getCode(), error.getDesc());
            }
        }
    };

    private String clearInputString(String input) {
        String output = "";

        if (!TextUtils.isEmpty(input)) {
            // trim drops whitespace at both ends, and replaceAll then removes every remaining
            // space character. For example, "  ab c  " becomes "abc", while tabs inside the text
            // stay.
            output = input.trim().replaceAll(" ", "");
        }

        return output;
    }

    /**
     * 点击复选框图标
     */
    private void onCbIvClicked() {
        // Each tap flips the state. Ticking enables the bind button; unticking disables it again.
        if (isCbChecked) {
            termsCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_unchecked"));
            isCbChecked = false;
            enableBindBtn(false);
        } else {
            termsCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_checked"));
            isCbChecked = true;
            enableBindBtn(true);
        }
    }

    @Override
    protected void onCloseClicked() {
        R2Logger.i("AccountBindMemberDialog.onCloseClicked ...");
        super.onCloseClicked();

        if (callback != null)
            callback.onCompleted(AcctConstants.OP_CANCELLED, "cancelled");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press also goes through onCloseClicked, so it too reports OP_CANCELLED.
        onCloseClicked();
    }

    /**
     * 绑定成功
     */
    private void onBindSucceeded(ResponseBindR2AccountData data) {
        // Updates the account object read in bind() before the request, setting the cleaned email
        // as the member uid.
        accountInfo.setMemberAccountUid(regEmail);
        CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
        
        cancel();
        // If data is null, the account is still saved and the dialog closed, but the callback is
        // not called.
        if (callback != null && data != null)
            callback.onCompleted(200, "success");
    }

    /**
     * 绑定失败
     */
    private void onBindFailed(String code, String msg) {
        // Failure only shows a toast. The dialog stays open so the user can correct the input and
        // retry.
        this.showToastMsg(code, msg);
    }
}
