package com.evrania.sdk.facebook.util;

import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps Graph responses as FbGraphResponse (its constructors are package-private) and flattens
 * paged "data" arrays.
 */
public class FbGraphResponseUtil {
    public static FbGraphResponse getFbGraphResponse(GraphResponse response) {
        return new FbGraphResponse(response);
    }

    public static FbGraphResponse getFbGraphResponse(List<GraphResponse> responses) {
        return new FbGraphResponse(responses);
    }

    /**
     * The objects of every page's "data" array, in page order. A page without one adds nothing;
     * the result is never null.
     */
    public static List<JSONObject> getDataFromValidJSONResponses(List<JSONObject> pages) {
        List<JSONObject> result = new ArrayList<>();
        if (pages == null) {
            return result;
        }
        for (JSONObject page : pages) {
            JSONArray data = page == null ? null : page.optJSONArray("data");
            if (data == null) {
                continue;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
