/*
 * Reports to the server whether each module's data sync succeeded, and passes the server's answer
 * to callback slot 0 under result code 29. The constructor keeps the caller's DownloadStatus list,
 * and onPreExecute serialises it into a body whose data field is itself a JSON string. onResponse
 * checks the errorCode and message envelope. Success carries code 0 and the message with no
 * payload, and all failures go through onError to the same slot and code.
 */
package com.syririx.gadgetsecure.coupon;

import logging.Logger;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.model.DownloadStatus;
import com.syririx.gadgetsecure.model.Result;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance of this class will send data sync confirmation with the sync
 * status of each module to the server.
 * 
 */
public class DataSyncConfirmRequest extends BackendRequest {

    private final String tag = this.getClass().getSimpleName();

    /**
     * The constructor stores the caller's list reference, so entries present when onPreExecute
     * reads it are what gets sent. The list must not be null: size() is called on it, and a
     * NullPointerException is not caught by the JSONException handler.
     */
    private ArrayList<DownloadStatus> moduleStatuses;

    public DataSyncConfirmRequest(final ArrayList<DownloadStatus> moduleStatuses) {
        this.moduleStatuses = moduleStatuses;
        url = "https://api.service.example/CouponManagementService.svc/NotifyAPIDataSynch";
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
            final JSONArray jModulesArray = new JSONArray();
            for (int i = 0; i < moduleStatuses.size(); i++) {
                final DownloadStatus status = moduleStatuses.get(i);
                final JSONObject jModules = new JSONObject();
                // DownloadStatus fields are sent under other names: synced as isSynched,
                // errorMessage as responseMessage, statusCode as
                // responseStatus. A null error message drops that key.
                jModules.put("isSynched", status.isSynced());
                jModules.put("moduleId", status.getModuleId());
                jModules.put("responseMessage", status.getErrorMessage());
                jModules.put("responseStatus", status.getStatusCode());
                jModulesArray.put(jModules);
            }
            // Create object of Modules array
            final JSONObject jModuleArrayObject = new JSONObject();
            // An empty list still produces a body, with modules as an empty array.
            jModuleArrayObject.put("modules", jModulesArray);

            // Create body using above object
            final JSONObject jBody = new JSONObject();
            // The modules object is turned into a string before being placed under data, so data
            // holds a string and not an object. For one module with id 3 the body is
            // {"data":"{\"modules\":[{\"moduleId\":3,...}]}"}, with the inner quotes escaped.
            jBody.put("data", jModuleArrayObject.toString());
            body = jBody.toString();
        } catch (JSONException e) {
            // On failure body is not assigned, although the headers are already set.
            e.printStackTrace();
        }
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
                    CallbackRegistry.getInstance().getCallback(0).onResult(29, result);
                } else
                    onError(responseMessage, responseCode);
            } catch (JSONException e) {
                // A missing AppVersionName, errorCode or message, or malformed JSON, ends here and
                // is reported as code 1 with a null message.
                e.printStackTrace();
                onError(null, 1);
            }
        } else {
            onError(null, 1);
        }
    }

    @Override
    protected void onError(String error, int errorCode) {
    	Logger.log(6, "TAG + handleError( ) :: send data sync confirmation failed. Error Message : " + error + " ErrorCode : "
                + errorCode);
        final Result result = new Result(errorCode, error, null);
        // Failures use the same slot 0 and code 29 as success, so the listener tells them apart by
        // the Result code, which is 0 on success.
        CallbackRegistry.getInstance().getCallback(0).onResult(29, result);
    }
}
