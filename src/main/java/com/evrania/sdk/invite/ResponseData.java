/*
 * Parses a JSON response into a code, a message and a data object during construction, and passes
 * the data object to the subclass's parseData. A response counts as successful only when code is
 * 0, data is present, and the data's sign field matches a signature computed over its other
 * fields.
 */
package com.evrania.sdk.invite;

import com.evrania.sdk.common.utils.R2Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseData {
	private static final String _CODE = "code";
	private static final String _MSG = "msg";
	private static final String _DATA = "data";

	private int code;
	private String msg;
	private JSONObject data;
	private String rawResponse;

	public ResponseData(String response) {
		rawResponse = response;
		// parseData runs here, before the subclass's field initializers and constructor body.
		parseResponse(response);
	}

	protected abstract void parseData(JSONObject data);

	private void parseResponse(String response) {
		JSONObject res = null;
		try {
			res = new JSONObject(response);
			code = res.optInt(_CODE, -1);
			msg = res.optString(_MSG, "");
			data = res.optJSONObject(_DATA);
			if (data != null) {
				parseData(data);
			}
		} catch (JSONException e) {
			// On invalid JSON the code stays 0 but data stays null, so isSuccess still returns
			// false.
			e.printStackTrace();
		}
	}

	public int getCode() {
		return code;
	}

	public String msg() {
		return msg;
	}

	public String rawResponse() {
		return rawResponse;
	}

	public boolean isSuccess() {
		if (code == 0 && data != null) {
			return validSign();
		} else {
			return false;
		}
	}

	private boolean validSign() {
		RequestMap ps = new RequestMap();
		String sign = "";
		if (data != null) {
			Iterator<String> keys = data.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				if ("sign".equals(key)) {
					// time is read again as an int before signing, and a response with no sign
					// field is compared against "".
					sign = data.optString("sign", "");
				} else if ("time".equals(key)) {
					ps.put("time", "" + data.optInt("time"));
				} else {
					ps.put(key, data.optString(key, ""));
				}
			}
		}

		boolean isValid = sign.equals(ps.sign());
		if (isValid) {
			R2Logger.d("sign success");
		} else {
			R2Logger.d("sign failed");
		}
		return isValid;
	}

}
