/*
 * Immutable value whose three fields are set once by the constructor and only read afterwards.
 */
package com.syririx.gadgetsecure.network;

/**
 * One answer read by HttpClient: its status code, its body and its AuthKey header (null when the
 * header is absent).
 */
public class HttpResponse {
	private int responseCode;
	private String body;
	private String authKey;

	public HttpResponse(int responseCode, String body, String authKey) {
		this.responseCode = responseCode;
		this.body = body;
		this.authKey = authKey;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getBody() {
		return body;
	}

	public String getAuthKey() {
		return authKey;
	}
}
