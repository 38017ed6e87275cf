/*
 * Google Games failure as an int code and a message, set once by the constructor; toString prints
 * both on one line.
 */
package com.evrania.sdk.google.games.entity;

public class GoogleGamesError {

	private int code;
	private String msg;

	public GoogleGamesError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "GoogleGamesError [code=" + code + ", msg=" + msg + "]";
	}
}
