/*
 * Builds and shows one notification from a type-0 push payload. show reads the title and message
 * from the payload's "Details" object and stamps the current time. It then builds a PendingIntent
 * carrying a Notice and passes both to NotificationHelper. parseDetails must run first, because
 * buildPendingIntent reads the fields it sets.
 */
package com.syririx.gadgetsecure.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.Notice;
import com.syririx.gadgetsecure.presentation.activities.NotificationDetailsActivity;
import com.syririx.gadgetsecure.presentation.activities.SplashScreenActivity;

import org.json.JSONObject;

public class PushNotification {

	private String title, message;
	private long timestamp;

	private Context context;

	public PushNotification() {
		context = PlaySureApplication.appContext;
	}

	public void show(JSONObject json) {
		try {
			parseDetails(json);
			NotificationHelper.getInstance().buildNotification(R.drawable.notification_logo,title,message,buildPendingIntent());
			NotificationHelper.getInstance().showNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseDetails(JSONObject json) {
		JSONObject details = json.optJSONObject("Details");
		// Without "Details", title and message stay null and timestamp stays 0, and they are used
		// anyway.
		if (details != null) {
			// optString yields "" for a missing key rather than null.
			title = details.optString("Title");
			message = details.optString("Message");
			timestamp = System.currentTimeMillis();
		}
	}
	
	private PendingIntent buildPendingIntent(){
		Intent notificationIntent;
		Notice item = new Notice();
		// The Notice fields are reused: its title holds the time as text, and its link holds the
		// notification title.
		item.setTitle(timestamp + "");
		item.setLink(title);
		item.setMessage(message);
		
		// When the dashboard is active, a tap opens the details screen directly. Otherwise it
		// restarts through the splash screen in a fresh task, marked as coming from a
		// notification.
		if (PlaySureApplication.dashboardActive) {
			notificationIntent = new Intent(context, NotificationDetailsActivity.class);
		} else {
			notificationIntent = new Intent(context,SplashScreenActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("is_from_notification", true);
		}
		notificationIntent.putExtra("NotificationData", item);
		// The millisecond time, cut to its low 32 bits, is the request code. Notifications made at
		// different moments therefore get separate PendingIntents; if a code repeats,
		// FLAG_UPDATE_CURRENT replaces the extras.
		return PendingIntent.getActivity(context, (int) timestamp, notificationIntent,	PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
