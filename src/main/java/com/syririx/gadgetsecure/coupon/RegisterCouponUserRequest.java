/*
 * Registers a coupon user by POSTing personal, address, device and invoice details as JSON, then
 * reports the server's verdict through callback 201 with event 14. onPreExecute builds the headers
 * and body from the constructor's fields, and BackendRequest then hands the reply to onResponse or
 * a failure to onError. Success and failure reach the same listener and are told apart by the
 * Result's code. It is 0 with the server message on success, otherwise the server's own errorCode,
 * or 1 for an empty or unparsable reply.
 */
package com.syririx.gadgetsecure.coupon;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.model.Result;

import java.util.HashMap;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCouponUserRequest extends BackendRequest {
	private final String TAG = getClass().getSimpleName();
	private String mobileNumber;
	private String imei;
	private String deviceInfo;
	private String name;
	private long dateOfBirth;
	private String gender;
	private String email;
	private String alternateNumber;
	private String addressLine;
	private String state;
	private String city;
	private int pincode;
	private String make;
	private String model;
	private int invoiceValue;
	private String invoiceNumber;
	private long dateOfPurchase;

	/**
	 * Keeps the values for onPreExecute; dateOfBirth and dateOfPurchase are longs and go out as
	 * JSON numbers, as do pincode and invoiceValue.
	 */
	public RegisterCouponUserRequest(String mobileNumber, String imei,
			String deviceInfo, String name, long dateOfBirth, String gender,
			String email, String alternateNumber, String addressLine,
			String state, String city, int pincode, String make, String model,
			int invoiceValue, String invoiceNumber, long dateOfPurchase) {
		super();
		url = "https://portal.deviceprotect.example/CouponManagementService.svc/RegisterCouponUser";
		this.mobileNumber = mobileNumber;
		this.imei = imei;
		this.deviceInfo = deviceInfo;
		this.name = name;
		this.dateOfBirth = dateOfBirth;
		this.gender = gender;
		this.email = email;
		this.alternateNumber = alternateNumber;
		this.addressLine = addressLine;
		this.state = state;
		this.city = city;
		this.pincode = pincode;
		this.make = make;
		this.model = model;
		this.invoiceValue = invoiceValue;
		this.invoiceNumber = invoiceNumber;
		this.dateOfPurchase = dateOfPurchase;
	}

	@Override
	protected void onPreExecute() {
		method = "POST";
		try {

			// A fresh map on each call replaces any earlier headers; the version header is added
			// only when a version name exists, while AuthKey is always sent with the inherited
			// authKey value.
			headers = new HashMap<String, String>();
			if (!TextUtils.isEmpty(PlaySureApplication.getVersionName())) {
				headers.put("version", PlaySureApplication.getVersionName());
			}
			headers.put("AuthKey", this.authKey);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobileNumber", this.mobileNumber);
			jsonObject.put("imei", this.imei);
			jsonObject.put("couponCode", this.authKey);
			jsonObject.put("name", this.name);
			jsonObject.put("dob", this.dateOfBirth);
			jsonObject.put("gender", this.gender);
			jsonObject.put("email", this.email);
			jsonObject.put("alternateNumber", this.alternateNumber);
			jsonObject.put("addressLine", this.addressLine);
			jsonObject.put("state", this.state);
			jsonObject.put("city", this.city);
			jsonObject.put("pincode", this.pincode);
			jsonObject.put("make", this.make);
			jsonObject.put("model", this.model);
			jsonObject.put("invoiceValue", this.invoiceValue);
			jsonObject.put("invoiceNumber", this.invoiceNumber);
			jsonObject.put("dateOfPurchase", this.dateOfPurchase);
			jsonObject.put("platform", 1);
			body = jsonObject.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	protected void onError(String errormessage, int errorCode) {

		Logger.log(
				6,
				"TAG"
						+ " + "
						+ "handleError( ) :: "
						+ "Validate Device Coupon failed. Error Message : "
						+ errormessage + " ErrorCode : " + errorCode);
		// The Result carries the code and message with no payload.
		Result result = new Result(errorCode, errormessage, null);
		CallbackRegistry.getInstance().getCallback(201).onResult(14, result);
	}

	@Override
	protected void onResponse(String responseString) {

		Logger.log(4, "TAG" + " + " + "parseResponse( ) :: " + "responseString : "
				+ responseString);
		Result result = new Result();
		if (!TextUtils.isEmpty(responseString)) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				// AppVersionName, errorCode and message are all required; if any is missing,
				// JSONException is thrown and the request ends in onError(null, 1).
				String version = jsonObject.getString("AppVersionName");
				int errorCode = jsonObject.getInt("errorCode");
				String message = jsonObject.getString("message");
				// Only errorCode 0 counts as success; a reply with errorCode 3 goes to onError
				// with that same 3 and the server's message.
				if (errorCode == 0) {
					result.setCode(errorCode);
					result.setMessage(message);
					// onlyInsurance must be present as a boolean; without it the reply is treated
					// as a parse failure.
					boolean onlyInsurance = jsonObject
							.getBoolean("onlyInsurance");
					CallbackRegistry.getInstance().getCallback(201).onResult(14, result);
				} else
					onError(message, errorCode);

			} catch (JSONException e) {

				e.printStackTrace();
				onError(null, 1);
			}
		} else
			onError(null, 1);

	}

}
