/*
 * Keeps only the inherited code and msg of the answer; parseData ignores any data object sent.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseBindNewRegisteredAccountData extends ResponseData
{
    public ResponseBindNewRegisteredAccountData(String originalJson)
    {
        super(originalJson);
    }

    @Override
    public void parseData(JSONObject data)
    {
    }
}
