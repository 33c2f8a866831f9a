/*
 * Fetches the dashboard catalog and delivers it as a Catalog to callback 0 with result code 8.
 * onPreExecute sets the POST method with version and AuthKey headers, and sends no body.
 * onResponse converts the reply's "categories" array into AppInfo objects and its
 * "featuredApplications" array into Category objects. The two lists are stored in one Catalog.
 * Failures of any kind reach onError on the same key and code, and DownloadDeviceOffersRequest
 * uses that key with code 9.
 */
package com.syririx.gadgetsecure.coupon;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.model.AppInfo;
import com.syririx.gadgetsecure.model.Catalog;
import com.syririx.gadgetsecure.model.Category;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.api.BackendRequest;

import java.util.ArrayList;
import java.util.HashMap;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDashboardRequest extends BackendRequest {

  private final String tag = getClass().getSimpleName();

  public GetDashboardRequest() {
    super();
    this.url = "https://portal.coupons.example/CouponManagementService.svc/GetDashboard"; 
  }

  @Override
  protected void onPreExecute() {
    this.method = "POST";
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
    CallbackRegistry.getInstance().getCallback(0).onResult(8, result);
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

          // Category entries are packed into AppInfo setters: BackgroundColor becomes the version
          // name, CategoryId the version code, ForeColor the icon URL, CategoryName the package
          // name, and Icons the screenshots. Readers must use those getters to get category data
          // back.
          JSONArray apps = response.getJSONArray("categories");
          ArrayList<AppInfo> appsList = new ArrayList<AppInfo>();
          
          for (int index = 0; index < apps.length(); index++) {
            
            JSONObject data = apps.getJSONObject(index);
            
            AppInfo appInfo = new AppInfo();
            appInfo.setVersionName(data.getString("BackgroundColor"));
            appInfo.setVersionCode(data.getInt("CategoryId"));
            appInfo.setIconUrl(data.getString("ForeColor"));
            appInfo.setPackageName(data.getString("CategoryName"));
            appInfo.setScreenshots(parseImageList(data.getJSONArray("Icons")));
            appsList.add(appInfo);
            
          }
          
          // Only appId and Icons are read from each featured application; appId is stored as the
          // Category id and Icons as its items.
          JSONArray categories = response.getJSONArray("featuredApplications");
          ArrayList<Category> featuredCategories = new ArrayList<Category>();
          
          for (int index = 0; index < categories.length(); index++) {
            
            JSONObject data = categories.getJSONObject(index);
            
            Category category = new Category();
            category.setCategoryId(data.getInt("appId"));
            category.setItems(parseImageList(data.getJSONArray("Icons")));
            featuredCategories.add(category);
            
          }
          
          // The Catalog's apps hold the category entries and its categories hold the featured
          // applications, the reverse of the reply's array names.
          Catalog catalog = new Catalog();
          catalog.setApps(appsList);
          catalog.setCategories(featuredCategories);
          result.setPayload(catalog);
          
          // The callback runs only after both arrays parsed completely; a failure in either array
          // delivers only an error.
          CallbackRegistry.getInstance().getCallback(0).onResult(8,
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
