/*
 * Reads a login response's fields on demand: each getter fetches getData again and returns "" for
 * missing data or keys. The bound and guest checks build on those getters by testing for empty
 * strings. Nested "token" and "openid" objects are turned into LoginData instances, which are null
 * when absent. parseData stores nothing, so no state is kept beyond what ResponseData holds.
 */
package com.evrania.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseLoginData extends ResponseData
{
    private static final String _R2_UID_ = "muid";
    private static final String _TOKEN_ = "token";
    private static final String _FB_UID_ = "fbid";
    private static final String _GP_UID_ = "gpid";
    private static final String _GP_ACCOUNT_UID_ = "gaid";  //Google Account Uid
    private static final String _TWITTER_UID_ = "twitteruid";  // Twitter Uid
    private static final String _MEMBER_ACCOUNT_UID_ = "memberid";
    private static final String _R2_EMAIL_ACCOUNT_ = "r2";
    private static final String _R2_USER_NAME_ = "username";
    /**
     * Read as an int; only the value 1 marks a new user.
     */
    private static final String _R2_ISNEW= "is_new";

    private static final String _BOUND_R2_ACCOUNT_ = "boundR2Account";

    /**
     * "token" is also read as a string by getToken; here it names a nested object carrying the
     * token-based login data.
     */
    private static final String _TOKEN_RELATED_LOGIN_DATA_ = "token";
    private static final String _THIRD_PARTY_RELATED_LOGIN_DATA_ = "openid";

    //服务端发过来的一些有加密校验判断等数据
    private static final String _RESPONSE_TIME_STAMP_ = "time";
    private static final String _RESPONSE_DATA_SIGN_ = "sign";

    private static final String _AF_AD_SOURCE_INFO_ = "af_ad_source";   // AppsFlyer 归因

    public ResponseLoginData(String originalJson)
    {
        super(originalJson);
    }

    /**
     * No caching: each call reads getData, so later changes to the underlying data show up here.
     */
    public String getR2Uid()
    {
        JSONObject data = getData();
        if (data != null){
            return data.optString(_R2_UID_, "");
        }
        return "";
    }

    public String getToken()
    {
        JSONObject data = getData();
        if (data != null){
            return data.optString(_TOKEN_, "");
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

    public String getGPAccountUid()
    {
        JSONObject data = getData();
        if (data != null){
            return data.optString(_GP_ACCOUNT_UID_, "");
        }
        return "";
    }

    public String getMemberAccountUid()
    {
        JSONObject data = getData();
        if (data != null){
            return data.optString(_MEMBER_ACCOUNT_UID_, "");
        }
        return "";
    }

    public String getTwitterUid()
    {
        JSONObject data = getData();
        if (data != null){
            return data.optString(_TWITTER_UID_, "");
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

    public boolean isNewUser()
    {
        JSONObject data = getData();
        // Only is_new equal to 1 counts; 0, 2, a missing key or a non-numeric value falls back to
        // 0 and gives false.
        if (data != null && data.optInt(_R2_ISNEW,0)==1 ){
            return true;
        }

        return false;
    }

    public boolean isBoundToMemberAccount(){
        // Each bound check is true when the matching id is non-empty, using TextUtils.isEmpty,
        // which also treats null as empty.
        return !TextUtils.isEmpty(getMemberAccountUid());
    }

    public boolean isBoundToFbAccount(){
        return !TextUtils.isEmpty(getFBUid());
    }

    // GooglePlay Games 帐号
    public boolean isBoundToGoogleGamesAccount(){
        return !TextUtils.isEmpty(getGPUid());
    }

    public boolean isBoundToTwitterAccount(){
        return !TextUtils.isEmpty(getTwitterUid());
    }

    public boolean isBoundToGoogleAccount(){
        return !TextUtils.isEmpty(getGPAccountUid());
    }

    public boolean isPureGuestAccount(){
        // A pure guest has all five of the member, Facebook, Games, Twitter and Google ids empty;
        // the bound email account from getBoundR2Account is not part of this test.
        return (TextUtils.isEmpty(getMemberAccountUid()) && TextUtils.isEmpty(getFBUid())
                && TextUtils.isEmpty(getGPUid()) && TextUtils.isEmpty(getTwitterUid())
                && TextUtils.isEmpty(getGPAccountUid()));
    }

    /**
     * Token 有关的登录信息
     */
    public LoginData getTokenRelatedLoginData()
    {
        // Returns null, not an empty LoginData, when the data or the nested object is missing, so
        // callers must check for null.
        LoginData loginData = null;

        JSONObject data = getData();
        if (data != null){
            // optJSONObject gives null when "token" holds a plain string rather than an object,
            // leaving loginData null.
            JSONObject tokenBasedLoginDataObject = data.optJSONObject(_TOKEN_RELATED_LOGIN_DATA_);
            if (tokenBasedLoginDataObject != null){
                loginData = new LoginData();
                loginData.parseData(tokenBasedLoginDataObject);
            }
        }
        return loginData;
    }

    /**
     * 服务器返回的时间戳
     */
    public String getTimestamp(){
        JSONObject data = getData();
        if (data != null){
            return data.optString(_RESPONSE_TIME_STAMP_, "");
        }
        return "";
    }

    /**
     * 返回结果的签名信息
     */
    public String getSign(){
        JSONObject data = getData();
        if (data != null){
            return data.optString(_RESPONSE_DATA_SIGN_, "");
        }
        return "";
    }

    /**
     * Intentionally parses nothing up front; every getter reads on demand instead.
     */
    @Override
    public void parseData(JSONObject data)
    {
    }

    /**
     * 获取与第三方Uid 有关的登录信息
     */
    public LoginData getThirdPartyRelatedLoginData(){
        // Same pattern as getTokenRelatedLoginData but for the object under "openid"; the result
        // is null when it is missing.
        LoginData loginData = null;

        JSONObject data = getData();
        if (data != null){
            JSONObject tpRelatedLoginDataObject = data.optJSONObject(_THIRD_PARTY_RELATED_LOGIN_DATA_);
            if (tpRelatedLoginDataObject != null){
                loginData = new LoginData();
                loginData.parseData(tpRelatedLoginDataObject);
            }
        }
        return loginData;
    }

    /**
     * 服务器返回的，跟当前登录用户，已绑定邮箱账号
     */
    public String getBoundR2Account(){
        JSONObject data = getData();
        if (data != null){
            return data.optString(_BOUND_R2_ACCOUNT_, "");
        }
        return "";
    }

    /**
     * 当前已登录用户是否已绑定邮箱账号
     */
    public boolean isBoundToR2Account(){
        // True only when boundR2Account is present and non-empty.
        return !TextUtils.isEmpty(getBoundR2Account());
    }

    /**
     * AppsFlyer 归因信息
     */
    public String getAppsFlyerSourceInfo(){
        JSONObject data = getData();
        if (data != null){
            return data.optString(_AF_AD_SOURCE_INFO_, "");
        }
        return "";
    }
}
