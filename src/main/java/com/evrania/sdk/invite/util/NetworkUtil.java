/*
 * Sends form-encoded POST requests with HttpURLConnection and wraps the outcome in
 * NetworkResponse. doRequest dispatches on the request method and retries the POST up to a given
 * number of times, stopping at the first success; doPostRequest opens the connection and writes
 * the body, and getResponse reads the status and body. Failures are turned into error responses
 * instead of being thrown, except where noted below.
 */
package com.evrania.sdk.invite.util;

import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.invite.RequestData;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

    public static NetworkResponse doRequest(RequestData requestData) {
        // The single-argument form makes exactly one attempt.
        return doRequest(requestData, 1);
    }

    public static NetworkResponse doRequest(RequestData requestData, int times) {
        if ("POST".equals(requestData.getRequestMethod())) {
            return doPostRequest(requestData, times);
        }
        // Any method other than "POST" returns null rather than an error response.
        return null;
    }

    private static NetworkResponse doPostRequest(RequestData requestData, int times) {
        NetworkResponse response = null;
        // Each attempt returns the previous result's replacement, so the last failure is what
        // callers see; with times of 0 or less the loop never runs and null is returned.
        for (int i = 0; i < times; i++) {
            response = doPostRequest(requestData);
            if (response.isSuccess()) {
                break;
            }
        }

        return response;
    }

    public static NetworkResponse doPostRequest(String url, String requestParams) {
        R2Logger.d("requestUrl : " + url);
        R2Logger.d("requestParams : " + requestParams);

        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        DataOutputStream dataOutputStream = null;
        NetworkResponse networkResponse = null;
        try {
            java.net.URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Connect and read timeouts are each 30000 ms, so one attempt can take up to about a
            // minute before failing.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type"
                    , "application/x-www-form-urlencoded");

            outputStream = connection.getOutputStream();
            dataOutputStream = new DataOutputStream(outputStream);
            // getBytes() without an argument encodes with the platform default charset.
            dataOutputStream.write(requestParams.getBytes());
            dataOutputStream.flush();

            networkResponse = getResponse(connection);
        } catch (Exception e) {
            networkResponse = NetworkResponse.initException(e.getMessage());
            e.printStackTrace();
        } finally {
            closeStream(outputStream);
            closeStream(dataOutputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }

        return networkResponse;
    }

    private static NetworkResponse doPostRequest(RequestData requestData) {
        return doPostRequest(requestData.getRequestUrl(), requestData.getRequestParams());
    }

    private static NetworkResponse getResponse(HttpURLConnection connection) {
        NetworkResponse networkResponse = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            int responseCode = connection.getResponseCode();
            R2Logger.d("HttpURLConnection responseCode : " + responseCode);
            // Only status 200 counts; for example 201 or 204 is reported as an HTTP response code
            // error.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                outputStream = new ByteArrayOutputStream();
                int length;
                byte[] buffer = new byte[1024];
                // Reading stops when read returns 0 or -1.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                // Bytes are collected first and decoded once as UTF-8, so a multi-byte character
                // split across two 1024-byte chunks is still decoded correctly.
                String response = new String(outputStream.toByteArray(), "utf-8");

                R2Logger.d("response : " + response);
                // A 200 with an empty body is reported as a null response instead of a success,
                // matching isSuccess.
                if (TextUtils.isEmpty(response)) {
                    networkResponse = NetworkResponse.initNullResponse();
                } else {
                    networkResponse = NetworkResponse.initSuccessResponse(response);
                }
            } else {
                networkResponse = NetworkResponse.initHttpResponseCodeError(responseCode);
            }
        } catch (Exception e) {
            networkResponse = NetworkResponse.initException(e.getMessage());
            e.printStackTrace();
        } finally {
            closeStream(inputStream);
            closeStream(outputStream);
        }

        return networkResponse;
    }

    /**
     * Close failures are only logged, so cleanup never replaces the response already computed.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
