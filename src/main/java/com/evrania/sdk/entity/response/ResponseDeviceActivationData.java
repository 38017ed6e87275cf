/*
 * Carries only the server's code and msg; parseData is empty, so nothing is kept.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseDeviceActivationData extends ResponseData
{
    public ResponseDeviceActivationData(String originalJson)
    {
        super(originalJson);
    }

    @Override
    public void parseData(JSONObject data)
    {
    }
}
