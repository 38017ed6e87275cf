package com.evrania.sdk.google.iab.entity;

/**
 * Outcome of sending a pay result: FAILED when no code came back, otherwise valid for code 0 or 1.
 */
public enum NotifyResult {
	FAILED, SUCCESS_AND_VALID, SUCCESS_BUT_INVALID;

	/** The server answered with a code. */
	public boolean isSuccess() {
		return this != FAILED;
	}

	/** The server accepted the purchase (code 0 or 1). */
	public boolean isValid() {
		return this == SUCCESS_AND_VALID;
	}
}
