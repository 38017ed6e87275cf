/*
 * Holds the post id of a Facebook share, set by the constructor and returned unchanged; toString
 * wraps it in one line.
 */
package com.evrania.sdk.facebook.entity;

public class FbShareResult
{
    private String postId;

    public FbShareResult( String postId )
    {
        this.postId = postId;
    }

    public String getPostId()
    {
        return postId;
    }

    @Override
    public String toString()
    {
        return "FbShareResult [ postId = " + postId + " ]";
    }
}
