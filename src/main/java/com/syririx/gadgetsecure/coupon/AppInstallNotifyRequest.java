/*
 * Tells the server that the app with the given id was installed and reports the outcome to
 * callback slot 601 under result code 18. The constructor keeps the id, and onPreExecute builds a
 * POST with version and AuthKey headers and a one-field JSON body. onResponse checks the errorCode
 * and message envelope. Success delivers a Result carrying only code 0 and the server message,
 * with no payload, and every failure funnels through onError.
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
 * Instance of this class will send application installation status back to the
 * server.
 */
public class AppInstallNotifyRequest extends BackendRequest {

    private final String tag = this.getClass().getSimpleName();

    /**
     * Sent as the appId field of the body; for appId 42 the body is {"appId":42}.
     */
    private long appId;

    public AppInstallNotifyRequest(final long appId) {
        this.appId = appId;
        url = "https://api.service.example/CouponManagementService.svc/NotifyAppInstallation";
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
            jBody.put("appId", appId);
            body = jBody.toString();
        } catch (JSONException e) {
            // If building the body fails, the headers are already set but body is not assigned
            // here.
            e.printStackTrace();
        }
    }

    @Override
    protected void onError(String error, int errorCode) {
        Logger.log(6, "TAG + handleError( ) :: Notify App Installation failed. Error Message : " + error + " ErrorCode : "
                + errorCode);
        final Result result = new Result(errorCode, error, null);
        CallbackRegistry.getInstance().getCallback(601).onResult(18, result);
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

                // Any non-zero errorCode is passed on unchanged as the error code, together with
                // the server's message.
                if (responseCode == 0) {
                    result.setCode(responseCode);
                    result.setMessage(responseMessage);
                    CallbackRegistry.getInstance().getCallback(601).onResult(18, result);
                } else
                    onError(responseMessage, responseCode);
            } catch (JSONException e) {
                Logger.log(6, this.tag + e.getMessage());
                e.printStackTrace();
                onError(null, 1);
            } catch (Exception e) {
                // This broader catch also takes runtime exceptions raised inside the try,
                // including one thrown by the success callback itself, and reports them as code 1.
                Logger.log(6, this.tag + e.getMessage());
                e.printStackTrace();
                onError(null, 1);
            }
        } else {
            onError(null, 1);
        }
    }
}
