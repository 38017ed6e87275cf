/*
 * Holds an ad-info reply parsed from JSON: a top-level status and message and, inside a "data"
 * object, the image address, its click link and its size.
 */
package com.evrania.sdk.r2api.ad;

import org.json.JSONObject;

public class R2AdResponse {
	public int status = -1 ; 
	public String message = "";  
	
	
	public String imageUrl = null; 
	public String imageLinkUrl = null; 
	
	public int width = 0; 
	public int height = 0; 
	
	/**
	 * Status starts at Integer.MIN_VALUE instead of -1, so a reply without a status never equals
	 * 1.
	 */
	public R2AdResponse() {
		status = Integer.MIN_VALUE;
	}

	/**
	 * Null, empty or malformed text leaves every field at its default.
	 */
	public void initWithJsonString(String jsonStr) {
		if (jsonStr!=null && !"".equals(jsonStr)) {
			try {
				parseJson(new JSONObject(jsonStr));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void parseJson(JSONObject dataJson) {
		if (dataJson==null) {
			return;
		}
		try {
			status = dataJson.optInt("status", Integer.MIN_VALUE);
			message = dataJson.optString("message", "");

			JSONObject subJson = dataJson.optJSONObject("data");
			if (subJson!=null) {
				
				// When "data" is present, a missing "pic" or "url" becomes "" rather than null.
				imageUrl = subJson.optString("pic", "");
				imageLinkUrl = subJson.optString("url", "");
				
				width = subJson.optInt("width", Integer.MIN_VALUE);
				height = subJson.optInt("height", Integer.MIN_VALUE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
