/*
 * Upload response with no payload fields; its success depends only on the inherited code and
 * signature checks.
 */
package com.evrania.sdk.invite;

import org.json.JSONObject;

public class InviteUploadResponseData extends ResponseData {
	public InviteUploadResponseData(String response) {
		super(response);
	}

	@Override
	protected void parseData(JSONObject data) {

	}
}
