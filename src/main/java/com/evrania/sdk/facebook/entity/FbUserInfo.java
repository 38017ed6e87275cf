/*
 * Holds a user id and name with a profile picture URL built once from the id in the constructor;
 * there are no setters.
 */
package com.evrania.sdk.facebook.entity;

public class FbUserInfo
{
    private String userId;
    private String name;
    private String image;

    public FbUserInfo( String userId, String name )
    {
        this.userId = userId;
        this.name = name;
        // Built only here, so the URL always matches the id this object was created with.
        this.image = "https://graph.facebook.com/" + this.userId + "/picture";
    }

    public String getUserId()
    {
        return userId;
    }

    public String getName()
    {
        return name;
    }

    public String getImage()
    {
        return image;
    }

    @Override
    public String toString()
    {
        return "FbUserInfo [ userid = " + userId + ", name = " + name + "]";
    }
}
