/*
 * Reports an account dialog's result code and message back to its caller.
 */
package com.evrania.sdk.acct;

public interface AcctCallback {
	
	public void onCompleted(int code,String message);
	
}
