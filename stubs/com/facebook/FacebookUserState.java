// Stand-in state for the Facebook SDK stubs (not a Facebook class): the user the host (test) lets
// sign in, with the friends and received game requests the Graph stand-in answers from, and the
// contents shown through the share, game-request and like dialogs.
package com.facebook;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUserState {
    static String userId;
    static String userName;
    static final List<JSONObject> friends = new ArrayList<>();
    static final List<JSONObject> gameRequests = new ArrayList<>();
    /** ShareLinkContent, SharePhotoContent, GameRequestContent and LikeContent, in the order shown. */
    public static final List<Object> shown = new ArrayList<>();
    /** When set, Graph requests answer with neither a body nor an error (as the SDK does for a bare null body). */
    public static boolean emptyGraphReplies;

    /** The user who signs in; a null id makes logins and dialogs cancel. */
    public static void setUser(String id, String name) {
        userId = id;
        userName = name;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getUserName() {
        return userName;
    }

    public static List<String> getFriendIds() {
        List<String> ids = new ArrayList<>();
        for (JSONObject friend : friends) {
            ids.add(friend.optString("id"));
        }
        return ids;
    }

    public static void addFriend(String id, String name) {
        friends.add(person(id, name));
    }

    /** A request received by the current user (set it first); its Graph id is requestId_userId. */
    public static void addGameRequest(String requestId, String fromId, String fromName, String message, String data) {
        try {
            JSONObject request = new JSONObject().put("id", requestId + "_" + userId)
                    .put("created_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date()))
                    .put("message", message).put("data", data)
                    .put("from", person(fromId, fromName)).put("to", person(userId, userName));
            gameRequests.add(request);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Forgets the user, friends, requests, shown contents, empty replies and the current token and profile. */
    public static void reset() {
        setUser(null, null);
        friends.clear();
        gameRequests.clear();
        shown.clear();
        emptyGraphReplies = false;
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    static JSONObject person(String id, String name) {
        try {
            return new JSONObject().put("id", id).put("name", name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
