/*
 * Handles push intents passed on by GCMBroadcastReceiver, on IntentService's worker thread. A
 * message becomes a notification only when all of these hold: it carries extras, it has the plain
 * message type, the stored registration status is 2, and notifications are switched on. In that
 * case its "NotificationData" string goes to NotificationHelper. Every non-null intent, whether
 * shown or not, ends with completeWakefulIntent.
 */
package com.syririx.gadgetsecure.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

import logging.Logger;

public class GCMIntentService extends IntentService {

	public GCMIntentService() {
		super(GCMIntentService.class.getSimpleName());
		Logger.log(Log.INFO, "GCMIntentService Constructir ");

	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log(Log.INFO, "GCMIntentService onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed. Such a restart
		// may deliver a null intent, which onHandleIntent returns on.
		return START_STICKY;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.log(Log.INFO, "GCMIntentService onHandleIntent intent: " + intent);
		if (intent == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		int userRegisterationStatus = PreferenceStore.getInstance().getUserRegistered();
		if (!extras.isEmpty()  && userRegisterationStatus == 2 
				&& PreferenceStore.getInstance().isNotificationOn()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				String data = extras.getString("NotificationData");
				NotificationHelper.getInstance().handleMessage(data);
			}
		}
		// This is reached for every non-null intent, so the wake lock taken in
		// GCMBroadcastReceiver is released even when no notification is shown.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}
}
