/*
 * Fetches the device brands available for a state and city and delivers them as Tag objects to
 * callback slot 201 under result code 26. The constructor stores the location, and onPreExecute
 * builds a POST whose body holds platform 1, state and city. onResponse unpacks the DeviceBrands
 * string array into Tags. A non-zero errorCode, an empty reply or any exception during parsing all
 * reach onError, which uses the same slot and code.
 */
package com.syririx.gadgetsecure.coupon;

import logging.Logger;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.model.Tag;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance of this class will fetch supported device brands for the given
 * state and city.
 */
public class DeviceBrandsRequest extends BackendRequest {

    private final String tag = this.getClass().getSimpleName();

    /**
     * Either location field may be null. The put method of org.json removes the key when given a
     * null value, so that field is then left out of the body.
     */
    private String state;
    private String city;

    public DeviceBrandsRequest(String state, String city) {
        this.state = state;
        this.city = city;
        url = "https://api.service.example/CouponManagementService.svc/DownloadDeviceBrands";
    }

    @Override
    protected void onPreExecute() {
        method = "POST";
        try {
            headers = new HashMap<String, String>();
            // The version name is read once and reused, and the headers of this request carry only
            // the version, with no AuthKey.
            String version = PlaySureApplication.getVersionName();
            if (!TextUtils.isEmpty(version)) {
                headers.put("version", version);
            }
            final JSONObject jBody = new JSONObject();
            jBody.put("platform", 1);
            jBody.put("state", state);
            jBody.put("city", city);
            body = jBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onError(String error, int errorCode) {
        Logger.log(6, "TAG + handleError( ) :: Get device brand failed. Error Message : " + error + " ErrorCode : "
                + errorCode);
        final Result result = new Result(errorCode, error, null);
        CallbackRegistry.getInstance().getCallback(201).onResult(26, result);
    }

    @Override
    protected void onResponse(final String responseString) {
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
                    // DeviceBrands is read as an array of plain strings, not of objects.
                    final JSONArray jDeviceBrandsArray = response.getJSONArray("DeviceBrands");

                    final ArrayList<Tag> deviceBrandsArray = new ArrayList<Tag>();
                    for (int i = 0; i < jDeviceBrandsArray.length(); i++) {
                        final Tag deviceBrandTag = new Tag();
                        // Each string becomes the label of a new Tag, in array order; a reply of
                        // ["A","B"] yields two Tags labelled A and B.
                        final String deviceBrand = jDeviceBrandsArray.getString(i);
                        deviceBrandTag.setLabel(deviceBrand);
                        deviceBrandsArray.add(deviceBrandTag);
                    }

                    result.setPayload(deviceBrandsArray);
                    CallbackRegistry.getInstance().getCallback(201).onResult(26, result);
                } else {
                    onError(responseMessage, responseCode);
                }
            } catch (JSONException e) {
                // Parse errors are logged with the class's simple name as a prefix before being
                // reported as code 1.
                Logger.log(6, this.tag + e.getMessage());
                e.printStackTrace();
                onError(null, 1);
            } catch (Exception e) {
                // Also catches runtime exceptions from the try block, including any thrown by the
                // success callback, and turns them into a code-1 error.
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
