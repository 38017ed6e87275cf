/*
 * Builds Graph API requests for the current access token and runs them with the blocking
 * executeAndWait, which is why the tasks call these methods from doInBackground. Single calls
 * return one GraphResponse. Paged calls follow each response's next-page request and collect every
 * page in order.
 */
package com.evrania.sdk.facebook.util;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class FbGraphRequestUtil {
    public static GraphResponse requestProfile() {
        FbLogger.d("FbGraphUtil requestProfile() called");

        Bundle params = new Bundle();
        // Limits the profile response to the id and name fields.
        params.putString("fields", "id,name");

        return requestSinglePage("/me", params, HttpMethod.GET);
    }

    public static List<GraphResponse> requestAllGameRequests() {
        FbLogger.d("FbGraphUtil requestAllGameRequests() called");

        Bundle params = new Bundle();
        // Sets the page size of each request; all pages are still fetched.
        params.putString("limit", "25");
        return requestAllPages("/me/apprequests", params, HttpMethod.GET);
    }

    public static List<GraphResponse> requestAllFriendsInGame() {
        FbLogger.d("FbGraphUtil requestAllFriendsInGame() called");

        Bundle params = new Bundle();
        params.putString("limit", "50");
        return requestAllPages("/me/friends", params, HttpMethod.GET);
    }

    public static GraphResponse deleteGameRequest(String uniqRequestId) {
        FbLogger.d("FbGraphUtil deleteGameRequest() called");

        Bundle params = new Bundle();

        // The request id alone forms the path, and an empty parameter bundle is sent.
        return requestSinglePage("/" + uniqRequestId, params, HttpMethod.DELETE);
    }

    public static GraphResponse requestSinglePage(String request, Bundle parameters,HttpMethod httpMethod) {
        final GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), request, parameters, httpMethod);
        return graphRequest.executeAndWait();
    }

    public static List<GraphResponse> requestAllPages(String request, Bundle parameters, HttpMethod httpMethod) {
        GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), request, parameters, httpMethod);
        List<GraphResponse> responses = new ArrayList<>();
        requestAllPages(responses, graphRequest);
        return responses;
    }

    /**
     * Recurses once per page: it runs the request, keeps the response, then asks that response for
     * the next-page request, and stops when that request is null. For example, 60 friends with
     * limit 50 give two responses if the server returns 50 per page.
     */
    private static void requestAllPages(List<GraphResponse> responses, GraphRequest request) {
        if (request == null) {
            return;
        }

        GraphResponse response = request.executeAndWait();

        responses.add(response);
        requestAllPages(responses, response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT));
    }
}
