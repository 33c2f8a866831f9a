/*
 * Registers the device's push registration id with the server. When the server accepts it,
 * onResponse records that through PreferenceStore's setRegistrationIdShared(true). onPreExecute
 * builds a POST with version and AuthKey headers and a body describing the device and app, and
 * onResponse reads only errorCode. Neither path notifies a callback, so failures and rejected
 * registrations are only logged and the stored flag stays as it was.
 */
package com.syririx.gadgetsecure.coupon;

import logging.Logger;

import android.text.TextUtils;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.DeviceInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance of this class register device to the server to receive push
 * notification.
 */
public class GcmRegistrationRequest extends BackendRequest {

    private final String tag = this.getClass().getSimpleName();

    /**
     * Sent unchanged as the registrationId body field.
     */
    private String registrationId;

    public GcmRegistrationRequest(final String registrationId) {
        this.url = "https://api.service.example/CouponManagementService.svc/RegisterDeviceForGCM";
        this.registrationId = registrationId;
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
            // couponCode carries the same authKey value as the AuthKey header.
            jBody.put("couponCode", authKey);
            // The device identifier comes from the IMEI held in PreferenceStore, and the OS
            // version and model come from DeviceInfo.
            jBody.put("uniqueDeviceID", PreferenceStore.getInstance().getImei());
            jBody.put("osVersion", DeviceInfo.getVersion());
            jBody.put("registrationId", registrationId);
            jBody.put("deviceModel", DeviceInfo.getModel());
            jBody.put("appVersion", PlaySureApplication.getVersionName());
            jBody.put("appPlatformID", 1);
            body = jBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onError(String error, int errorCode) {
        // Only logs; no Result is built and no callback is told.
        Logger.log(6, "TAG + handleError( ) :: Register device for GCM failed. Error Message : " + error + " ErrorCode : " + errorCode);
    }

    @Override
    protected void onResponse(String responseString) {
        Logger.log(4, "TAG + parseResponse( ) :: responseString : " + responseString);
        if (!TextUtils.isEmpty(responseString)) {
            try {
                final JSONObject response = new JSONObject(responseString);
                final int responseCode = response.getInt("errorCode");
                // A non-zero code, a missing errorCode, malformed JSON or an empty reply all leave
                // the shared flag untouched, and none of them calls onError.
                if (responseCode == 0)
                    PreferenceStore.getInstance().setRegistrationIdShared(true);
            } catch (JSONException e) {
                Logger.log(6, this.tag + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Logger.log(6, this.tag + e.getMessage());
                e.printStackTrace();
            }
        }
    }

}
