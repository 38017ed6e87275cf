/*
 * Holds one account's ids, token, email account and user name, filled either through setters or
 * from a JSON object with the keys muid, token, fbid, gpid, r2 and username. ResponseLoginData
 * builds these from nested objects inside login responses.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class LoginData
{
    private static final String _R2_UID_ = "muid";
    private static final String _TOKEN_ = "token";
    private static final String _FB_UID_ = "fbid";
    private static final String _GP_UID_ = "gpid";
    private static final String _R2_EMAIL_ACCOUNT_ = "r2";
    private static final String _R2_USER_NAME_ = "username";

    /**
     * Every field starts as "", so getters never return null unless a setter was given null.
     */
    private String R2Uid = "";
    private String token = "";
    private String FBUid = "";
    private String GPUid = "";
    private String r2EmailAccount = "";
    private String r2UserName = "";

    public LoginData() { }
    /**
     * A null object leaves all fields at their "" defaults.
     */
    public LoginData(JSONObject tokenBasedLoginDataObject)
    {
        parseData(tokenBasedLoginDataObject);
    }

    public String getR2Uid()
    {
        return R2Uid;
    }

    public void setR2Uid(String r2Uid)
    {
        R2Uid = r2Uid;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getFBUid()
    {
        return FBUid;
    }

    public void setFBUid(String FBUid)
    {
        this.FBUid = FBUid;
    }

    public String getGPUid()
    {
        return GPUid;
    }

    public void setGPUid(String GPUid)
    {
        this.GPUid = GPUid;
    }

    public String getR2EmailAccount()
    {
        return r2EmailAccount;
    }

    public void setR2EmailAccount(String r2EmailAccount)
    {
        this.r2EmailAccount = r2EmailAccount;
    }

    public String getR2UserName()
    {
        return r2UserName;
    }

    public void setR2UserName(String r2UserName)
    {
        this.r2UserName = r2UserName;
    }

    public void parseData(JSONObject tokenBasedLoginDataObject)
    {
        // A null object changes nothing; otherwise all six fields are overwritten, with "" for any
        // missing key, so reparsing clears values the new object lacks.
        if (tokenBasedLoginDataObject != null){
            R2Uid = tokenBasedLoginDataObject.optString(_R2_UID_, "");
            token = tokenBasedLoginDataObject.optString(_TOKEN_, "");
            FBUid = tokenBasedLoginDataObject.optString(_FB_UID_, "");
            GPUid = tokenBasedLoginDataObject.optString(_GP_UID_, "");
            r2EmailAccount = tokenBasedLoginDataObject.optString(_R2_EMAIL_ACCOUNT_, "");
            r2UserName = tokenBasedLoginDataObject.optString(_R2_USER_NAME_, "");
        }
    }
}
