/*
 * Subclasses describe a call in the protected fields and implement the three hooks. startRequest
 * gives the object to a new RequestThread, which reads those fields directly and calls back
 * onPreExecute, then onResponse or onError. parseImageList is a shared helper that turns a JSON
 * array of image entries into AppIcon objects.
 */
package com.syririx.gadgetsecure.api;

import logging.Logger;

import android.util.Log;

import com.syririx.gadgetsecure.model.AppIcon;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CryptoUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses set url, method, body and headers before startRequest. The callbacks run on the
 * worker thread, not the caller's.
 */
public abstract class BackendRequest {
	
	private static final String logTag = BackendRequest.class.getSimpleName();
	
	protected String url = null;
	protected String method = null;
	protected String body = null;
	protected HashMap<String, String> headers = null;
	/**
	 * The field initializer runs before the constructor body, so this raw value is always
	 * overwritten by the decrypted one.
	 */
	protected String authKey = PreferenceStore.getInstance().getCouponCode();
	
	public BackendRequest() {
		// Replaces the raw stored value that the field initializer read with its decrypted form.
		authKey = CryptoUtils.decrypt(PreferenceStore.getInstance().getCouponCode());
	}
	
	/**
	 * Each call starts a separate thread on this same object, so calling it twice sends the
	 * request twice, concurrently.
	 */
	public void startRequest() {
		new RequestThread(this).start();
	}
	
	protected abstract void onPreExecute();
	protected abstract void onResponse(String response);
	protected abstract void onError(String response, int errorType);
	
	/**
	 * Entries with a missing or mistyped key are logged and skipped, and the rest are still
	 * parsed. An empty array gives an empty list.
	 */
	public ArrayList<AppIcon> parseImageList(JSONArray jArray) {
		ArrayList<AppIcon> imgList = new ArrayList<AppIcon>();
		
		// For example, three entries where the second lacks ImageId give a list of two; the first
		// and third are kept in their order.
		for(int index = 0; index < jArray.length(); index++) {
			String strImagePath = null;
			int imageId = -1;
			int resolutionId = -1;
			
			try {
				JSONObject imgObj = jArray.getJSONObject(index);
				strImagePath = imgObj.getString("ImagePath");
				imageId = imgObj.getInt("ImageId");
				resolutionId = imgObj.getInt("ResolutionId");
				
				// An AppIcon is only built once all three keys have been read, so a failed entry
				// never yields a half-filled icon.
				AppIcon image = new AppIcon(imageId, strImagePath, resolutionId);
				imgList.add(image);
			} catch (JSONException e) {
				e.printStackTrace();
				// The message is appended directly to the class name, with no separator.
				Logger.log(Log.ERROR, logTag + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log(Log.ERROR, logTag + e.getMessage());
			}
		}
		
		return imgList;
	}
}
