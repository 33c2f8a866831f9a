/*
 * Requests the list of states and delivers it to callback 201 with result code 11. onPreExecute
 * sends a JSON body holding only platform, with a version header and no AuthKey. onResponse
 * converts each entry of "States" into an ErrorInfo that carries the state's id and name. Any
 * parse failure, empty reply or nonzero errorCode goes through onError on the same callback and
 * code.
 */
package com.syririx.gadgetsecure.coupon;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.model.ErrorInfo;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.api.BackendRequest;

import java.util.ArrayList;
import java.util.HashMap;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadStatesRequest extends BackendRequest {

  private final String tag = getClass().getSimpleName();

  public DownloadStatesRequest() {
    this.url = "https://portal.coupons.example/CouponManagementService.svc/DownloadStates";
  }
  
  @Override
  protected void onPreExecute() {
    this.method = "POST";
    
    try {
      headers = new HashMap<String, String>();
      String version = PlaySureApplication.getVersionName();
      if (!TextUtils.isEmpty(version)) {
        this.headers.put("version", version);
      }

      JSONObject body = new JSONObject();
      // The body carries only the platform value; no state filter is sent.
      body.put("platform", 1);
      
      this.body = body.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onError(String message, int errorCode) {
    Logger.log(6, "TAG" + " + handleError( ) :Download States failed. Error Message : " + message
        + " ErrorCode : " + errorCode);

    Result result = new Result(errorCode, message, null);
    // Shares key 201 with DownloadCitiesRequest, which uses code 12.
    CallbackRegistry.getInstance().getCallback(201).onResult(11,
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
        
        // Present only to require AppVersionName; its absence sends the reply to onError(null, 1).
        response.getString("AppVersionName");
        int errorCode = response.getInt("errorCode");
        String message = response.getString("message");
        
        if (errorCode == 0) {
           
          result.setCode(errorCode);
          result.setMessage(message);
          JSONArray states = response.getJSONArray("States");
          
          // ErrorInfo serves as an id and name pair here: an entry {"StateID":5,"StateName":"X"}
          // becomes new ErrorInfo(5, "X").
          ArrayList<ErrorInfo> statesList = new ArrayList<ErrorInfo>();
          for (int index = 0; index < states.length(); index++) {
            
            JSONObject jsonObject = states.getJSONObject(index);
            int statusInfo = jsonObject.getInt("StateID");
            String statusMessage = jsonObject.getString("StateName");
            
            statesList.add(new ErrorInfo(statusInfo, statusMessage));
            
          }
          
          // The list keeps the server's order and is empty, not null, when "States" is an empty
          // array.
          result.setPayload(statesList);
          
          CallbackRegistry.getInstance().getCallback(201).onResult(11,
             result);
          
        } else {
          onError(message, errorCode);
        }
      } catch (JSONException je) {
        Logger.log(6, tag + je.getMessage());
        je.printStackTrace();
        // Code 1 marks a local parse failure rather than a server error code.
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
