/*
 * Only code and msg are used from this answer; the empty parseData reads nothing.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseResetPasswordData extends ResponseData
{
    public ResponseResetPasswordData(String originalJson)
    {
        super(originalJson);
    }

    @Override
    public void parseData(JSONObject data)
    {
    }
}
