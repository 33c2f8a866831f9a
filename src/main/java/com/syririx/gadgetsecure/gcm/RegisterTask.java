/*
 * Background task that obtains a push registration id and reports it to the server. doInBackground
 * registers; a new id is saved with the app version code and marked unshared. onPostExecute, on
 * the main thread, then sends the stored id if it changed or was never confirmed as shared.
 */
package com.syririx.gadgetsecure.gcm;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.coupon.GcmRegistrationRequest;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

import java.io.IOException;

import logging.Logger;

class RegisterTask extends AsyncTask<Void, Void, String> {

	final GcmRegistration owner;
	/**
	 * Set only in doInBackground and read in onPostExecute. AsyncTask orders these two calls, so
	 * no extra locking is needed.
	 */
	private boolean registrationChanged = false;

	RegisterTask(final GcmRegistration owner) {
		this.owner = owner;
	}

	@Override
	protected String doInBackground(Void... params) {
		return registerWithGcm(params);
	}

	@Override
	protected void onPostExecute(final String regid) {
		if (regid != null) {
			sendRegistrationToServer(regid);
		}
	}

	protected String registerWithGcm(Void... params) {
		try {
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(PlaySureApplication.appContext);
			final String regid = gcm.register("YOUR_GCM_SENDER_ID");
			// An unchanged id keeps its shared flag, so an id already sent is not sent again
			// unless that flag is false.
			if (!regid.equals(PreferenceStore.getInstance().getRegistrationId())) {
				PreferenceStore.getInstance().setRegistrationId(regid);
				PreferenceStore.getInstance().setAppVersionCode(PlaySureApplication.getVersionCode());
				PreferenceStore.getInstance().setRegistrationIdShared(false);
				registrationChanged = true;
			}
			Logger.log(Log.INFO, "GCM ID = " + regid);
		} catch (IOException e) {
			e.printStackTrace();
			// null marks failure, and onPostExecute then sends nothing. The success value ""
			// carries no id; the id is read back from PreferenceStore.
			return null;
		}
		return "";
	}

	protected void sendRegistrationToServer(String registrationId) {
		if (registrationChanged || !PreferenceStore.getInstance().isRegistrationIdShared()) {
			// Sends the stored id, not the method's argument, which on success is only "".
			new GcmRegistrationRequest(PreferenceStore.getInstance()
					.getRegistrationId()).startRequest();
		}
	}
}
