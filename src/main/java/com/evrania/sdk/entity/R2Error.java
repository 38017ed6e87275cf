package com.evrania.sdk.entity;

/**
 * Error passed to R2Callback.onError: the server code (or a negative client code) as a string,
 * with its message.
 */
public class R2Error {
	private String code = "";
	private String desc = "";

	public R2Error() {
	}

	public R2Error(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
