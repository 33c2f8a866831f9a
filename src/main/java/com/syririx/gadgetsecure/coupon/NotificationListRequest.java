/*
 * Fetches the notification list and delivers it as Notice objects to callback slot 4 under result
 * code 25. onPreExecute sends a bodyless POST with version and AuthKey headers. onResponse checks
 * the errorCode and message envelope, then maps each entry of the notifications array onto a
 * Notice. Any failure drops the whole list and is reported through onError to the same slot and
 * code, including a missing field in a single entry.
 */
package com.syririx.gadgetsecure.coupon;

import logging.Logger;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.model.Notice;
import com.syririx.gadgetsecure.model.Result;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance of this class will fetch all notifications from the server.
 */
public class NotificationListRequest extends BackendRequest {

    private final String tag = this.getClass().getSimpleName();

    public NotificationListRequest() {
        url = "https://api.service.example/CouponManagementService.svc/GetNotificationList";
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
        Logger.log(6, "TAG + handleError( ) :: Get notification list failed. Error Message : " + error + " ErrorCode : " + errorCode);
        final Result result = new Result(errorCode, error, null);
        CallbackRegistry.getInstance().getCallback(4).onResult(25, result);
    }

    @Override
    protected void onResponse(String responseString) {
        // This log line is prefixed with the class's simple name held in tag.
        Logger.log(4, this.tag + "parseResponse( ) :: responseString : " + responseString);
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
                    final JSONArray jNotificationsArray = response.getJSONArray("notifications");

                    final ArrayList<Notice> notices = new ArrayList<Notice>();
                    for (int i = 0; i < jNotificationsArray.length(); i++) {
                        final JSONObject responseObject = jNotificationsArray.getJSONObject(i);
                        final Notice notice = new Notice();
                        // The broadcast time is kept as the decimal string of the long, so a value
                        // of 1400000000000 becomes the title "1400000000000".
                        notice.setTitle(responseObject.getLong("BroadCastDateTime") + "");
                        // JSON keys map onto Notice setters with different names: BroadCastId goes
                        // to level, Type to code, and Title to link.
                        notice.setLevel(responseObject.getInt("BroadCastId"));
                        notice.setCode(responseObject.getInt("Type"));
                        // Message and Title are trimmed, so any leading or trailing whitespace in
                        // the reply is removed before storing.
                        notice.setMessage(responseObject.getString("Message").trim());
                        notice.setLink(responseObject.getString("Title").trim());
                        notices.add(notice);
                    }
                    result.setPayload(notices);
                    CallbackRegistry.getInstance().getCallback(4).onResult(25, result);
                } else
                    onError(responseMessage, responseCode);
            } catch (JSONException e) {
                Logger.log(6, this.tag + e.getMessage());
                e.printStackTrace();
                onError(null, 1);
            } catch (Exception e) {
                // Runtime exceptions in the try block, including one raised by the success
                // callback, are reported as code 1 as well.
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
