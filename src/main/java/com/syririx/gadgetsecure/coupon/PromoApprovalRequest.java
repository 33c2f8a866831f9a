/*
 * Asks the server whether a promo request for the given IMEI has been approved, and delivers four
 * flags as a CouponResult to callback slot 201 under result code 21. The constructor keeps the
 * IMEI. onPreExecute puts it through CryptoUtils.encrypt into the body along with platform 1, and
 * sets version and AuthKey headers. onResponse checks the errorCode and message envelope and then
 * requires all four boolean fields. Errors of any kind go through onError to the same slot and
 * code.
 */
package com.syririx.gadgetsecure.coupon;

import logging.Logger;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.model.CouponResult;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.util.CryptoUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance of this class will fetch whether the app is approved by the server(Promo Code)
 * or not.
 * 
 */
public class PromoApprovalRequest extends BackendRequest {

    private final String tag = this.getClass().getSimpleName();

    /**
     * Stored as given; it is encrypted only when the body is built.
     */
    private String imei;

    public PromoApprovalRequest(final String imei) {
        this.url = "https://api.service.example/CouponManagementService.svc/IsPromoRequestApproved";
        this.imei = imei;
    }

    @Override
    protected void onPreExecute() {
        method = "POST";
        headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(PlaySureApplication.getVersionName())) {
            headers.put("version", PlaySureApplication.getVersionName());
        }
        headers.put("AuthKey", authKey);
        try {
            final JSONObject jBody = new JSONObject();
            // The body carries the output of CryptoUtils.encrypt, not the raw value held in imei.
            jBody.put("imei", CryptoUtils.encrypt(imei));
            jBody.put("platform", 1);
            body = jBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onError(String error, int errorCode) {
        Logger.log(6, "TAG + handleError( ) :: Is Promo Request Approved failed. Error Message : " + error + " ErrorCode : "
                + errorCode);
        final Result result = new Result(errorCode, error, null);
        CallbackRegistry.getInstance().getCallback(201).onResult(21, result);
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
                    // All four flags must be present and boolean. A missing one makes getBoolean
                    // throw, and the reply is then reported as code 1.
                    final boolean onlyInsurance = response.getBoolean("onlyInsurance");
                    final boolean isApplicationSelected = response.getBoolean("IsAppications");
                    final boolean isInsuranceSelected = response.getBoolean("IsInsurance");
                    final boolean isUserRegistered = response.getBoolean("IsUserRegistered");
                    // The constructor order is onlyInsurance, IsAppications, IsInsurance,
                    // IsUserRegistered, and the keys IsAppications and IsInsurance are read
                    // exactly as spelled here.
                    final CouponResult couponResult = new CouponResult(onlyInsurance, isApplicationSelected, isInsuranceSelected, isUserRegistered);
                    result.setPayload(couponResult);
                    CallbackRegistry.getInstance().getCallback(201).onResult(21, result);
                } else
                    onError(responseMessage, responseCode);
            } catch (JSONException e) {
                Logger.log(6, this.tag + e.getMessage());
                e.printStackTrace();
                onError(null, 1);
            } catch (Exception e) {
                // Runtime exceptions from the try block, including one thrown by the success
                // callback, are also turned into a code-1 error.
                Logger.log(6, this.tag + e.getMessage());
                e.printStackTrace();
                onError(null, 1);
            }
        } else {
            // An empty or null reply is reported as code 1 with a null message.
            onError(null, 1);
        }
    }
}
