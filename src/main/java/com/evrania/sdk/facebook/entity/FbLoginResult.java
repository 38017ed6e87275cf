/*
 * Mutable holder for login details: the SDK access token, display name, user id and picture URL.
 * The id and URL start empty and the name starts null. Setting a non-empty id also rewrites the
 * picture URL from it, and setFB_ImageUrl can override that URL afterward.
 */
package com.evrania.sdk.facebook.entity;

import com.facebook.AccessToken;

public class FbLoginResult
{
    private AccessToken accessToken;
    private String FB_Name;
    private String FB_ImageUrl;
    private String FB_UID;


    public FbLoginResult()
    {
        FB_ImageUrl = "";
        FB_UID = "";
    }

    public String getFB_UID() {
        return FB_UID;
    }

    public void setFB_UID(String FB_UID) {
        this.FB_UID = FB_UID;
        // A null or empty id leaves the previous picture URL unchanged rather than clearing it.
        if( this.FB_UID != null && !"".equals(FB_UID) ){
            FB_ImageUrl = "https://graph.facebook.com/" + FB_UID + "/picture";
        }
    }

    public AccessToken getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken( AccessToken accessToken )
    {
        this.accessToken = accessToken;
    }

    public String getFB_Name()
    {
        return FB_Name;
    }

    public void setFB_Name( String s )
    {
        this.FB_Name = s;
    }

    public String getFB_ImageUrl()
    {
        return FB_ImageUrl;
    }

    public void setFB_ImageUrl(String url)
    {
        this.FB_ImageUrl = url;
    }

    /**
     * Prints name, id and URL only; the access token is left out of the text.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "[ " );
        sb.append( "FB_Name=" );
        sb.append( FB_Name );
        sb.append( ", FB_UID=" );
        sb.append( FB_UID );
        sb.append( ", FB_ImageUrl=" );
        sb.append( FB_ImageUrl );
        sb.append( " ]" );
        return sb.toString();
    }
}
