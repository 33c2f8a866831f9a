/*
 * Lazily created singleton that starts push registration from an Activity. register first checks
 * that Google Play Services is usable. If it is, RegisterTask runs in the background. If not, the
 * platform's error dialog may appear, and dismissing it finishes the stored activity through
 * RegistrationDismissListener. The activity field is shared with that listener, so register sets
 * it before any dialog can appear.
 */
package com.syririx.gadgetsecure.gcm;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

import logging.Logger;

public class GcmRegistration {

	/**
	 * Request code attached to the Play Services error dialog, so the activity can recognise its
	 * result.
	 */
	private final int PLAY_SERVICES_REQUEST_CODE = 9000;
	private static GcmRegistration instance;
	Activity activity;

	private GcmRegistration() {
		Logger.log(Log.INFO, "GCMRegistration: Constructor: ");
	}

	/**
	 * Created on first use, then the same instance is returned to every caller.
	 */
	public static GcmRegistration getInstance() {
		if (instance == null) {
			instance = new GcmRegistration();
		}
		return instance;
	}

	public void register(Activity activity) {
		this.activity = activity;
		getRegistrationId();
		if (checkPlayServices()) {
			startRegistrationTask();
		} else {
			Logger.log(Log.ERROR, "No valid Google Play Services APK found.");
		}
	}

	private void startRegistrationTask() {
		// AsyncTask runs registerWithGcm off the main thread and delivers its result to
		// onPostExecute on the main thread. execute must be called from the main thread.
		new RegisterTask(this).execute(null, null, null);
	}

	private boolean checkPlayServices() {
		Logger.log(Log.INFO, "GcmManager checkPlayServices");
		// The application context is enough for the check, but the error dialog needs the
		// activity's window.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(PlaySureApplication.appContext);
		// Every non-SUCCESS code returns false. A user-recoverable code also shows the fix-up
		// dialog, and the next register call checks again.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_REQUEST_CODE);
				if (errorDialog != null) {
					errorDialog.show();
					errorDialog.setOnDismissListener(new RegistrationDismissListener(this));
				}
			} else {
				Logger.log(Log.ERROR, "GcmManager: checkPlayServices: This device is not supported for push notification.");
			}
			return false;
		}
		return true;
	}

	private String getRegistrationId() {
		String registrationId = PreferenceStore.getInstance().getRegistrationId();
		Logger.log(Log.INFO, "GcmManager: getRegistrationId: registrationId: " +registrationId);
		// A null or empty stored id means nothing was registered yet, and it is returned as is.
		if (registrationId == null || registrationId.isEmpty()) {
			return registrationId;
		}
		int registeredVersion = PreferenceStore.getInstance().getAppVersionCode();
		int currentVersion = PlaySureApplication.getVersionCode();
		Logger.log(Log.INFO, "GcmManager: getRegistrationId: registeredVersion: " + registeredVersion + " currentVersion: " + currentVersion);
		// An id saved under another app version code counts as stale and is reported as "". For
		// example, an id saved under code 12 while the app now reports 13 gives "".
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

}
