/*
 * Posts an app id to the DownloadAppURL endpoint and reports the outcome to the callback
 * registered under key 601, using result code 17. The constructor fixes the endpoint and the id.
 * onPreExecute builds the POST headers and JSON body, and onResponse parses the reply. An empty
 * reply, malformed JSON, a missing field or a nonzero errorCode all go through onError, so the
 * same callback and code receive a Result on failure as well as on success.
 */
package com.syririx.gadgetsecure.coupon;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.api.BackendRequest;

import java.util.HashMap;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAppUrlRequest extends BackendRequest {

  private final String tag = getClass().getSimpleName();
  /**
   * Held until onPreExecute, where it becomes the only field of the JSON body.
   */
  private long         appId;

  
  public DownloadAppUrlRequest(long appId) {
    this.appId = appId;
    this.url = "https://portal.coupons.example/CouponManagementService.svc/DownloadAppURL"; 
  }
  
  @Override
  protected void onPreExecute() {
    this.method = "POST";
    // The map is replaced on every call, so headers from an earlier run are not carried over.
    this.headers = new HashMap<String, String>();
    
    try {
      String version = PlaySureApplication.getVersionName();
      if (!TextUtils.isEmpty(version)) {
        this.headers.put("version", version);
      }
      
      // authKey is inherited from BackendRequest and is sent as the AuthKey header.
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
    Logger.log(6, "TAG" + " + handleError( ) :: Download App URL failed. Error Message : " + message
        + " ErrorCode : " + errorCode);

    // The Result carries no payload; parse failures arrive here as code 1 with a null message.
    Result result = new Result(errorCode, message, null);
    CallbackRegistry.getInstance().getCallback(601).onResult(17,
       result);
  }

  @Override
  protected void onResponse(final String responseString) {
    Logger.log(4, "TAG" + " + parseResponse( ) :: responseString : "
        + responseString);
    Result result = new Result();

    if (!TextUtils.isEmpty(responseString)) {
      try {
        JSONObject response = new JSONObject(responseString);
        
        // The value is discarded; the call only requires the key to exist, because a missing
        // AppVersionName throws and ends in onError(null, 1).
        response.getString("AppVersionName");
        int errorCode = response.getInt("errorCode");
        String message = response.getString("message");
        
        if (errorCode == 0) {
           
          result.setCode(errorCode);
          result.setMessage(message);
          // On success the payload is the reply's message string itself, the same text that is set
          // as the message.
          result.setPayload(message);
          
          CallbackRegistry.getInstance().getCallback(601).onResult(17, result);
          
        } else {
          onError(message, errorCode);
        }
      } catch (JSONException je) {
        Logger.log(6, tag + je.getMessage());
        je.printStackTrace();
        // Code 1 is the generic failure code used for every local parse problem, as opposed to a
        // server errorCode.
        onError(null, 1); 
      } catch (Exception e) {
        Logger.log(6, tag + e.getMessage());
        e.printStackTrace();
        onError(null, 1);
      }
    } else {
      onError(null, 1);
    }
  }
}
