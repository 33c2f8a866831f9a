/*
 * Submits the user's registration form for a promo request and reports the server's answer to
 * callback slot 201 under result code 20. The constructor takes all seventeen form values.
 * onPreExecute copies them one to one into a JSON body under the same names, adds platform 1, and
 * sends it as a POST with version and AuthKey headers. onResponse checks the errorCode and message
 * envelope. Success carries only code 0 and the server message, and every failure goes through
 * onError to the same slot and code.
 */
package com.syririx.gadgetsecure.coupon;

import logging.Logger;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.model.Result;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance of this class will register user with form they entered on server.
 */
public class PromoRegistrationRequest extends BackendRequest {

    private final String tag = this.getClass().getSimpleName();

    private String promoCode;
    private String name;
    /**
     * dob, dateOfPurchase, pincode and invoiceValue are sent as JSON numbers, not strings. The two
     * long values are sent in whatever unit the caller passes.
     */
    private long dob;
    private String email;
    private String mobileNumber;
    private String imei;
    private String addressLine;
    private String city;
    private String state;
    private int pincode;
    private String make;
    private String model;
    private String alternateNumber;
    private String gender;
    private String invoiceNumber;
    private int invoiceValue;
    private long dateOfPurchase;

    /**
     * Arguments are stored in the order given. Many of them share the String type, so swapping two
     * of them still compiles but sends values under the wrong field names.
     */
    public PromoRegistrationRequest(String promoCode, String name, long dob, String email, String mobileNumber, String imei, String addressLine,
            String city, String state, int pincode, String make, String model, String alternateNumber, String gender, String invoiceNumber,
            int invoiceValue, long dateOfPurchase) {
        this.promoCode = promoCode;
        this.name = name;
        this.dob = dob;
        this.email = email;
        this.mobileNumber = mobileNumber;
        this.imei = imei;
        this.addressLine = addressLine;
        this.city = city;
        this.state = state;
        this.pincode = pincode;
        this.make = make;
        this.model = model;
        this.alternateNumber = alternateNumber;
        this.gender = gender;
        this.invoiceNumber = invoiceNumber;
        this.invoiceValue = invoiceValue;
        this.dateOfPurchase = dateOfPurchase;
        url = "https://api.service.example/CouponManagementService.svc/RegisterDeviceUserPromoRequest";
    }

    @Override
    protected void onPreExecute() {
        method = "POST";
        try {
            headers = new HashMap<String, String>();
            if (!TextUtils.isEmpty(PlaySureApplication.getVersionName())) {
                headers.put("version", PlaySureApplication.getVersionName());
            }
            headers.put("AuthKey", authKey);

            final JSONObject jBody = new JSONObject();
            // String fields that are null are left out of the body, since the put method of
            // org.json removes a key when given a null value.
            jBody.put("promoCode", promoCode);
            jBody.put("name", name);
            jBody.put("dob", dob);
            jBody.put("email", email);
            jBody.put("mobileNumber", mobileNumber);
            // Here the IMEI is sent as given, without CryptoUtils.encrypt, unlike in
            // PromoApprovalRequest.
            jBody.put("imei", imei);
            jBody.put("addressLine", addressLine);
            jBody.put("city", city);
            jBody.put("state", state);
            jBody.put("pincode", pincode);
            jBody.put("make", make);
            jBody.put("model", model);
            jBody.put("alternateNumber", alternateNumber);
            jBody.put("gender", gender);
            jBody.put("invoiceNumber", invoiceNumber);
            jBody.put("invoiceValue", invoiceValue);
            jBody.put("dateOfPurchase", dateOfPurchase);
            jBody.put("platform", 1);
            body = jBody.toString();
        } catch (JSONException e) {
            // If building the body fails, body is not assigned here, although the headers are
            // already set.
            e.printStackTrace();
        }
    }

    @Override
    protected void onError(String error, int errorCode) {
        Logger.log(6, "TAG + handleError( ) :: Register Device User PromoRequest failed. Error Message : " + error + " ErrorCode : "
                + errorCode);
        final Result result = new Result(errorCode, error, null);
        CallbackRegistry.getInstance().getCallback(201).onResult(20, result);
    }

    @Override
    protected void onResponse(String responseString) {
        Logger.log(4, "TAG + parseResponse( ) :: responseString : " + responseString);
        final Result result = new Result();
        if (!TextUtils.isEmpty(responseString)) {
            try {
                final JSONObject response = new JSONObject(responseString);
                // Only checks that the field is present.
                response.getString("AppVersionName");
                final int responseCode = response.getInt("errorCode");
                final String responseMessage = response.getString("message");

                if (responseCode == 0) {
                    result.setCode(responseCode);
                    result.setMessage(responseMessage);
                    CallbackRegistry.getInstance().getCallback(201).onResult(20, result);
                } else
                    onError(responseMessage, responseCode);
            } catch (JSONException e) {
                // Only JSONException is caught here, so other runtime exceptions from the try
                // block, such as one thrown by the callback, propagate out of onResponse.
                e.printStackTrace();
                onError(null, 1);
            }
        } else {
            // An empty or null reply is reported as code 1 with a null message.
            onError(null, 1);
        }
    }
}
