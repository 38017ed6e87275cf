/*
 * Registration payload that adds an account and a password to the common request fields, under
 * "mail" and "pwd".
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestRegisterData extends RequestData {
	private final static String _R2_REG_ACCOUNT_ = "mail";
	private final static String _R2_REG_PWD_ = "pwd";

	/**
	 * Unlike in the bind requests, these fields start as null rather than "", so the getters
	 * return null until a setter runs.
	 */
	private String registerAccount;
	private String registerPwd;

	public RequestRegisterData(Context context) {
		super(context);
	}
	
	public RequestRegisterData(Context context, String account, String pwd){
		super(context);
		setR2RegisterAccount(account);
		setR2RegisterPwd(pwd);
	}

	public String getR2RegisterAccount() {
		return registerAccount;
	}

	public void setR2RegisterAccount(String r2RegisterAccount) {
		this.registerAccount = r2RegisterAccount;
	}

	public String getR2RegisterPwd() {
		return registerPwd;
	}

	public void setR2RegisterPwd(String r2RegisterPwd) {
		this.registerPwd = r2RegisterPwd;
	}

	@Override
	public void setMyDataIntoJson() {
		if (myJson != null) {
			// Both keys are guarded by R2Checker. A missing account or password is simply absent
			// from the JSON and is not reported as an error.
			if (R2Checker.isStringNotNullAndEmpty(registerAccount)) {
				try {
					myJson.put(_R2_REG_ACCOUNT_, registerAccount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (R2Checker.isStringNotNullAndEmpty(registerPwd)) {
				try {
					myJson.put(_R2_REG_PWD_, registerPwd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
