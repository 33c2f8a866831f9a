/*
 * Searches the app catalogue by name and category with paging, POSTing the query as JSON and
 * turning the reply into an ItemGroupList. onPreExecute fills the body and headers, and
 * BackendRequest then passes the reply to onResponse or a failure to onError. Both paths end at
 * callback 2 with event 15, carrying either the list as payload or an error code and message.
 */
package com.syririx.gadgetsecure.coupon;

import android.text.TextUtils;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.api.BackendRequest;
import com.syririx.gadgetsecure.model.ItemGroup;
import com.syririx.gadgetsecure.model.ItemGroupList;
import com.syririx.gadgetsecure.model.Result;

import java.util.ArrayList;
import java.util.HashMap;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAppsRequest extends BackendRequest {
	private final String TAG = getClass().getSimpleName();
	private int offset;
	private int count;
	private int categoryId;
	private String appName;

	/**
	 * offset and count are sent as given with no range check, so paging limits rest with the
	 * caller and the server.
	 */
	public SearchAppsRequest(String appName, int categoryId, int offset,
			int count) {
		super();
		url = "https://portal.deviceprotect.example/CouponManagementService.svc/SearchApps";
		this.categoryId = categoryId;
		this.offset = offset;
		this.count = count;
		this.appName = appName;
	}

	@Override
	protected void onPreExecute() {
		method = "POST";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("categoryId", categoryId);
			jsonObject.put("offset", offset);
			jsonObject.put("Count", count);
			jsonObject.put("appName", appName);
			body = jsonObject.toString();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// Headers are built after the body and outside its try, so they are set even if the body
		// failed; AuthKey always goes in, and version only when non-empty.
		headers = new HashMap<String, String>();
		if (!TextUtils.isEmpty(PlaySureApplication.getVersionName())) {
			headers.put("version", PlaySureApplication.getVersionName());
		}
		headers.put("AuthKey", this.authKey);
	}

	@Override
	protected void onError(String errormessage, int errorCode) {

		Logger.log(6, "TAG" + " + " + "handleError( ) :: "
				+ "Search web-service failed. Error Message : " + errormessage
				+ " ErrorCode : " + errorCode);
		Result result = new Result(errorCode, errormessage, null);
		CallbackRegistry.getInstance().getCallback(2).onResult(15, result);
	}

	@Override
	protected void onResponse(String responseString) {

		Logger.log(4, "TAG" + " + " + "parseResponse( ) :: " + "responseString : "
				+ responseString);
		Result result = new Result();
		if (!TextUtils.isEmpty(responseString)) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				String version = jsonObject.getString("AppVersionName");
				int errorCode = jsonObject.getInt("errorCode");
				String message = jsonObject.getString("message");
				if (errorCode == 0) {
					result.setCode(errorCode);
					result.setMessage(message);
					ItemGroupList itemGroupList = new ItemGroupList();
					JSONArray jsonArray = jsonObject
							.getJSONArray("applications");
					ArrayList<ItemGroup> itemsList = new ArrayList<ItemGroup>();
					// Each entry needs Icons, appName, appDescription and appId; one bad entry
					// fails the whole search with onError(null, 1). An empty applications array
					// still yields success with no items.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tmpObject = jsonArray.getJSONObject(i);
						ItemGroup itemGroup = new ItemGroup();
						JSONArray images = tmpObject.getJSONArray("Icons");
						// The icon array is converted by the inherited parseImageList.
						itemGroup.setEntries(parseImageList(images));
						// appName goes to the summary and appDescription to the title.
						itemGroup.setSummary(tmpObject.getString("appName"));
						itemGroup.setTitle(tmpObject
								.getString("appDescription"));
						itemGroup.setGroupNumber(tmpObject.getInt("appId"));
						itemsList.add(itemGroup);
					}
					itemGroupList.setItems(itemsList);
					// The count is whatever the server reports in totalCount, independent of how
					// many items this page parsed.
					itemGroupList.setCount(jsonObject.getInt("totalCount"));
					result.setPayload(itemGroupList);
					CallbackRegistry.getInstance().getCallback(2).onResult(15, result);
				} else
					onError(message, errorCode);

			} catch (JSONException e) {

				e.printStackTrace();
				onError(null, 1);
			}
		}
		else onError(null, 1);

	}

}
