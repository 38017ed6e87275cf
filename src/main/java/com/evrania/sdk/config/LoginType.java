package com.evrania.sdk.config;

/**
 * The "type" value of a login request.
 */
public enum LoginType {
	TOKEN("token"),
	THIRD_PARTY("third"),
	FIRST_TEMP("temp"),
	R2("r2");

	private String value;

	private LoginType(String value) {
		this.value = value;
	}

	public String val() {
		return value;
	}
}
