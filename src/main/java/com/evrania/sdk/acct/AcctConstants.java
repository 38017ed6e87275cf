/*
 * Holds constants shared by the account dialogs: AcctCallback result codes and account type
 * identifiers.
 */
package com.evrania.sdk.acct;

public class AcctConstants {
	
	public static final String ACCOUNT_MANAGEMENT_SOURCE_IN = "in";
	public static final String ACCOUNT_MANAGEMENT_SOURCE_OUT = "out";
	
	/**
	 * Passed to AcctCallback when the user closes an account dialog.
	 */
	public static final int OP_CANCELLED = -1;
	public static final int OP_LOG_OUT = 100;
	
	/**
	 * Types are string codes compared with equalsIgnoreCase; the bind dialog stores the Facebook
	 * or Google value and returns it through AcctCallback.
	 */
	public static final String ACCOUNT_TYPE_MEMBER = "111";
	public static final String ACCOUNT_TYPE_FACEBOOK = "2";
	public static final String ACCOUNT_TYPE_GOOGLE_GAMES = "3";
	public static final String ACCOUNT_TYPE_GUEST = "5";
	public static final String ACCOUNT_TYPE_GOOGLE = "8";
}
