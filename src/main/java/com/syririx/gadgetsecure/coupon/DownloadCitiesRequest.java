/*
 * Requests the cities of one state and delivers them as a list of City objects to callback 201
 * with result code 12. The constructor stores the state id. onPreExecute builds a JSON body of
 * platform and state, and sends only the version header, without AuthKey. onResponse converts the
 * "Cities" array entry by entry. Every failure reaches onError on the same callback and code.
 */
package com.syririx.gadgetsecure.coupon;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.model.City;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.api.BackendRequest;

import java.util.ArrayList;
import java.util.HashMap;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCitiesRequest extends BackendRequest {

  /**
   * Sent under the JSON key "state".
   */
  private int           stateId;
  private final String tag = getClass().getSimpleName();
  
  public DownloadCitiesRequest(int stateId) {
    this.url = "https://portal.coupons.example/CouponManagementService.svc/DownloadCities";
    this.stateId = stateId;
  }

  @Override
  protected void onPreExecute() {
    this.method = "POST";
    
    try {
      // The map is created inside the try, but only the body puts can throw JSONException, and
      // they run after the headers are in place.
      headers = new HashMap<String, String>();
      String version = PlaySureApplication.getVersionName();
      if (!TextUtils.isEmpty(version)) {
        this.headers.put("version", version);
      }

      JSONObject body = new JSONObject();
      body.put("platform", 1);
      body.put("state", this.stateId);
      
      this.body = body.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onError(String message, int errorCode) {
    Logger.log(6, "TAG" + " + handleError( ) :: Download cities failed. Error Message : " + message
        + " ErrorCode : " + errorCode);
    Result result = new Result(errorCode, message, null);
    // Key 201 is shared with DownloadStatesRequest, which uses code 11, so listeners tell states
    // from cities by the result code.
    CallbackRegistry.getInstance().getCallback(201).onResult(12,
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
        
        // Only checks that AppVersionName is present; a missing key ends in onError(null, 1).
        response.getString("AppVersionName");
        int errorCode = response.getInt("errorCode");
        String message = response.getString("message");
        
        if (errorCode == 0) {
           
          result.setCode(errorCode);
          result.setMessage(message);
          JSONArray cities = response.getJSONArray("Cities");
          
          ArrayList<City> citiesList = new ArrayList<City>();
          
          // Every city needs CityName, CityID and StateID; one bad entry discards the whole list.
          for (int index=0; index < cities.length(); index++) {
            JSONObject jsonObject = cities.getJSONObject(index);
            
            City city = new City();
            city.setCityName(jsonObject.getString("CityName"));
            city.setCityId(jsonObject.getInt("CityID"));
            city.setStateId(jsonObject.getInt("StateID"));
            
            citiesList.add(city);
          }
          // An empty "Cities" array yields an empty list with code 0, not an error.
          result.setPayload(citiesList);
          
          CallbackRegistry.getInstance().getCallback(201).onResult(12,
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
      onError(null, 1);
    }
  }
}
