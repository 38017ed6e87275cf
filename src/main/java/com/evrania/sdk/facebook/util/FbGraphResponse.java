/*
 * Checks one GraphResponse or a list of them and exposes either the JSON bodies or one FbError. A
 * response counts as failed when it is null or carries no JSON object. If there is also no SDK
 * error, the failure gets its own error code; otherwise the SDK error code is rewritten with a 77
 * prefix. For a list, the first failing page sets the error and discards all JSON, so callers
 * check getError first.
 */
package com.evrania.sdk.facebook.util;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FbGraphResponse {
    private JSONObject responseJSON;
    private List<JSONObject> responseJSONs;
    private FbError error;

    FbGraphResponse(GraphResponse response) {
        validGraphResponse(response);
    }

    FbGraphResponse(List<GraphResponse> responses) {
        validGraphResponses(responses);
    }

    private void validGraphResponse(GraphResponse graphResponse) {
        this.error = parseErrorFromGraphResponse(graphResponse);
        if (this.error == null) {
            // On error responseJSON stays null.
            responseJSON = graphResponse.getJSONObject();
        }
    }

    private FbError parseErrorFromGraphResponse(GraphResponse graphResponse) {
        if (graphResponse == null) {
            return new FbError(R2FbConstants.ErrorCode.GRAPH_RESPONSE_NULL, "GRAPH RESPONSE IS NULL");
        }

        if (graphResponse.getJSONObject() == null) {
            final FacebookRequestError error = graphResponse.getError();
            if (error == null) {
                return new FbError(R2FbConstants.ErrorCode.GRAPH_RESPONSE_ERROR_NULL, "GRAPH RESPONSE ERROR IS NULL");
            } else {
                // Convert GraphResponse error code into our defined errors
                int code = error.getErrorCode();
                String tempStr;
                int finalCode;
                try {
                    // The prefix is joined as text: code 190 becomes "77190" and so 77190, while
                    // -1 becomes "-771" and so -771.
                    if (code < 0) {
                        tempStr = "-77" + (-code);
                    } else {
                        tempStr = "77" + code;
                    }
                    finalCode = Integer.parseInt(tempStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    finalCode = error.getErrorCode();
                }
                return new FbError(finalCode, error.toString());
            }
        }

        // Any response that has a JSON object is treated as success, whatever getError() returns.
        return null;
    }

    private void validGraphResponses(List<GraphResponse> graphResponses) {
        this.responseJSONs = new ArrayList<>();
        // An empty list gives an empty JSON list and no error.
        for (GraphResponse graphResponse : graphResponses) {
            this.error = parseErrorFromGraphResponse(graphResponse);
            if (this.error != null) {
                this.responseJSONs = null;
                return;
            }

            responseJSONs.add(graphResponse.getJSONObject());
        }
    }

    public FbError getError() {
        return this.error;
    }

    public JSONObject getResponseJSON() {
        return this.responseJSON;
    }

    public List<JSONObject> getResponseJSONs() {
        return this.responseJSONs;
    }
}
