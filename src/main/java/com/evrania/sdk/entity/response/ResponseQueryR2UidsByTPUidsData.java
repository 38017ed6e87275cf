/*
 * Reads the openid-to-muid pairs on demand: parseData stores nothing, and getR2Uids walks the data
 * object that ResponseData kept.
 */
package com.evrania.sdk.entity.response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * data is {openid: muid} for each queried third-party uid that is bound to an R2 account.
 */
public class ResponseQueryR2UidsByTPUidsData extends ResponseData
{
    public ResponseQueryR2UidsByTPUidsData(String originalJson)
    {
        super(originalJson);
    }

    @Override
    public void parseData(JSONObject data)
    {
    }

    /**
     * Builds a new map on each call, empty when data was missing or not an object; optString turns
     * a non-string value into text, e.g. 123 becomes "123".
     */
    public Map<String, String> getR2Uids()
    {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject data = getData();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, data.optString(key, ""));
            }
        }
        return map;
    }
}
