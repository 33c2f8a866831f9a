/*
 * Fetches the device's offers and delivers them as a TaskQueues to callback 0 with result code 9.
 * onPreExecute sets only the method and the version and AuthKey headers; no request body is built.
 * onResponse reads the two offer arrays, featured and general, and turns each one into a list of
 * DownloadTask objects through parseOffers. It then wraps both lists in a TaskQueues. Any parse
 * failure or nonzero errorCode is routed to onError on the same callback.
 */
package com.syririx.gadgetsecure.coupon;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.model.DownloadTask;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.model.TaskQueues;
import com.syririx.gadgetsecure.api.BackendRequest;

import java.util.ArrayList;
import java.util.HashMap;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDeviceOffersRequest extends BackendRequest {

  private final String tag = getClass().getSimpleName();

  public DownloadDeviceOffersRequest() {
    super();
    this.url = "https://portal.coupons.example/CouponManagementService.svc/DownloadDeviceOffers";
  }


  @Override
  protected void onPreExecute() {
    this.method = "POST";
    
    this.headers = new HashMap<String, String>();
    
    String version = PlaySureApplication.getVersionName();
    if (!TextUtils.isEmpty(version)) {
      this.headers.put("version", version);
    }
    
    headers.put("AuthKey", this.authKey);
  }
  
  @Override
  protected void onError(String message, int errorCode) {
    Logger.log(6, "TAG" + " + handleError( ) :: Download Device Offers failed. Error Message : " + message
        + " ErrorCode : " + errorCode);

    Result result = new Result(errorCode, message, null);
    // Key 0 is shared with GetDashboardRequest, which uses code 8, so listeners tell the two apart
    // by the result code.
    CallbackRegistry.getInstance().getCallback(0).onResult(9, result);
  }

  @Override
  protected void onResponse(final String responseString) {
    Logger.log(4, "TAG" + " + parseResponse( ) :: responseString : "
        + responseString);
    Result result = new Result();

    if (!TextUtils.isEmpty(responseString)) {

      JSONObject response;
      
      try {
        
        response = new JSONObject(responseString);
        
        // The value is discarded; only its presence is required.
        response.getString("AppVersionName");
        int errorCode = response.getInt("errorCode");
        String message = response.getString("message");
        
        if (errorCode == 0) {
           
          result.setCode(errorCode);
          result.setMessage(message);
          
          // Featured offers are parsed first, and both arrays are required. If generalOffersList
          // is missing, the whole reply fails even though the featured list was already built.
          JSONArray featuredOffers = response.getJSONArray("featuredOffersList");
          ArrayList<DownloadTask> featuredTaskList = parseOffers(featuredOffers);
          
          JSONArray generalOffers = response.getJSONArray("generalOffersList");
          ArrayList<DownloadTask> generalTaskList = parseOffers(generalOffers);
          
          // The constructor arguments are ordered featured first, then general.
          TaskQueues queues = new TaskQueues(featuredTaskList, generalTaskList);
          
          result.setPayload(queues);
          
          CallbackRegistry.getInstance().getCallback(0).onResult(9,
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
  
  /**
   * Maps each offer object onto a DownloadTask: offerId becomes the task id, Icons the files,
   * punchLine the file name, description the local path, and validFrom and validTill the start and
   * end times. The first missing key throws, so the caller's catch turns the whole reply into
   * onError(null, 1).
   */
  private ArrayList<DownloadTask> parseOffers(JSONArray dataArray) throws JSONException {
    ArrayList<DownloadTask> taskList = new ArrayList<DownloadTask>();
    
    for (int index=0; index < dataArray.length(); index++) {
      
      JSONObject dataObject = dataArray.getJSONObject(index);
      
      DownloadTask task = new DownloadTask();
      task.setTaskId(dataObject.getInt("offerId"));
      task.setFiles(parseImageList(dataObject.getJSONArray("Icons")));
      task.setChecksum(dataObject.getString("state"));
      task.setChecksum(dataObject.getString("city"));
      task.setFileName(dataObject.getString("punchLine"));
      task.setLocalPath(dataObject.getString("description"));
      // validFrom and validTill are read as longs, so they keep their full range.
      task.setStartTime(dataObject.getLong("validFrom"));
      task.setEndTime(dataObject.getLong("validTill"));
      
      taskList.add(task);
    }
    
    return taskList;
  }

}
