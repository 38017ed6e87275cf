/*
 * Holds the code and message passed to OneStoreIabCallback.onError; the no-argument constructor
 * leaves code at Integer.MIN_VALUE and msg at "unknown".
 */
package com.evrania.sdk.onestore;

public class OneStoreIabError {

	public int code = Integer.MIN_VALUE;
	public String msg = "unknown";

	public OneStoreIabError() {

	}

	public OneStoreIabError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "OneStoreIabError [code=" + code + ", msg='" + msg + "']";
	}

	public static OneStoreIabError create(int code, String msg) {
		return new OneStoreIabError(code, msg);
	}
}
