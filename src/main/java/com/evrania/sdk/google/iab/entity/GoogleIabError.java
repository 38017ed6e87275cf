package com.evrania.sdk.google.iab.entity;

/**
 * Error of a billing step: a Play Billing response code or one of the SDK's own negative codes.
 */
public class GoogleIabError {

	private int code;
	private String description;

	public GoogleIabError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "GoogleIabError [code=" + code + ", description=" + description + "]";
	}
}
