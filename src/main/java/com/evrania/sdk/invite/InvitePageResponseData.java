/*
 * Reads the invite page URL from the response's data object, defaulting to an empty string when it
 * is absent.
 */
package com.evrania.sdk.invite;

import org.json.JSONObject;

public class InvitePageResponseData extends ResponseData {
	private static final String _URL = "url";

	/**
	 * This field must have no initializer. parseData runs inside the superclass constructor, and
	 * an initializer would then overwrite the parsed value.
	 */
	private String url;

	public InvitePageResponseData(String response) {
		super(response);
	}

	@Override
	protected void parseData(JSONObject data) {
		this.url = data.optString(_URL, "");
	}

	public String getUrl() {
		return url;
	}

}
