/*
 * Wraps an unbind result and keeps the raw JSON string it was built from, which getOriginalJson
 * returns unchanged; parseData stores nothing.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseUnbindThirdPartyUidData extends ResponseData
{
    private String originalJson;

    public ResponseUnbindThirdPartyUidData(String originalJson)
    {
        super(originalJson);
        this.originalJson = originalJson;
    }

    @Override
    public void parseData(JSONObject data)
    {
    }

    public String getOriginalJson(){
        return originalJson;
    }

}
