// Stand-in for the Facebook SDK's GraphResponse: either a JSON body or an error, plus the request
// for the next page (null on the last page).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    public enum PagingDirection {
        NEXT, PREVIOUS
    }

    private final JSONObject json;
    private final FacebookRequestError error;
    private final GraphRequest next;

    GraphResponse(JSONObject json, FacebookRequestError error, GraphRequest next) {
        this.json = json;
        this.error = error;
        this.next = next;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        return direction == PagingDirection.NEXT ? next : null;
    }

    @Override
    public String toString() {
        return "{Response: json: " + json + ", error: " + error + "}";
    }
}
