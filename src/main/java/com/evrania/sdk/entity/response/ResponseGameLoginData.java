/*
 * Wraps a game-login response; parseData stores nothing, so only what ResponseData itself provides
 * is available.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseGameLoginData extends ResponseData
{
    public ResponseGameLoginData(String originalJson)
    {
        super(originalJson);
    }

    @Override
    public void parseData(JSONObject data)
    {

    }
}
