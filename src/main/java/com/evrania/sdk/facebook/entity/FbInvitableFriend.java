package com.evrania.sdk.facebook.entity;

/**
 * A friend who can be invited to the game. Only used as a type by the unimplemented
 * R2FacebookApi.getInvitableFriends.
 */
public class FbInvitableFriend
{
    private String userId;
    private String name;
    private String image;

    public FbInvitableFriend( String userId, String name, String image )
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
        return "FbInvitableFriend [ userid = " + userId + ", name = " + name + " ]";
    }
}
