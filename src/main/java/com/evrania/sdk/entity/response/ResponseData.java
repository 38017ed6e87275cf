package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * Plain {code, msg, data} answer of the SDK server. A null, empty or non-JSON body gives code "",
 * never an exception. parseData runs inside this constructor, and only when data is an object.
 */
public abstract class ResponseData
{
    private String originalJson;
    private String code = "";
    private String msg = "";
    private JSONObject data;

    public ResponseData(String originalJson)
    {
        this.originalJson = originalJson;
        if (originalJson == null || "".equals(originalJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(originalJson);
            // A numeric code 0 reads as "0".
            code = json.optString("code", "");
            msg = json.optString("msg", "");
            data = json.optJSONObject("data");
            if (data != null) {
                parseData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void parseData(JSONObject data);

    public String getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    protected JSONObject getData()
    {
        return data;
    }

    @Override
    public String toString()
    {
        return originalJson;
    }
}
