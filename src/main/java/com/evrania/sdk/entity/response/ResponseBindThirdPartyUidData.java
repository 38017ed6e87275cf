/*
 * Reads the result of binding a third-party id, whose data holds two nested objects: one under
 * "muid" describing the account that was passed in, and one under "openid" describing the
 * third-party id that was passed in. Each getter reads getData afresh and returns "" when the
 * data, the nested object or the field is missing; parseData stores nothing.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseBindThirdPartyUidData extends ResponseData
{
    /**
     * These share strings with the field keys below: "muid" and "openid" each name a nested object
     * here and a field inside it there.
     */
    private static final String _R2_UID_INFO_ = "muid";
    private static final String _TP_UID_INFO_ = "openid";

    private static final String _R2_UID_ = "muid";
    private static final String _THIRD_PARTY_USER_ID_ = "openid";
    private static final String _THIRD_PARTY_TYPE_ = "openType";

    public ResponseBindThirdPartyUidData(String originalJson)
    {
        super(originalJson);
    }

    @Override
    public void parseData(JSONObject data)
    {
    }

    /**
     * For data {"muid":{"muid":"10","openid":"abc"}}, this returns "10" and getTpUidOfInputR2Uid
     * returns "abc".
     */
    public String getInputR2Uid(){
        JSONObject data = getData();
        if (data == null){
            return "";
        }

        JSONObject info = data.optJSONObject(_R2_UID_INFO_);
        if (info == null){
            return "";
        }

        return info.optString(_R2_UID_, "");
    }

    public String getTpUidOfInputR2Uid(){
        JSONObject data = getData();
        if (data == null){
            return "";
        }

        JSONObject info = data.optJSONObject(_R2_UID_INFO_);
        if (info == null){
            return "";
        }

        return info.optString(_THIRD_PARTY_USER_ID_, "");
    }

    /**
     * Reads from the object under "openid": for
     * {"openid":{"openid":"abc","openType":"fb","muid":"10"}}, this gives "abc", getInputTPType
     * "fb" and getR2UidOfInputTPUid "10".
     */
    public String getInputTPUid(){
        JSONObject data = getData();
        if (data == null){
            return "";
        }

        JSONObject info = data.optJSONObject(_TP_UID_INFO_);
        if (info == null){
            return "";
        }

        return info.optString(_THIRD_PARTY_USER_ID_, "");
    }

    public String getInputTPType(){
        JSONObject data = getData();
        if (data == null){
            return "";
        }

        JSONObject info = data.optJSONObject(_TP_UID_INFO_);
        if (info == null){
            return "";
        }

        return info.optString(_THIRD_PARTY_TYPE_, "");
    }

    public String getR2UidOfInputTPUid(){
        JSONObject data = getData();
        if (data == null){
            return "";
        }

        JSONObject info = data.optJSONObject(_TP_UID_INFO_);
        if (info == null){
            return "";
        }

        return info.optString(_R2_UID_, "");
    }
}
