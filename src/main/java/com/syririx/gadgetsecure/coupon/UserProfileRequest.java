/*
 * Fetches the device user's profile and delivers it as an AppDetails2 object under result code 22.
 * It goes to callback slot 0 when forHome is true and to slot 3 otherwise. onPreExecute sends a
 * bodyless POST with version and AuthKey headers. onResponse checks the errorCode and message
 * envelope, then copies the nested userInfo object and the top-level serialNumber into the
 * payload. Success and every failure reach the slot chosen by forHome, with the same result code.
 */
package com.syririx.gadgetsecure.coupon;

import logging.Logger;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.model.AppDetails2;
import com.syririx.gadgetsecure.model.Result;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance of this class will fetch User Profile Data.
 */
public class UserProfileRequest extends BackendRequest {

    private final String tag = this.getClass().getSimpleName();

    /**
     * Chooses only the callback slot; the request and its parsing do not depend on it.
     */
    private boolean forHome;

    public UserProfileRequest(boolean forHome) {
        this.forHome = forHome;
        url = "https://api.service.example/CouponManagementService.svc/GetDeviceUserProfile";
    }

    @Override
    protected void onPreExecute() {
        method = "POST";
        headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(PlaySureApplication.getVersionName())) {
            headers.put("version", PlaySureApplication.getVersionName());
        }
        headers.put("AuthKey", authKey);
    }

    @Override
    protected void onError(String error, int errorCode) {
        Logger.log(6, "TAG + handleError( ) :: Get user profile data failed. Error Message : " + error + " ErrorCode : "
                + errorCode);
        Result result = new Result(errorCode, error, null);
        // The slot choice here matches the one in onResponse, so each listener gets both the
        // success and the failure of its own request.
        if (forHome)
            CallbackRegistry.getInstance().getCallback(0).onResult(22, result);
        else
            CallbackRegistry.getInstance().getCallback(3).onResult(22, result);
    }

    @Override
    protected void onResponse(String responseString) {
        Logger.log(4, "TAG + parseResponse( ) :: responseString : " + responseString);
        Result result = new Result();
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject response = new JSONObject(responseString);
                // Only checks that the field is present.
                response.getString("AppVersionName");
                final int responseCode = response.getInt("errorCode");
                final String responseMessage = response.getString("message");

                if (responseCode == 0) {
                    result.setCode(responseCode);
                    result.setMessage(responseMessage);
                    AppDetails2 userProfileData = new AppDetails2();
                    // Every userInfo field read below is required. A missing or wrongly typed one
                    // throws, and the whole reply is then reported as code 1.
                    final JSONObject jUserInfo = response.getJSONObject("userInfo");
                    userProfileData.setName(jUserInfo.getString("name"));
                    userProfileData.setGender(jUserInfo.getString("gender"));
                    // dob is read as a long and pincode below as an int, so a reply with
                    // "pincode":560001 stores 560001.
                    userProfileData.setDateOfBirth(jUserInfo.getLong("dob"));
                    userProfileData.setMobileNumber(jUserInfo.getString("mobileNumber"));
                    userProfileData.setAlternateNumber(jUserInfo.getString("alternateNumber"));
                    userProfileData.setEmail(jUserInfo.getString("email"));
                    userProfileData.setAddressLine(jUserInfo.getString("addressLine"));
                    userProfileData.setState(jUserInfo.getString("state"));
                    userProfileData.setCity(jUserInfo.getString("city"));
                    userProfileData.setPincode(jUserInfo.getInt("pincode"));
                    // serialNumber is read from the top level of the reply, not from userInfo.
                    userProfileData.setSerialNumber(response.getString("serialNumber"));
                    result.setPayload(userProfileData);
                    if (forHome)
                    	CallbackRegistry.getInstance().getCallback(0).onResult(22, result);
                    else
                    	CallbackRegistry.getInstance().getCallback(3).onResult(22, result);
                } else {
                    onError(responseMessage, responseCode);
                }
            } catch (JSONException e) {
                // Only JSONException is caught, so other runtime exceptions propagate instead of
                // reaching onError.
                e.printStackTrace();
                onError(null, 1);
            }
        } else {
        	// An empty or null reply is reported as code 1 with a null message, to the slot chosen
        	// by forHome.
        	onError(null, 1);
        }

    }
}
