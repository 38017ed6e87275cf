/*
 * Holds the outcome of one HTTP call: either a response body or an R2Error, never both, since each
 * private constructor sets only one field. The static factories pick the error code for each
 * failure kind, and isSuccess tells callers which of getResponse or getError to read.
 */
package com.evrania.sdk.invite.util;

import android.text.TextUtils;

import com.evrania.sdk.entity.R2Error;

public class NetworkResponse {

    /**
     * Error codes separate the failure kinds: a non-200 status, a thrown exception, and a 200 with
     * an empty body.
     */
    private static final String NETWORK_HTTP_RESPONSE_CODE_ERROR = "-2100";
    private static final String NETWORK_EXCEPTION = "-2101";
    private static final String NETWORK_RESPONSE_NULL = "-2102";

    private String response;
    private R2Error error;

    public static NetworkResponse initSuccessResponse(String response) {
        return new NetworkResponse(response);
    }

    public static NetworkResponse initHttpResponseCodeError(int responseCode) {
        R2Error error = new R2Error(NETWORK_HTTP_RESPONSE_CODE_ERROR, "http response code : " + responseCode);
        return new NetworkResponse(error);
    }

    public static NetworkResponse initException(String reason) {
        R2Error error = new R2Error(NETWORK_EXCEPTION, reason);
        return new NetworkResponse(error);
    }

    public static NetworkResponse initNullResponse() {
        R2Error error = new R2Error(NETWORK_RESPONSE_NULL, "network null response");
        return new NetworkResponse(error);
    }

    private NetworkResponse(String response) {
        this.response = response;
    }

    private NetworkResponse(R2Error error) {
        this.error = error;
    }

    /**
     * Error instances have a null response, so this is false for them; a success built from an
     * empty string would also report false.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(response);
    }

    public String getResponse() {
        return response;
    }

    public R2Error getError() {
        return error;
    }
}
