/*
 * Sends a BaseRequest over HttpURLConnection and returns the response body as a UTF-8 string.
 * doRequest picks POST or GET from the request's method and runs a single-shot sender inside a
 * loop that tries again while the body comes back empty. Each attempt opens its own connection
 * with 30-second connect and read timeouts and disconnects it afterwards. Network exceptions,
 * non-200 statuses and unknown methods all come back as an empty string, which the helpers treat
 * as a failed response.
 */
package com.evrania.sdk.tppay.utils;

import android.text.TextUtils;

import com.evrania.sdk.tppay.entity.request.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

    public static String doRequest(BaseRequest request) {
        // Makes exactly one attempt, so there is no retry by default.
        return doRequest(request, 1);
    }

    public static String doRequest(BaseRequest request, int retryTimes) {
        String result = "";
        String requestType = request.getRequestMethod();
        // A method other than POST or GET is never sent, and the empty initial result is returned.
        if ("POST".equals(requestType)) {
            result = doPostRequest(request, retryTimes);
        } else if ("GET".equals(requestType)) {
            result = doGetRequest(request, retryTimes);
        }
        return result;
    }

    private static String doPostRequest(BaseRequest request, int retryTimes) {
        String result = "";
        // Stops at the first non-empty body: with retryTimes 3, a timeout followed by a 200 reply
        // uses two attempts, and a retryTimes of 0 or less sends nothing and returns an empty
        // string.
        for (int i = 0; i < retryTimes; i++) {
            result = doPostRequest(request);
            if (!TextUtils.isEmpty(result)) {
                break;
            }
        }
        return result;
    }

    private static String doGetRequest(BaseRequest request, int retryTimes) {
        String result = "";
        // Follows the same stop-at-first-non-empty rule as the POST loop.
        for (int i = 0; i < retryTimes; i++) {
            result = doGetRequest(request);
            if (!TextUtils.isEmpty(result)) {
                break;
            }
        }
        return result;
    }

    private static String doGetRequest(BaseRequest request) {
        String requestUrl = request.getRequestUrl();
        String requestParams = request.getRequestParams();
        LogUtil.d("requestUrl : " + requestUrl);
        LogUtil.d("requestParams : " + requestParams);

        HttpURLConnection connection = null;
        try {
            // The parameters go in the query string, and the "?" is appended even when the
            // parameter string is empty.
            URL url = new URL(requestUrl + "?" + requestParams);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // A GET sends no body; with output on, Android's connection would send it as a POST.
            connection.setDoOutput(false);
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            return getResponse(connection);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after an exception, because a status that is not 200 is already turned into
        // an empty string inside getResponse.
        return "";
    }

    private static String doPostRequest(BaseRequest request) {
        String requestUrl = request.getRequestUrl();
        String requestParams = request.getRequestParams();
        LogUtil.d("requestUrl : " + requestUrl);
        LogUtil.d("requestParams : " + requestParams);
        DataOutputStream dos = null;
        OutputStream os = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            os = connection.getOutputStream();
            dos = new DataOutputStream(os);
            // The body is encoded with the platform default charset, while the response is decoded
            // as UTF-8.
            dos.write(requestParams.getBytes());
            dos.flush();
            return getResponse(connection);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both the raw stream and its wrapper go through closeStream, so an error while
            // closing is printed and cannot replace the value already returned.
            IoUtil.closeStream(os);
            IoUtil.closeStream(dos);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }

    private static String getResponse(HttpURLConnection connection) {
        String response = "";
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            int responseCode = connection.getResponseCode();
            LogUtil.d("HttpURLConnection responseCode : " + responseCode);
            // Only status 200 yields a body; any other status, including other 2xx codes such as
            // 201 or 204, leaves the empty string.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                baos = new ByteArrayOutputStream();
                int ch;
                byte[] b = new byte[1024];
                // Reads 1 KB chunks until read returns -1 at the end of the stream.
                while ((ch = is.read(b)) > 0) {
                    baos.write(b, 0, ch);
                }
                byte[] data = baos.toByteArray();
                // Decoding happens only after every byte is collected, so a multi-byte UTF-8
                // character split across two chunks still decodes correctly.
                response = new String(data, "utf-8");
                LogUtil.d("response : [" + response + "]");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeStream(is);
            IoUtil.closeStream(baos);
        }
        return response;
    }
}
