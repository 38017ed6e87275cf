package com.evrania.sdk.json;

import org.json.JSONObject;

/**
 * An object that reads itself from, and writes itself to, a JSONObject.
 */
public interface IJsonParsable {
	public void parseJson(JSONObject json);

	public JSONObject buildJson();

	public String getMyJsonName();
}
