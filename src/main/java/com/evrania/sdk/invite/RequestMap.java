package com.evrania.sdk.invite;

import android.text.TextUtils;

import com.evrania.sdk.common.utils.MessageDigestHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Invite request parameters, sorted by key; null or empty values are left out. Modelled on
 * tppay.utils.RequestParamsMap, with the same sign rule and salt.
 */
public class RequestMap extends TreeMap<String, String> {
	private static final long serialVersionUID = 1L;
	private static final String SIGN_SALT = "YOUR_SIGN_SALT";

	@Override
	public String put(String key, String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		return super.put(key, value);
	}

	/**
	 * Lowercase hex MD5 of the values in key order followed by the salt. The map is not changed.
	 */
	public String sign() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : entrySet()) {
			sb.append(entry.getValue());
		}
		sb.append(SIGN_SALT);
		return MessageDigestHelper.MD5_DIGEST_HEX(sb.toString()).toLowerCase(Locale.US);
	}

	/**
	 * Adds the sign, then gives the form body: key=URL-encoded value pairs joined with '&'.
	 */
	public String toData() {
		put("sign", sign());
		StringBuilder buf = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : entrySet()) {
				if (buf.length() > 0) {
					buf.append('&');
				}
				buf.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buf.toString();
	}
}
