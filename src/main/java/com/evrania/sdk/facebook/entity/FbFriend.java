/*
 * Facebook friend entry with user id, name and image, each set once by the constructor and
 * returned unchanged. toString shows only id and name, leaving the image out.
 */
package com.evrania.sdk.facebook.entity;

public class FbFriend
{
    private String userId;
    private String name;
    private String image;

    public FbFriend( String userId, String name, String image )
    {
        this.userId = userId;
        this.name = name;
        this.image = image;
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
        return "FbFriend [ userid = " + userId + ", name = " + name + " ]";
    }
}
