/*
 * Reads one friend entry from a JSON object, taking "id" and "name" with empty-string defaults,
 * and builds a profile picture URL from the id.
 */
package com.evrania.sdk.facebook.entity;

import org.json.JSONObject;

public class FbFriendInGame
{
    private String userId;
    private String name;
    private String image;

    public FbFriendInGame( JSONObject jsonObject )
    {
        this.userId = jsonObject.optString("id", "");
        this.name = jsonObject.optString("name", "");
        // The URL is the Graph host, then the id, then "/picture", so it is derived from the
        // parsed id rather than read from the JSON.
        this.image = "https://graph.facebook.com/" + userId + "/picture";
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
        return "FbFriendInGame [ userid = " + userId + ", name = " + name + " ]";
    }
}
