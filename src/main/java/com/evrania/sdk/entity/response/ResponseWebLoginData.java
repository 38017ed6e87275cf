/*
 * Web-login response whose parseData copies the "token" field into a public field read by
 * getToken.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseWebLoginData extends ResponseData
{
    public String token;

    public ResponseWebLoginData(String originalJson)
    {
        super(originalJson);
    }

    @Override
    public void parseData(JSONObject data)
    {
        // Data must not be null here; a missing key gives "", and token stays null until this
        // runs.
        this.token = data.optString("token", "");
    }


    public String getToken(){
        return token;
    }
}
