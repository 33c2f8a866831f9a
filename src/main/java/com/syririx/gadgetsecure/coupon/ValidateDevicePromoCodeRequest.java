/*
 * Checks a promo code for a device by POSTing the mobile number, promo code and IMEI as JSON, then
 * reports the coupon features the server grants. It follows the same flow as the coupon check:
 * onPreExecute builds headers and body, and BackendRequest routes the reply to onResponse or a
 * failure to onError. Every outcome reaches callback 201 with event 19, as a CouponResult payload
 * on success or an error code and message otherwise.
 */
package com.syririx.gadgetsecure.coupon;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.model.CouponResult;
import com.syririx.gadgetsecure.model.Result;

import java.util.HashMap;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateDevicePromoCodeRequest extends BackendRequest {
	private final String TAG = getClass().getSimpleName();
	private String mobileNumber;
	private String promoCode;
	private String imei;

	public ValidateDevicePromoCodeRequest(String mobileNumber,
			String promoCode, String imei) {
		super();
		url = "https://portal.deviceprotect.example/CouponManagementService.svc/ValidateDevicePromoCode";
		this.mobileNumber = mobileNumber;
		this.promoCode = promoCode;
		this.imei = imei;
	}

	@Override
	protected void onPreExecute() {
		method = "POST";
		try {

			// Only the version header is set, and only when the version name is non-empty; no
			// AuthKey is sent.
			headers = new HashMap<String, String>();
			String version = PlaySureApplication.getVersionName();
			if (!TextUtils.isEmpty(version)) {
				headers.put("version", version);
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobileNumber", this.mobileNumber);
			// The promo code is sent as given, not encoded.
			jsonObject.put("promoCode", this.promoCode);
			jsonObject.put("imei", this.imei);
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
						+ "Validate Device promo failed. Error Message : "
						+ errormessage + " ErrorCode : " + errorCode);
		// onResponse routes here with the server's code and message when errorCode is non-zero,
		// and with a null message and code 1 when the reply is empty or fails to parse.
		Result result = new Result(errorCode, errormessage, null);
		CallbackRegistry.getInstance().getCallback(201).onResult(19, result);
	}

	@Override
	protected void onResponse(String responseString) {

		Logger.log(4, "TAG" + " + " + "parseResponse( ) :: " + "responseString : "
				+ responseString);
		Result result = new Result();
		if (!TextUtils.isEmpty(responseString)) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				// AppVersionName, errorCode and message must all be present, or the reply fails as
				// a parse error.
				String version = jsonObject.getString("AppVersionName");
				int errorCode = jsonObject.getInt("errorCode");
				String message = jsonObject.getString("message");
				if (errorCode == 0) {
					result.setCode(errorCode);
					result.setMessage(message);
					boolean onlyInsurance = jsonObject
							.getBoolean("onlyInsurance");
					boolean isApps = jsonObject.getBoolean("IsAppications");
					boolean isInsurance = jsonObject.getBoolean("IsInsurance");
					boolean isRegistered = jsonObject
							.getBoolean("IsUserRegistered");
					// The four flags come in the same order as in the coupon check: onlyInsurance,
					// IsAppications, IsInsurance, IsUserRegistered; if one is missing, the whole
					// reply fails.
					CouponResult couponResult = new CouponResult(onlyInsurance,
							isApps, isInsurance, isRegistered);
					result.setPayload(couponResult);
					CallbackRegistry.getInstance().getCallback(201).onResult(19, result);
				} else
					onError(message, errorCode);
			} catch (JSONException e) {

				Logger.log(6, TAG + e.getMessage());
				e.printStackTrace();
				onError(null, 1);
			} catch (Exception e) {

				Logger.log(6, TAG + e.getMessage());
				e.printStackTrace();
				onError(null, 1);

			}
		} else
			onError(null, 1);
	}

}
