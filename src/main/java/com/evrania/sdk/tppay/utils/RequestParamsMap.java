/*
 * Builds a signed, URL-encoded form string from request parameters that TreeMap keeps in key
 * order. getRequestStr first adds a sign entry, an MD5 of the values, then joins every entry as
 * key=value pairs separated by '&'.
 */
package com.evrania.sdk.tppay.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class RequestParamsMap extends TreeMap<String, String> {

    private static final long serialVersionUID = -7665561539811646544L;

    /**
     * A null or empty value is dropped and any existing entry for the key is left as it was; the
     * call then returns an empty string instead of the previous value.
     */
    @Override
    public String put(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        return super.put(key, value);
    }

    /**
     * Adds the sign entry to the map before serializing; keys are written raw and only values are
     * URL-encoded, so {a=1, b=x y} becomes "a=1&b=x+y&sign=…".
     */
    public String getRequestStr() {
        sign();
        String result = "";
        StringBuilder buf = new StringBuilder();
        Set<Entry<String, String>> entrySet = this.entrySet();
        try {
            for (Map.Entry<String, String> info : entrySet) {
                buf.append(info.getKey() + "=" + URLEncoder.encode(info.getValue(), "utf-8") + "&");
            }
            int index = buf.length();
            // Removes the trailing '&'; an empty map leaves the buffer empty, so the result stays
            // an empty string.
            if (index > 1) {
                buf.deleteCharAt(index - 1);
                result = buf.toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void sign() {
        StringBuilder sb = new StringBuilder();
        for (Entry<String, String> entry : this.entrySet()) {
            sb.append(entry.getValue());
        }
        String paramValues = sb.toString();
        // The digest covers only the values, joined in key order with a fixed suffix, so keys and
        // separators don't affect it; an empty map gets no sign entry.
        if (!TextUtils.isEmpty(paramValues)) {
            paramValues += "YOUR_SIGN_SALT";
            String sign = MessageDigestHelper.MD5_DIGEST_HEX(paramValues).toLowerCase(Locale.US);
            this.put("sign", sign);
        }
    }
}
