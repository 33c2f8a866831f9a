/*
 * Fetches one page of applications for a category and delivers them as an ItemGroupList to
 * callback 1 with result code 13. The constructor stores the category id and the paging window.
 * onPreExecute sends them as a JSON POST body with version and AuthKey headers. onResponse maps
 * each entry of "applications" to an ItemGroup and records the server's totalCount on the list, so
 * a caller can page further by advancing offset. Every failure goes to onError on the same
 * callback.
 */
package com.syririx.gadgetsecure.coupon;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.model.ItemGroup;
import com.syririx.gadgetsecure.model.ItemGroupList;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.api.BackendRequest;

import java.util.ArrayList;
import java.util.HashMap;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAppsForCategoriesRequest extends BackendRequest {

  /**
   * offset and count form the requested page window; for example, offset 20 and count 10 ask for
   * the third page of ten.
   */
  private int    offset;
  private int    count;
  private int          categoryId;
  private final String tag = getClass().getSimpleName();

  
  public DownloadAppsForCategoriesRequest(int categoryId, int offset, int count) {
    super();
    this.categoryId = categoryId;
    this.offset = offset;
    this.count = count;
    this.url = "https://portal.coupons.example/CouponManagementService.svc/DownloadAppsForCategories";
  }

  @Override
  protected void onPreExecute() {
    this.method = "POST";
    try {
      
      JSONObject body = new JSONObject();
      body.put("categoryId", this.categoryId);
      body.put("offset", this.offset);
      // The key is spelled "Count" with a capital C; JSON keys are case sensitive, so the service
      // sees exactly this spelling.
      body.put("Count", this.count);
      this.body = body.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    // Headers are built after the body try block, so they are still set even if building the body
    // threw.
    this.headers = new HashMap<String, String> ();
    
    String version = PlaySureApplication.getVersionName();
    if (!TextUtils.isEmpty(version)) {
      this.headers.put("version", version);
    }
    
    headers.put("AuthKey", this.authKey);
  }
  
  @Override
  protected void onError(String message, int errorCode) {
    Logger.log(6, "TAG" + " + handleError( ) :: Get dashboard data failed. Error Message : " + message
        + " ErrorCode : " + errorCode);

    Result result = new Result(errorCode, message, null);
    CallbackRegistry.getInstance().getCallback(1).onResult(13, result);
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
        
        // totalCount is read before errorCode is checked. A server error reply without this key
        // therefore throws and reaches onError(null, 1), and the server's own message is lost.
        int count = response.getInt("totalCount");
        
        if (errorCode == 0) {
           
          result.setCode(errorCode);
          result.setMessage(message);

          JSONArray categoriesArray = response.getJSONArray("applications");
          ArrayList<ItemGroup> categories = new ArrayList<ItemGroup>();
          
          // Each entry must carry Icons, appName, appDescription and appId; one missing key aborts
          // the whole list.
          for (int index = 0; index < categoriesArray.length(); index++) {
            
            JSONObject data = categoriesArray.getJSONObject(index);
            
            ItemGroup group = new ItemGroup();
            group.setEntries(parseImageList(data.getJSONArray("Icons")));
            // appName is stored as the summary and appDescription as the title, so readers of
            // ItemGroup must use those getters.
            group.setSummary(data.getString("appName"));
            group.setTitle(data.getString("appDescription"));
            group.setGroupNumber(data.getInt("appId"));
            categories.add(group);
            
          }
          
          ItemGroupList groupList = new ItemGroupList();
          groupList.setItems(categories);
          groupList.setCount(count);
          
          result.setPayload(groupList);
          
          CallbackRegistry.getInstance().getCallback(1).onResult(13,
             result);
          
        } else {
          onError(message, errorCode);
        }
      } catch (JSONException je) {
        // Only JSONException is caught here; any other runtime exception propagates out of
        // onResponse and no callback is made.
        je.printStackTrace();
        onError(null, 1);
      }
    } else {
      onError(null, 1);
    }
  }

}
