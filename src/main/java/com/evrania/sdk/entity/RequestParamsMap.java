/*
 * A sorted map of URL query parameters that drops any pair with an empty key or value on insert
 * and joins the rest into an encoded key=value string in key order.
 */
package com.evrania.sdk.entity;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 请求URL参数的集合
 * <br>
 * key或value为null或空字符串时不会加入到集合中
 */
public class RequestParamsMap extends TreeMap<String, String> {
    
    @Override
    public String put(String key, String value) {
        // A rejected pair returns "" rather than null and leaves any earlier value for that key
        // untouched.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return "";
        }
        return super.put(key, value);
    }
    
    /**
     * 获取UrlEncode编码的字符串表示形式
     * 
     * @return URLEncoder.encode后的url参数字符串
     */
    public String getURLEncodeRepresentation() {
        String urlString = "";
        Set<Map.Entry<String, String>> set = this.entrySet();
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : set) {
                // Only values are encoded; keys are appended as they are.
                String valueURLEncode = URLEncoder.encode(entry.getValue(), "utf-8");
                sb.append(entry.getKey()).append("=").append(valueURLEncode).append("&");
            }
            urlString = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Example: a=1 and b="x y" build "a=1&b=x+y&", and the trailing "&" is cut to give
        // "a=1&b=x+y"; an empty map or a failed encode gives "".
        return urlString.length() > 0 ? urlString.substring(0, urlString.length() - 1) : urlString;
    }
    
}
