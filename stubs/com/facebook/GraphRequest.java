// Stand-in for the Facebook SDK's GraphRequest: answers GET /me, /me/friends, /me/apprequests
// (paged by "limit") and DELETE /{request id} from FacebookUserState, for a token of its user.
package com.facebook;

import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final String graphPath;
    private final Bundle params;
    private final HttpMethod method;

    public GraphRequest(AccessToken token, String graphPath, Bundle params, HttpMethod method) {
        this.token = token;
        this.graphPath = graphPath;
        this.params = params == null ? new Bundle() : params;
        this.method = method;
    }

    /**
     * Unlike the SDK, which makes a network call, this answers from FacebookUserState in memory;
     * only a token for its current user is accepted, and any other gets error 190.
     */
    public GraphResponse executeAndWait() {
        if (token == null || !token.getUserId().equals(FacebookUserState.userId)) {
            return error(190, "Invalid OAuth access token.");
        }
        if (FacebookUserState.emptyGraphReplies) {
            return new GraphResponse(null, null, null);
        }
        try {
            if (method == HttpMethod.GET && "/me".equals(graphPath)) {
                return new GraphResponse(FacebookUserState.person(FacebookUserState.userId, FacebookUserState.userName), null, null);
            }
            if (method == HttpMethod.GET && "/me/friends".equals(graphPath)) {
                return page(FacebookUserState.friends);
            }
            if (method == HttpMethod.GET && "/me/apprequests".equals(graphPath)) {
                return page(FacebookUserState.gameRequests);
            }
            if (method == HttpMethod.DELETE) {
                for (Iterator<JSONObject> it = FacebookUserState.gameRequests.iterator(); it.hasNext(); ) {
                    if (graphPath.equals("/" + it.next().optString("id"))) {
                        it.remove();
                        return new GraphResponse(new JSONObject().put("success", true), null, null);
                    }
                }
            }
        } catch (JSONException e) {
            return error(1, e.toString());
        }
        return error(100, "Unsupported request: " + method + " " + graphPath);
    }

    /**
     * Pages by an offset carried in the next request's params; the body holds only data, with no
     * paging object as in Graph replies.
     */
    private GraphResponse page(List<JSONObject> items) throws JSONException {
        int limit = Integer.parseInt(params.getString("limit", "25"));
        int offset = params.getInt("offset", 0);
        int end = Math.min(items.size(), offset + limit);
        GraphRequest next = null;
        if (end < items.size()) {
            Bundle nextParams = new Bundle(params);
            nextParams.putInt("offset", end);
            next = new GraphRequest(token, graphPath, nextParams, method);
        }
        return new GraphResponse(new JSONObject().put("data", new JSONArray(items.subList(offset, end))), null, next);
    }

    private static GraphResponse error(int code, String message) {
        return new GraphResponse(null, new FacebookRequestError(code, message), null);
    }
}
