/*
 * Sends app usage events to Flurry through one lazily created tracker. The first getInstance call
 * sets up the Flurry agent with a 60-second session continuation, crash capture turned off and the
 * stored IMEI as the user ID, or "Error" if no IMEI is stored; a failed setup is tried again on
 * the next call. Each track method builds a new parameter map that holds the current IMEI under
 * the same key, adds its own fields, and logs it under a fixed event name. startSession and
 * endSession pass a context straight to Flurry's session start and end calls.
 */
package com.syririx.gadgetsecure.tracking;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

public class AnalyticsTracker {
	private static AnalyticsTracker instance;
	/**
	 * Set only after initFlurry finishes without an exception; while it is false, every
	 * getInstance call runs the setup again.
	 */
	public static boolean initialized = false;
	/**
	 * In milliseconds, so 60000 is 60 seconds: the window passed to setContinueSessionMillis
	 * within which a restarted session counts as the same Flurry session.
	 */
	private static long sessionTimeout = 60000L;

	/**
	 * Parameter key under which every event carries the device IMEI, or "Error" when none is
	 * stored.
	 */
	private static String imeiKey = "IMEI";
	private static String eventDashboardLaunched = "Dashboard Launched";
	private static String eventFeaturedApplicationClicked = "Featured Application Clicked";
	private static String eventCategoryClicked = "Category Clicked";
	private static String eventApplicationClickedFromList = "Application Clicked From List";
	private static String eventDownloadButtonClicked = "Application Download Button Clicked";
	private static String eventApplicationInstalled = "Application Installed";
	private static String eventApplicationUninstalled = "Application Uninstalled";
	private static String eventOpenButtonClicked = "Application Open Button Clicked";
	private static String eventUninstallButtonClicked = "Application Uninstall Button Clicked";
	private static String eventDownloadCancelClicked = "Download Cancel Button Clicked";
	private static String eventCertificateDownloadClicked = "Certificate Download Button Clicked";
	private static String eventCertificateEmailClicked = "Certificate Email Button Clicked";
	private static String eventPolicyVideoClicked = "Policy Video Clicked";
	private static String eventShareApplicationClicked = "Share Application Clicked";
	private static String eventAboutUsClicked = "About Us Clicked";
	private static String eventSearchPerformed = "Search Performed";

	private static String eventHubTabViewed = "Acme Hub Tab Viewed";
	private static String eventOffersViewed = "Offers Tab Viewed";

	/**
	 * Parameter key for the text passed to trackSearchPerformed.
	 */
	private static String keySearchedString = "Searched String";

	private AnalyticsTracker() {

	}

	/**
	 * The instance and the Flurry setup are checked separately: the tracker is built once, but
	 * initFlurry runs again on each call until it completes.
	 */
	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}

		if (!initialized) {
			initFlurry();
		}
		return instance;
	}

	/**
	 * Sets the session options and user ID before initialized is set, so an exception in any step
	 * leaves the flag false.
	 */
	private static void initFlurry() {
		try {
			FlurryAgent.setContinueSessionMillis(sessionTimeout);
			FlurryAgent.setCaptureUncaughtExceptions(false);

			
			// TextUtils.isEmpty treats null and "" alike, so a missing IMEI gives the user ID
			// "Error". The ID is fixed here; a later setImei changes the event parameters but not
			// this ID.
			if (!TextUtils.isEmpty(PreferenceStore.getInstance().getImei())) {
				FlurryAgent.setUserId(PreferenceStore.getInstance().getImei());
			} else {
				Logger.log(Log.ERROR, "Empty IMEI");
				 FlurryAgent.setUserId("Error");
			}
			initialized = true;
		} catch (Exception e) {
			// The failure is only logged, so no exception escapes getInstance.
			Log.i("FlurryController",
					"FlurryController._init() " + e.toString());
		}
	}

	/**
	 * Passes the context to Flurry's session start; endSession closes the session for the same
	 * context.
	 */
	public void startSession(Context context) {
		FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
	}

	public void endSession(Context context) {
		FlurryAgent.onEndSession(context);
	}

	public void setLogEnabled(boolean enabled) {
		FlurryAgent.setLogEnabled(enabled);
	}

	public void trackDashboardLaunched() {
		// Each call builds its own map, so parameters never carry over from one event to the next.
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		FlurryAgent.logEvent(eventDashboardLaunched, params);
	}

	public void trackHubTabViewed() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		FlurryAgent.logEvent(eventHubTabViewed, params);
	}

	public void trackOffersViewed() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		FlurryAgent.logEvent(eventOffersViewed, params);
	}

	/**
	 * Only the application ID is added beside the IMEI; no name is sent for featured clicks.
	 */
	public void trackFeaturedApplicationClicked(String applicationId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		params.put("Application ID", applicationId);
		FlurryAgent.logEvent(eventFeaturedApplicationClicked, params);
	}

	public void trackCategoryClicked(String categoryId, String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		params.put("Category ID", categoryId);
		params.put("Category Name", name);
		FlurryAgent.logEvent(eventCategoryClicked, params);
	}

	/**
	 * The download, open, uninstall and download-cancel events send these same five keys (IMEI,
	 * category ID and name, application ID and name), so only the event name tells them apart.
	 */
	public void trackApplicationClickedFromList(String categoryId,
			String categoryName, String applicationId, String applicationName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		params.put("Category ID", categoryId);
		params.put("Category Name", categoryName);
		params.put("Application ID", applicationId);
		params.put("Application Name", applicationName);
		FlurryAgent.logEvent(eventApplicationClickedFromList, params);
	}

	public void trackDownloadButtonClicked(String categoryId,
			String categoryName, String applicationId, String applicationName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		params.put("Category ID", categoryId);
		params.put("Category Name", categoryName);
		params.put("Application ID", applicationId);
		params.put("Application Name", applicationName);
		FlurryAgent.logEvent(eventDownloadButtonClicked, params);
	}

	public void trackOpenButtonClicked(String categoryId,
			String categoryName, String applicationId, String applicationName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		params.put("Category ID", categoryId);
		params.put("Category Name", categoryName);
		params.put("Application ID", applicationId);
		params.put("Application Name", applicationName);
		FlurryAgent.logEvent(eventOpenButtonClicked, params);
	}

	public void trackUninstallButtonClicked(String categoryId,
			String categoryName, String applicationId, String applicationName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		params.put("Category ID", categoryId);
		params.put("Category Name", categoryName);
		params.put("Application ID", applicationId);
		params.put("Application Name", applicationName);
		FlurryAgent.logEvent(eventUninstallButtonClicked, params);
	}

	public void trackDownloadCancelClicked(String categoryId,
			String categoryName, String applicationId, String applicationName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		params.put("Category ID", categoryId);
		params.put("Category Name", categoryName);
		params.put("Application ID", applicationId);
		params.put("Application Name", applicationName);
		FlurryAgent.logEvent(eventDownloadCancelClicked, params);
	}
	
	/**
	 * Called by ProductEventListener after a package install, with the download item's numeric ID
	 * as a string.
	 */
	public void trackApplicationInstalled(String applicationId,String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		params.put("Application ID", applicationId);
		params.put("Application Name", name);
		FlurryAgent.logEvent(eventApplicationInstalled, params);
	}

	public void trackApplicationUninstalled(String applicationId,String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		params.put("Application ID", applicationId);
		params.put("Application Name", name);
		FlurryAgent.logEvent(eventApplicationUninstalled, params);
	}

	public void trackCertificateDownloadClicked() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		FlurryAgent.logEvent(eventCertificateDownloadClicked, params);
	}

	public void trackCertificateEmailClicked() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		FlurryAgent.logEvent(eventCertificateEmailClicked, params);
	}

	public void trackPolicyVideoClicked() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		FlurryAgent.logEvent(eventPolicyVideoClicked, params);
	}

	public void trackShareApplicationClicked() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		FlurryAgent.logEvent(eventShareApplicationClicked, params);
	}

	public void trackAboutUsClicked() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		FlurryAgent.logEvent(eventAboutUsClicked, params);
	}

	/**
	 * The search text is sent as given; nothing here trims it or limits its length.
	 */
	public void trackSearchPerformed(String searchString) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(imeiKey, getDeviceIdOrError());
		params.put(keySearchedString, searchString);
		FlurryAgent.logEvent(eventSearchPerformed, params);
	}

	/**
	 * Reads the IMEI from preferences on every event instead of keeping a copy, so a value stored
	 * after setup shows up in the next event; null or "" becomes "Error".
	 */
	private String getDeviceIdOrError() {
		String imei = PreferenceStore.getInstance().getImei();
		if (TextUtils.isEmpty(imei)) {
			imei = "Error";
		}
		return imei;
	}
}
