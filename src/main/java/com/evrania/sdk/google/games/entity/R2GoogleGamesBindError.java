package com.evrania.sdk.google.games.entity;

/**
 * Failure of a Google Games bind: the server's code, or -602 when the Games login itself failed.
 */
public class R2GoogleGamesBindError {

	private int code;
	private String desc;

	public R2GoogleGamesBindError(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return desc;
	}

	@Override
	public String toString() {
		return "GoogleGamesBindError [code=" + code + ", description=" + desc + "]";
	}
}
