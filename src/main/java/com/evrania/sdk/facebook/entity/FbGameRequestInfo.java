/*
 * Parses one received game request from a JSON object into text fields and optional sender and
 * recipient users. The constructor runs the parse once. Text fields default to empty strings,
 * while requestId, sender and recipient stay null when their source is missing.
 */
package com.evrania.sdk.facebook.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class FbGameRequestInfo
{
    private String createdTime;
    private String requestId;
    private String uniqueRequestId;
    private String data;
    private String message;
    private FbUserInfo sender;
    private FbUserInfo recipient;

    public FbGameRequestInfo( JSONObject jsonObject )
    {
        parseGameRequestInfoJSON( jsonObject );
    }

    private void parseGameRequestInfoJSON( JSONObject jsonObject )
    {
        createdTime = jsonObject.optString("created_time", "");
        data = jsonObject.optString("data", "");
        message = jsonObject.optString("message", "");
        uniqueRequestId = jsonObject.optString("id", "");
        // Must run after uniqueRequestId is set, since the short id is taken from it.
        resolveRequestId( uniqueRequestId );
        resolveSender( jsonObject );
        resolveRecipient( jsonObject );
    }

    private void resolveRequestId( String uniqueId )
    {
        if ( !TextUtils.isEmpty( uniqueId ) )
        {
            // Keeps the part before the first underscore: "123_456" gives "123", and an id with no
            // underscore is kept whole. An id made only of underscores splits into zero parts,
            // which leaves requestId null.
            String[] strs = uniqueId.split( "_" );
            if( strs != null && strs.length > 0 )
            {
                requestId = strs[0];
            }
        }
    }

    private void resolveSender( JSONObject jsonObject )
    {
        // optJSONObject returns null when "from" is missing or is not an object, and in that case
        // sender stays null; resolveRecipient treats "to" the same way.
        JSONObject fromJo = jsonObject.optJSONObject("from");
        if ( fromJo != null )
        {
            sender = new FbUserInfo( fromJo.optString("id", ""), fromJo.optString("name", "") );
        }
    }

    private void resolveRecipient( JSONObject jsonObject )
    {
        JSONObject toJo = jsonObject.optJSONObject( "to" );
        if ( toJo != null )
        {
            recipient = new FbUserInfo( toJo.optString("id", ""), toJo.optString("name", "") );
        }
    }

    public String getCreatedTime()
    {
        return createdTime;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public String getUniqueRequestId()
    {
        return uniqueRequestId;
    }

    public String getData()
    {
        return data;
    }

    public String getMessage()
    {
        return message;
    }

    public FbUserInfo getSender()
    {
        return sender;
    }

    public FbUserInfo getRecipient()
    {
        return recipient;
    }

    @Override
    public String toString()
    {
        return "FbGameRequestInfo{" +
                "createdTime='" + createdTime + '\'' +
                ", requestId='" + requestId + '\'' +
                ", uniqueRequestId='" + uniqueRequestId + '\'' +
                ", data='" + data + '\'' +
                ", message='" + message + '\'' +
                ", sender=" + sender +
                ", recipient=" + recipient +
                '}';
    }
}
