/*
 * Request payload for binding that carries a uid, an account and a password. On each serialization
 * it writes them under "muid", "mail" and "pwd", on top of the common fields the RequestData
 * constructor already put into myJson.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestBindNewRegisteredAccountData extends RequestData {
	private final static String _R2_UID_ = "muid";
	private final static String _R2_ACCOUNT_ = "mail";
	private final static String _R2_PWD_ = "pwd";

	private String r2Uid = "";
	private String r2Account = "";
	private String r2Pwd = "";

	public RequestBindNewRegisteredAccountData(Context context) {
		super(context);
	}
	
	/**
	 * Values are stored exactly as given. Null or empty ones are simply left out of the JSON
	 * later, because each put is guarded by R2Checker.
	 */
	public RequestBindNewRegisteredAccountData(Context context, String r2Uid, String r2Account, String r2Pwd){
		super(context);
		
		this.r2Uid = r2Uid;
		this.r2Account = r2Account;
		this.r2Pwd = r2Pwd;
	}

	public String getR2Uid() {
		return r2Uid;
	}

	public void setR2Uid(String r2Uid) {
		this.r2Uid = r2Uid;
	}

	public String getR2RegisterAccount() {
		return r2Account;
	}

	public void setR2RegisterAccount(String r2Account) {
		this.r2Account = r2Account;
	}

	public String getR2RegisterPwd() {
		return r2Pwd;
	}

	public void setR2RegisterPwd(String r2Pwd) {
		this.r2Pwd = r2Pwd;
	}

	@Override
	public void setMyDataIntoJson() {
		// This is called from toString and from toBase64EncodedEncryptedData, so it may run many
		// times. Each run overwrites the same keys.
		if (myJson != null) {
			if (R2Checker.isStringNotNullAndEmpty(r2Uid)) {
				try {
					myJson.put(_R2_UID_, r2Uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (R2Checker.isStringNotNullAndEmpty(r2Account)) {
				try {
					myJson.put(_R2_ACCOUNT_, r2Account);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (R2Checker.isStringNotNullAndEmpty(r2Pwd)) {
				try {
					myJson.put(_R2_PWD_, r2Pwd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
