/*
 * Sends NetworkRequestData as form-encoded POST requests and returns the body as a string, using
 * an empty string to signal any failure. sendRequest repeats sendPostRequest up to
 * getRequestTimes() times until a non-empty body comes back; sendPostRequest gets a configured
 * connection from buildConnection, writes the UTF-8 params, and reads the reply with
 * receiveResponse.
 */
package com.evrania.sdk.network;

import android.text.TextUtils;

import com.evrania.sdk.common.utils.IOUtil;
import com.evrania.sdk.common.utils.R2Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkService {
	
	/**
	 * Used for both the connect and read timeouts, in milliseconds.
	 */
	private static int TIME_OUT = 30000;
	
	public static String sendRequest(NetworkRequestData requestData) {
		String response = "";		
		String requestMethod = requestData.getMethod();
		
		// Non-POST requests are never sent and return "".
		if ("POST".equals(requestMethod)) {
			// getRequestTimes() is called again on every iteration; if it returns 0 or less, no
			// attempt is made and "" is returned.
			for (int i = 0; i < requestData.getRequestTimes(); i++) {
				response = sendPostRequest(requestData);
				if (!TextUtils.isEmpty(response)) {
					break;
				}
			}
		}
		
		return response;
	}
	
	private static String sendPostRequest(NetworkRequestData requestData) {
		String requestUrl = requestData.getUrl();
		String requestParams = requestData.getParams();
		R2Logger.d("request url => " + requestUrl);
		R2Logger.d("request params => " + requestParams);
		
		String response = "";
		// Null when URL parsing or opening fails; a failure after opening still returns the
		// connection, whatever setup it received before the exception.
		HttpURLConnection connection = buildConnection(requestUrl);
		
		if (connection != null) {
			OutputStream outputStream = null;
			DataOutputStream dataOutputStream = null;
			try {
				outputStream = connection.getOutputStream();
				dataOutputStream = new DataOutputStream(outputStream);
				dataOutputStream.write(requestParams.getBytes("utf-8"));
				dataOutputStream.flush();
				
				response = receiveResponse(connection);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtil.closeStream(outputStream);
				IOUtil.closeStream(dataOutputStream);
				connection.disconnect();
			}
		}
		
		if (!TextUtils.isEmpty(response)) {
			R2Logger.d("request response => " + response);
		} else {
			R2Logger.e("request response => null(empty)");
		}
		
		return response;
	}
	
	private static HttpURLConnection buildConnection(String requestUrl) {
		HttpURLConnection connection = null;
		
		try {
			URL url = new URL(requestUrl);
			connection = (HttpURLConnection)url.openConnection();
			
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return connection;
	}
	
	private static String receiveResponse(HttpURLConnection connection) {
		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		String response = "";
		
		try {
			int responseCode = connection.getResponseCode();
			R2Logger.d("HttpURLConnection responseCode => " + responseCode);
			// Any status other than 200 leaves the response as "", which sendRequest treats as a
			// failed attempt and retries.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inputStream = connection.getInputStream();
				outputStream = new ByteArrayOutputStream();
				int length; 
				byte[] buffer = new byte[1024];
				while ((length = inputStream.read(buffer)) > 0  ) {
					outputStream.write (buffer, 0, length);
				}
				
				// The whole body is decoded at once so that multi-byte UTF-8 characters split
				// across reads stay intact.
				response =  new String(outputStream.toByteArray(), "utf-8"); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeStream(inputStream);
			IOUtil.closeStream(outputStream);
		}
		
		return response;
	}
}
