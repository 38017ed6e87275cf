/*
 * Holds the name and password of a self-built account and stores the last login through
 * R2LoginAccountUtil as a JSON string. Saving and loading both require both fields non-empty:
 * toJSONObject returns null otherwise, saveLastLoginAccount skips the write, and
 * getLastLoginAccount returns null for incomplete data. The JSON constructor and toJSONObject use
 * the same "account" and "password" keys, so a saved value loads back as the same pair.
 */
package com.evrania.sdk.entity;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2LoginAccountUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号信息，注意这个账号是指自建帐号（不是Facebook）
 */
public class R2Account {
	
	private String account = "";
	private String password = "";
	
	public R2Account() {
		this.account = "";
		this.password = "";
	}
	
	/**
	 * Malformed JSON resets both fields to "", so the instance reads as incomplete.
	 */
	public R2Account(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			account = jsonObject.optString("account", "");
			password = jsonObject.optString("password", "");
		} catch (JSONException e) {
			e.printStackTrace();
			this.account = "";
			this.password = "";
		}
	}
	
	/**
	 * No checks here; isDataComplete decides later whether the pair can be saved.
	 */
	public R2Account(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public boolean isDataComplete() {
		return !R2Checker.isStringNullOrEmpty(account)
				&& !R2Checker.isStringNullOrEmpty(password);
	}
	
	/**
	 * Returns null rather than an empty object when either field is missing, and also when a put
	 * fails.
	 */
	public JSONObject toJSONObject() {
		if (R2Checker.isStringNullOrEmpty(account)
				|| R2Checker.isStringNullOrEmpty(password)) {
			return null;
		}
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("account", account);
			jsonObject.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	public String toString() {
		return "R2Account [account=" + account + ", password=" + password
				+ "]";
	}
	
	public static R2Account getLastLoginAccount(Context context) {
		String lastLoginInfo = R2LoginAccountUtil
				.getLastLoginAccount(context);
		
		if (R2Checker.isStringNotNullAndEmpty(lastLoginInfo)) {
			R2Account account = new R2Account(lastLoginInfo);
			// Data that parses but lacks a field is treated as no saved account.
			return account.isDataComplete() ? account : null;
		}
		return null;
	}
	
	public static void saveLastLoginAccount(Context context, String account,
			String password) {
		// Stops early on an incomplete pair, which the R2Account overload would reject anyway.
		if (R2Checker.isStringNullOrEmpty(account)
				|| R2Checker.isStringNullOrEmpty(password)) {
			return;
		}
		R2Account accountInfo = new R2Account(account, password);
		saveLastLoginAccount(context, accountInfo);
	}
	
	public static void saveLastLoginAccount(Context context, R2Account account) {
		// A null context returns silently before R2LoginAccountUtil is reached.
		if (context == null) {
			return;
		}
		
		if (account == null || !account.isDataComplete()) {
			return;
		}
		
		JSONObject jsonObject = account.toJSONObject();
		if (jsonObject != null) {
			R2LoginAccountUtil.saveOrUpdateLastLoginAccount(context, jsonObject.toString());
		}
	}

}
