/*
 * Callers get just code and msg here; the empty parseData leaves data unread.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseBindR2AccountData extends ResponseData
{
    public ResponseBindR2AccountData(String originalJson)
    {
        super(originalJson);
    }

    @Override
    public void parseData(JSONObject data)
    {
    }
}
