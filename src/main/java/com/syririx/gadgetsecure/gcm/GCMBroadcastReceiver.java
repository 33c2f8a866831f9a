/*
 * Hands every broadcast it receives to GCMIntentService while holding a wake lock. The intent is
 * retargeted with setComponent, so its action and extras reach the service unchanged. The service
 * must later call completeWakefulIntent on that same intent.
 */
package com.syririx.gadgetsecure.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import logging.Logger;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log(Log.INFO, "GCMBroadcastReceiver onReceive");
		ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
		startWakefulService(context, (intent.setComponent(comp)));
	}
}
