/*
 * Login payload that supports several modes. Each init method clears all fields and then fills
 * only the ones its mode needs. setMyDataIntoJson writes the non-empty fields under "type",
 * "openid", "openType", "token", "oldid", "mail" and "pwd", with the type values taken from
 * LoginType.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.config.LoginType;

import org.json.JSONException;

public class RequestLoginData extends RequestData {
	private final static String _TYPE_ = "type";
	private final static String _THIRD_PARTY_USER_ID_ = "openid";
	private final static String _TOKEN_ = "token";
	private final static String _OLD_ACCOUNT_ = "oldid";
	private final static String _THIRD_PARTY_TYPE_ = "openType";
	private final static String _MAIL_ = "mail";
	private final static String _PWD_ = "pwd";

	private String loginType = "";
	private String thirdPartyUserId = "";
	private String thirdPartyType = "";
	private String token = "";
	private String oldAccount = "";
	private String mail = "";
	private String pwd = "";

	public RequestLoginData(Context context) {
		super(context);
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getThirdPartyUserId() {
		return thirdPartyUserId;
	}

	public void setThirdPartyUserId(String thirdPartyUserId) {
		this.thirdPartyUserId = thirdPartyUserId;
	}

	public String getThirdPartyType() {
		return thirdPartyType;
	}

	public void setThirdPartyType(String thirdPartyType) {
		this.thirdPartyType = thirdPartyType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOldAccount() {
		return oldAccount;
	}

	public void setOldAccount(String oldAccount) {
		this.oldAccount = oldAccount;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String email) {
		this.mail = email;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	/**
	 * Resets only the Java fields, not myJson. Keys written by an earlier serialization stay in
	 * the JSON until they are overwritten.
	 */
	private void clearData() {
		this.loginType = "";
		this.thirdPartyUserId = "";
		this.thirdPartyType = "";
		this.token = "";
		this.oldAccount = "";
		this.mail = "";
		this.pwd = "";
	}

	/**
	 * Token mode sets the type, the token and the third-party user id and type. Mail, password and
	 * old account stay empty and are left out.
	 */
	public void initTokenLoginData(String token, String thirdPartyUserId, String thirdPartyType) {
		clearData();
		setLoginType(LoginType.TOKEN.val());
		setToken(token);
		setThirdPartyUserId(thirdPartyUserId);
		setThirdPartyType(thirdPartyType);
	}

	public void initThirdPartyUidLoginData(String thirdPartyUserId, String thirdPartyType) {
		clearData();
		setLoginType(LoginType.THIRD_PARTY.val());
		setThirdPartyUserId(thirdPartyUserId);
		setThirdPartyType(thirdPartyType);
	}
	
	/**
	 * Unlike the other init methods, this one sets no login type. After clearData the "type" key
	 * is not written, unless an earlier serialization already put one into myJson.
	 */
	public void initOldTempLoginData(String oldAccount, String thirdPartyUserId, String thirdPartyType) {
		clearData();
		setOldAccount(oldAccount);
		setThirdPartyUserId(thirdPartyUserId);
		setThirdPartyType(thirdPartyType);
	}
	
	/**
	 * Only the type is set, so the payload carries just the type key on top of the common fields.
	 */
	public void initNewTempLoginData() {
		clearData();
		setLoginType(LoginType.FIRST_TEMP.val());
	}
	
	/**
	 * Example: initR2AccountLoginData("m1", "p1") yields the type from LoginType.R2 plus
	 * "mail":"m1" and "pwd":"p1". The openid, openType, token and oldid keys are skipped because
	 * those fields are empty.
	 */
	public void initR2AccountLoginData(String mail, String pwd) {
		clearData();
		
		setLoginType(LoginType.R2.val());
		setMail(mail);
		setPwd(pwd);
	}
	
	@Override
	public void setMyDataIntoJson() {
		if (myJson != null) {
			if(R2Checker.isStringNotNullAndEmpty(loginType)) {
				try {
					myJson.put(_TYPE_, loginType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(R2Checker.isStringNotNullAndEmpty(thirdPartyUserId)) {
				try {
					myJson.put(_THIRD_PARTY_USER_ID_, thirdPartyUserId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// This check is nested under the openid check. openType is sent only together with
				// a non-empty third-party user id, even when thirdPartyType itself is set.
				if(R2Checker.isStringNotNullAndEmpty(thirdPartyType)) {
					try {
						myJson.put(_THIRD_PARTY_TYPE_, thirdPartyType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			if(R2Checker.isStringNotNullAndEmpty(token)) {
				try {
					myJson.put(_TOKEN_, token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(R2Checker.isStringNotNullAndEmpty(oldAccount)) {
				try {
					myJson.put(_OLD_ACCOUNT_, oldAccount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(R2Checker.isStringNotNullAndEmpty(mail)) {
				try {
					myJson.put(_MAIL_, mail);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(R2Checker.isStringNotNullAndEmpty(pwd)) {
				try {
					myJson.put(_PWD_, pwd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	
	}
	
	
}
