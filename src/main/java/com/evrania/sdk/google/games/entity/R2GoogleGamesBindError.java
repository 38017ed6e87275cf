package com.evrania.sdk.google.games.entity;

/**
 * Failure of a Google Games bind: the server's code, or -602 when the Games login itself failed.
 * Same shape as the login error, whose code and description it carries.
 */
public class R2GoogleGamesBindError extends R2GoogleGamesLoginError {

	public R2GoogleGamesBindError(int code, String desc) {
		super(code, desc);
	}
}
