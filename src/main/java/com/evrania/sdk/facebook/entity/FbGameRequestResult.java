/*
 * Holds the id of a sent game request and the list of recipient ids.
 */
package com.evrania.sdk.facebook.entity;

import java.util.ArrayList;
import java.util.List;

public class FbGameRequestResult
{
    private String requestId;
    private List<String> recipients;

    public FbGameRequestResult(String reqId, List<String> recipients)
    {
        this.requestId = reqId;
        this.recipients = recipients;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public List<String> getRecipients()
    {
        // Replaces a null list with an empty one on first read, so callers never get null; the
        // stored list itself is returned, so changes made to it are kept.
        if (recipients == null)
            recipients = new ArrayList<String>();
        return recipients;
    }

    @Override
    public String toString()
    {
        return "FbGameRequestResult{" +
                "requestId='" + requestId + '\'' +
                ", recipients=" + recipients +
                '}';
    }
}
