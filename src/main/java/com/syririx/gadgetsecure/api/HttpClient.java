/*
 * Sends one HTTP request over HttpURLConnection with a JSON Accept header, a fixed browser
 * User-Agent and 30-second connect and read timeouts. openConnection configures the shared
 * connection field, and sendRequest writes any POST body and then reads through readResponse.
 * readResponse builds an HttpResponse with status, body and AuthKey header only for status 200,
 * and returns null otherwise.
 */
package com.syririx.gadgetsecure.api;

import android.text.TextUtils;

import com.syririx.gadgetsecure.network.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

/**
 * Holds one connection, so use a new instance for each request and call openConnection before
 * sendRequest.
 */
public class HttpClient {
    private final int connectTimeoutMs = 30000;
    private final int readTimeoutMs = 30000;
    /**
     * Upper bound on readResponse calls made by sendRequest on the same connection.
     */
    private final int maxRetries = 3;

    public final String acceptHeader = "Accept";
    public final String acceptMimeType = "application/json";

    public final String userAgentHeader = "User-Agent";
    public final String userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.3; ko-kr; LG-L160L Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

    public final String contentTypeHeader = "Content-Type";
    public final String contentTypeMimeType = "application/json";

    private HttpURLConnection connection = null;

    public HttpClient() {

    }

    /**
     * Does not contact the server yet. Caller headers are applied after the defaults, so a
     * caller's User-Agent or Accept replaces the built-in value. It always returns true, and
     * failures surface as thrown exceptions.
     */
    public boolean openConnection(String requestUrl, String method, HashMap<String, String> headers) 
                    throws MalformedURLException, ProtocolException, Exception, IOException {
        URL url = new URL(requestUrl);

        connection = (HttpURLConnection)url.openConnection();
        connection.setRequestMethod(method);                        //get\post
        connection.setRequestProperty(userAgentHeader, userAgent);  //browser
        connection.setRequestProperty(acceptHeader, acceptMimeType);
        connection.setConnectTimeout(connectTimeoutMs); 
        connection.setReadTimeout(readTimeoutMs);
        // The comparison is case-sensitive, so only the exact string POST adds Content-Type and
        // enables output.
        if(method.equals("POST")) {
	        connection.setRequestProperty(contentTypeHeader, contentTypeMimeType);
	        connection.setDoOutput(true);
        }
        
        if(headers != null) {
        	for(String key : headers.keySet()) {
        		String value = headers.get(key);
        		connection.setRequestProperty(key, value);
        	}
        }
        
        return true;
    }
    
    public HttpResponse sendRequest(String data, String method) throws UnsupportedEncodingException, IOException {
    	HttpResponse response = null;
        
        //post
        if(method == "POST" && !TextUtils.isEmpty(data)) {
	        // Reached only with non-empty data; null or empty data skips the body and goes
	        // straight to reading.
	        String encodedData = new String(data.getBytes(), "UTF-8");
	
	        // Requires the doOutput flag that openConnection sets for POST.
	        OutputStream outputStream = connection.getOutputStream();
	        try {
	            outputStream.write(encodedData.getBytes());
	        } finally {
	            outputStream.close();
	        }
        }
        
        // Stops at the first non-null result; if all three attempts give null, null is returned.
        for(int i = maxRetries; i > 0; i--) {
            response = readResponse();
            if(response != null)
                return response;
        }
        
        return response;
    }

    private HttpResponse readResponse() {
    	HttpResponse response = null;
        int responseCode = 0;

        String authKey                = null;
        String jsonString             = null;
        byte[] buffer = new byte[1024];

        try {
            // For a request with no body, this call is what sends it.
            responseCode = connection.getResponseCode();

            if(responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();

                if(inputStream != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                    try {
                        while(true) {
                            // Reads in 1024-byte chunks, so a 2500-byte body arrives as 1024, 1024
                            // and 452 bytes before read returns -1.
                            int readCount = inputStream.read(buffer);

                            if(readCount == -1)
                                break;
                            else
                                bytes.write(buffer, 0, readCount);
                        }
                    } finally {
                        inputStream.close();
                    }
                    jsonString = bytes.toString("UTF-8");
                    
                    // Null when the header is absent, and RequestThread then stores nothing.
                    authKey = connection.getHeaderField("AuthKey");
                }

                // If the input stream was null, the response still carries status 200 but has a
                // null body and a null AuthKey.
                response = new HttpResponse(responseCode, jsonString, authKey);
            }
        } catch(IOException e) {
            // The IOException is swallowed, so the caller sees only a null response.
            e.printStackTrace();
        }

        return response;
    }
}
