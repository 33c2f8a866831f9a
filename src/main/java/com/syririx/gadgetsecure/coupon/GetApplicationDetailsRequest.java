/*
 * Fetches the details of one application and delivers them as an AppDetails to callback 601 with
 * result code 16. The constructor stores the app id, and onPreExecute sends it as the JSON body
 * with version and AuthKey headers. onResponse reads the flat reply fields, then builds AppDetails
 * with a fixed argument order. Failures go to onError on the same key; DownloadAppUrlRequest uses
 * that key with code 17.
 */
package com.syririx.gadgetsecure.coupon;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.model.AppDetails;
import com.syririx.gadgetsecure.model.AppIcon;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.api.BackendRequest;

import java.util.ArrayList;
import java.util.HashMap;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetApplicationDetailsRequest extends BackendRequest {

  private long appId;
  private final String tag = getClass().getSimpleName();

  public GetApplicationDetailsRequest(long appId) {
    super();
    this.appId = appId;
    this.url = "https://portal.coupons.example/CouponManagementService.svc/GetApplicationDetails";
  }

  @Override
  protected void onPreExecute() {
    this.method = "POST";
    
    try {
      // The map is created before the body, so the headers exist even if a body put throws.
      headers = new HashMap<String, String>();
      String version = PlaySureApplication.getVersionName();
      if (!TextUtils.isEmpty(version)) {
        this.headers.put("version", version);
      }
      headers.put("AuthKey", this.authKey);
      
      JSONObject body = new JSONObject();
      body.put("appId", this.appId);
      
      this.body = body.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onError(String message, int errorCode) {
    Logger.log(6, "TAG" + " + handleError( ) :: Get app details failed. Error Message : " + message
        + " ErrorCode : " + errorCode);

    Result result = new Result(errorCode, message, null);
    CallbackRegistry.getInstance().getCallback(601).onResult(16,
       result);
  }

  @Override
  protected void onResponse(final String responseString) {
    Logger.log(4, "TAG" + " + parseResponse( ) :: responseString : "
        + responseString);

    Result result = new Result();

    if (!TextUtils.isEmpty(responseString)) {
      try {
        JSONObject response = new JSONObject(responseString); // top level
                                                              // response
                                                              // json
        response.getString("AppVersionName");
        int errorCode = response.getInt("errorCode");
        String message = response.getString("message");
        if (errorCode == 0) {
           
          result.setCode(errorCode);
          result.setMessage(message);
          
          // optJSONArray yields null instead of throwing when Icons is absent or not an array, so
          // a missing Icons key alone does not fail the reply. parseImageList then receives null.
          JSONArray iconsArray = response.optJSONArray("Icons");
          ArrayList<AppIcon> iconList = parseImageList(iconsArray);
          // Every field from here on uses a get accessor, so any missing key aborts the reply with
          // onError(null, 1).
          boolean isPromoterApp = response.getBoolean("IsPromoterApp");
          String link = response.getString("Link");
          boolean isLink = response.getBoolean("UseLink");
          String appDesc = response.getString("appDescription");
          // The app id in the payload comes from the reply, not from the id that was sent; this
          // local shadows the field.
          long appId = response.getLong("appId");
          String appName = response.getString("appName");
          String pakgName = response.getString("packageName");
          String versionName = response.getString("versionNumber");
          // No version code is read from the reply, so the payload always carries an empty string
          // for it.
          String versionCode = "";
          
          // The argument order must match the AppDetails constructor exactly. versionNumber from
          // the reply goes in as the version name.
          AppDetails appDetails = new AppDetails(isPromoterApp, link, isLink, appDesc, appId, appName, pakgName, versionName, iconList, versionCode);
          
          result.setPayload(appDetails);
          
          CallbackRegistry.getInstance().getCallback(601).onResult(16,
             result);
          
        } else {
          onError(message, errorCode);
        }
      } catch (JSONException je) {
        Logger.log(6, tag + je.getMessage());
        je.printStackTrace();
        onError(null, 1); 
      } catch (Exception e) {
        // Runtime exceptions from parsing or from building AppDetails are reported the same way as
        // malformed JSON.
        Logger.log(6, tag + e.getMessage());
        e.printStackTrace();
        onError(null, 1);
      }
    } else {
      onError(null, 1);
    }
  }

}
