/*
 * Sends a coupon claim with the user's contact details and device identifier as a JSON POST, then
 * turns the reply's two per-module statuses into DownloadStatus entries. BackendRequest drives the
 * flow: onPreExecute sets the method and body from the constructor's fields, and afterwards either
 * onResponse or onError runs. Both outcomes reach the same place, callback 0 of CallbackRegistry
 * with event 28. A listener tells success from failure by the Result it gets: a payload list on
 * success, and an error code and message otherwise.
 */
package com.syririx.gadgetsecure.coupon;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.model.DownloadStatus;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

import java.util.ArrayList;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HungamaCouponRequest extends BackendRequest {
	private final String TAG = getClass().getSimpleName();
	private String name;
	private String userName;
	private String email;
	private String mobileNumber;
	private String couponCode;
	private String couponSource;
	private String imei;
	private String app;

	/**
	 * Stores the values for onPreExecute and sets the inherited url; nothing is sent from here.
	 */
	public HungamaCouponRequest(String name, String userName, String email,
			String mobileNumber, String couponCode, String couponSource,
			String imei, String app) {
		super();
		this.name = name;
		this.userName = userName;
		this.email = email;
		this.mobileNumber = mobileNumber;
		this.couponCode = couponCode;
		this.couponSource = couponSource;
		this.imei = imei;
		this.app = app;
		url = "https://app-api.hungama.com/play/v1/coupon";
	}

	@Override
	protected void onPreExecute() {
		method = "POST";
		// If a put fails, the exception is only printed and body is not assigned.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("name", name);
			jsonObject.put("email", email);
			jsonObject.put("mobileno", mobileNumber);
			jsonObject.put("coupon", couponCode);
			jsonObject.put("imei", imei);
			jsonObject.put("app", app);
			body = jsonObject.toString();
		}

		catch (JSONException e1) {

			e1.printStackTrace();
		}
	}

	@Override
	protected void onError(String errormessage, int errorCode) {

		Logger.log(6, "TAG" + " + " + "handleError( ) :: "
				+ "send data to hungama failed. Error Message : " + errormessage
				+ " ErrorCode : " + errorCode);
		// The Result carries the code and message with no payload; onResponse also lands here with
		// a null message and code 1 when the reply is empty or cannot be parsed.
		Result result = new Result(errorCode, errormessage, null);
		CallbackRegistry.getInstance().getCallback(0).onResult(28, result);
	}

	@Override
	protected void onResponse(String responseString) {

		Logger.log(4, "TAG" + " + " + "parseResponse( ) :: " + "responseString : "
				+ responseString);
		Result result = new Result();
		ArrayList<Object> objects = new ArrayList<Object>();
		if (!TextUtils.isEmpty(responseString)) {
			try {
				// The raw reply is saved before parsing, so it is kept even when the parse below
				// fails.
				PreferenceStore.getInstance().setHungamaResponse(responseString);
				JSONObject jsonObject = new JSONObject(responseString);				
				// The reply must have a data object holding music and movie objects, each with an
				// int status and a string message; any missing key throws JSONException and ends
				// in onError(null, 1).
				JSONObject jsonObject1 = (JSONObject) jsonObject.get("data");
				
				DownloadStatus downloadStatus = new DownloadStatus();
				JSONObject music = (JSONObject) jsonObject1.get("music");
				int status = music.getInt("status");
				String message = music.getString("message");
				downloadStatus.setModuleId(1);
				downloadStatus.setStatusCode(status);
				downloadStatus.setErrorMessage(message);
				// Both 200 and 407 count as synced: music status 407 gives moduleId 1, statusCode
				// 407, synced true, while 500 gives synced false.
				if(status == 200 || status == 407)
				{
					downloadStatus.setSynced(true);
				}
				else
				{
					downloadStatus.setSynced(false);
				}
				objects.add(downloadStatus);
				
				DownloadStatus downloadStatus1 = new DownloadStatus();
				JSONObject movie = (JSONObject) jsonObject1.get("movie");
				int status1 = movie.getInt("status");
				String message1 = movie.getString("message");
				downloadStatus1.setModuleId(2);
				downloadStatus1.setStatusCode(status1);
				downloadStatus1.setErrorMessage(message1);
				if(status1 == 200 || status1 == 407)
				{
					downloadStatus1.setSynced(true);
				}
				else
				{
					downloadStatus1.setSynced(false);
				}
				// The list always holds music first, then movie; if the movie part fails to parse,
				// the music entry is dropped with it and only the error is delivered.
				objects.add(downloadStatus1);
				result.setPayload(objects);
				CallbackRegistry.getInstance().getCallback(0).onResult(28, result);
			} catch (JSONException e) {

				e.printStackTrace();
				onError(null, 1);
			}
		} else {
			onError(null, 1);
		}
	}
}
