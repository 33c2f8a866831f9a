/*
 * Asks the service whether a device and mobile number belong to an existing user, and delivers
 * four flags as a CouponResult to callback 5 with result code 21. The constructor stores the imei
 * and mobile number. onPreExecute sends them with platform as a JSON body, along with version and
 * AuthKey headers. On success onResponse first saves the applications and insurance flags in
 * PreferenceStore and only then notifies the callback. Listeners therefore find the stored
 * preferences already updated.
 */
package com.syririx.gadgetsecure.coupon;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.model.CouponResult;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

import java.util.HashMap;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class IsExistingUserRequest extends BackendRequest {

  private String        imei;
  private String        mobileNumber;
  private final String tag = getClass().getSimpleName();

  public IsExistingUserRequest(String imei, String mobileNumber) {
    super();
    this.url = "https://portal.coupons.example/CouponManagementService.svc/IsExistingUser";
    this.imei = imei;
    this.mobileNumber = mobileNumber;
  }
  
  @Override
  protected void onPreExecute() {
    this.method = "POST";
    
    // Headers are built outside the try, so they are set even if building the body fails.
    this.headers = new HashMap<String, String>();
    
    String version = PlaySureApplication.getVersionName();
    if (!TextUtils.isEmpty(version)) {
      this.headers.put("version", version);
    }
    
    headers.put("AuthKey", this.authKey);
    
    try {
      JSONObject body = new JSONObject();
      // The imei and mobile number are sent exactly as given to the constructor; the code does not
      // check them.
      body.put("mobileNumber", this.mobileNumber);
      body.put("imei", this.imei);
      body.put("platform", 1);
      
      this.body = body.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onError(String message, int errorCode) {
    Logger.log(6, "TAG" + " + handleError( ) :: Is Promo Request Approved failed. Error Message : " + message
        + " ErrorCode : " + errorCode);

    Result result = new Result(errorCode, message, null);
    CallbackRegistry.getInstance().getCallback(5).onResult(21,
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
        int errorCode = response.getInt("errorCode");
        String message = response.getString("message");
        response.getString("AppVersionName");

        if (errorCode == 0) {
          result.setCode(errorCode);
          result.setMessage(message);

          
          boolean isOnlyInsurance = response.getBoolean("onlyInsurance");
          // Keys are matched literally, including "IsAppications"; the reply must use this exact
          // spelling or getBoolean throws.
          boolean isApplications = response.getBoolean("IsAppications");
          boolean isInsurance = response.getBoolean("IsInsurance");
          boolean isUserRegistered = response.getBoolean("IsUserRegistered");
          
          CouponResult couponResult = new CouponResult(isOnlyInsurance, isApplications, isInsurance, isUserRegistered);
          result.setPayload(couponResult);
          
          if (couponResult != null) {
            // Only the applications and insurance flags are saved; onlyInsurance and
            // IsUserRegistered reach listeners only through the payload.
            PreferenceStore.getInstance().setApplications(couponResult.isApplications());
            PreferenceStore.getInstance().setInsurance(couponResult.isInsurance());
          }
          
          // This runs after the preference writes, so a listener that reads PreferenceStore sees
          // the new values.
          CallbackRegistry.getInstance().getCallback(5).onResult(21,
             result);
          
        } else {
          onError(message, errorCode);
        }
      } catch (JSONException je) {
        Logger.log(6, tag + je.getMessage());
        je.printStackTrace();
        onError(null, 1);
      } catch (Exception e) {
        Logger.log(6, tag + e.getMessage());
        e.printStackTrace();
        onError(null, 1);
      }
    } else {
      // An empty or null reply is reported as code 1, the same as a parse failure.
      onError(null, 1);
    }
  }

}
