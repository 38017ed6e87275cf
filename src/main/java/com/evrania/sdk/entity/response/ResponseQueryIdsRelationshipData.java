/*
 * Reads an id-relationship query response: each getter fetches getData again and returns the
 * matching muid, fbid, gpid, r2 or username string, or "" when the data or key is missing.
 * parseData stores nothing.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseQueryIdsRelationshipData extends ResponseData
{
    private static final String _R2_UID_ = "muid";
    private static final String _FB_UID_ = "fbid";
    private static final String _GP_UID_ = "gpid";
    private static final String _R2_EMAIL_ACCOUNT_ = "r2";
    private static final String _R2_USER_NAME_ = "username";

    public ResponseQueryIdsRelationshipData(String originalJson)
    {
        super(originalJson);
    }

    /**
     * Returns "" rather than null when there is no data, like the other getters here.
     */
    public String getR2Uid()
    {
        JSONObject data = getData();
        if (data != null){
            return data.optString(_R2_UID_, "");
        }
        return "";
    }

    public String getFBUid()
    {
        JSONObject data = getData();
        if (data != null){
            return data.optString(_FB_UID_, "");
        }
        return "";
    }

    public String getGPUid()
    {
        JSONObject data = getData();
        if (data != null){
            return data.optString(_GP_UID_, "");
        }
        return "";
    }

    public String getR2EmailAccount()
    {
        JSONObject data = getData();
        if (data != null){
            return data.optString(_R2_EMAIL_ACCOUNT_, "");
        }
        return "";
    }

    public String getR2UserName()
    {
        JSONObject data = getData();
        if (data != null){
            return data.optString(_R2_USER_NAME_, "");
        }
        return "";
    }

    @Override
    public void parseData(JSONObject data)
    {

    }
}
