/*
 * Parses a JSON reply envelope of code, msg and data. When data is a non-null object, it passes it
 * to the subclass's parseData from inside this constructor.
 */
package com.evrania.sdk.tppay.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {
    private static final String _CODE = "code";
    private static final String _MSG = "msg";
    private static final String _DATA = "data";
    private int code = -1;
    private String msg = "Unknown Error";
    private JSONObject dataJSON;

    /**
     * parseData runs before subclass field initializers, so any subclass field it sets must have
     * no initializer or the value is overwritten. If the input cannot be parsed, code stays -1 and
     * msg stays "Unknown Error".
     */
    public BaseResponse(String origResp) {
        try {
            JSONObject jsonObj = new JSONObject(origResp);
            code = jsonObj.optInt(_CODE, -1);
            msg = jsonObj.optString(_MSG, "Unknown Error");
            dataJSON = jsonObj.optJSONObject(_DATA);

            if (dataJSON != null)
                parseData(dataJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void parseData(JSONObject dataJSON);

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return dataJSON;
    }

}
