/*
 * Asks the server for the sync state of each API module and hands the outcome to callback slot 0
 * under result code 27. onPreExecute fills the inherited method and headers fields with a POST, an
 * optional version header and the AuthKey, and sets no body. onResponse parses the reply, turns
 * each APIModules entry into a StateFlags object and delivers the list as the Result payload. A
 * non-zero errorCode, an empty reply or a parse error all go through onError, so the listener sees
 * success and failure on the same slot and code.
 */
package com.syririx.gadgetsecure.coupon;

import logging.Logger;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.model.StateFlags;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance of this class will fetch the data sync logs of the API modules from
 * the server.
 */
public class ApiDataSyncLogsRequest extends BackendRequest {

    private final String tag = this.getClass().getSimpleName();

    public ApiDataSyncLogsRequest() {
        url = "https://api.service.example/CouponManagementService.svc/GetAPIDataSynchLogs";
    }

    @Override
    protected void onPreExecute() {
        method = "POST";
        headers = new HashMap<String, String>();
        // The version header is added only when the version name is non-empty, while AuthKey is
        // put unconditionally with whatever authKey holds.
        if (!TextUtils.isEmpty(PlaySureApplication.getVersionName())) {
            headers.put("version", PlaySureApplication.getVersionName());
        }
        headers.put("AuthKey", authKey);
    }

    @Override
    protected void onError(String error, int errorCode) {
        Logger.log(6, "TAG + handleError( ) :: Is data sync with third party app failed. Error Message : " + error + " ErrorCode : "
                + errorCode);
        final Result result = new Result(errorCode, error, null);
        CallbackRegistry.getInstance().getCallback(0).onResult(27, result);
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
                // AppVersionName, errorCode and message must all be present; if any is missing,
                // the getter throws and the catch below reports error code 1 with a null message.
                final int responseCode = response.getInt("errorCode");
                final String responseMessage = response.getString("message");

                if (responseCode == 0) {
                    result.setCode(responseCode);
                    result.setMessage(responseMessage);
                    final JSONArray jModules = response.getJSONArray("APIModules");

                    final ArrayList<Object> modules = new ArrayList<Object>();
                    for (int i = 0; i < jModules.length(); i++) {
                        final JSONObject jModule = jModules.getJSONObject(i);
                        // The JSON keys land in StateFlags setters with different names:
                        // APIModuleId goes to priority, IsApllicable to enabled and IsDataSynched
                        // to hidden. For example
                        // {"APIModuleId":4,"IsApllicable":true,"IsDataSynched":false} gives
                        // priority 4, enabled true and hidden false.
                        final StateFlags module = new StateFlags();
                        module.setPriority(jModule.getInt("APIModuleId"));
                        module.setEnabled(jModule.getBoolean("IsApllicable"));
                        module.setHidden(jModule.getBoolean("IsDataSynched"));
                        modules.add(module);
                    }
                    result.setPayload(modules);
                    CallbackRegistry.getInstance().getCallback(0).onResult(27, result);
                } else
                    onError(responseMessage, responseCode);
            } catch (JSONException e) {
                // A bad entry part way through the array discards the partly filled result,
                // because onError builds a fresh Result with code 1. The listener therefore never
                // receives a partial module list.
                e.printStackTrace();
                onError(null, 1);
            }
        } else {
            // An empty or null response string is reported the same way as unparseable JSON, with
            // code 1 and a null message.
            onError(null, 1);
        }
    }
}
