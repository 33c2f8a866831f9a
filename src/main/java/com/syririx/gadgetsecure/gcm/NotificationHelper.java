/*
 * Process-wide singleton that turns a push payload into a system notification. handleMessage
 * parses the JSON and picks a handler by its "Type" field. That handler calls buildNotification
 * and then showNotification. The builder is kept in a field between those two calls, so they must
 * come in that order, and showNotification always shows the most recently built notification.
 */
package com.syririx.gadgetsecure.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.syririx.gadgetsecure.PlaySureApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {

	/**
	 * Incremented on every show, so each notification gets its own id and none replaces an earlier
	 * one. It starts again at 0 in each new process.
	 */
	private int notificationId = 0;
	private Context context;
	private static NotificationHelper instance = null;
	
	private NotificationManager manager;
	private NotificationCompat.Builder builder;
	
	private NotificationHelper() {
		context = PlaySureApplication.appContext;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}
	
	public void showNotification(){
		// builder stays null until buildNotification has run at least once.
		manager.notify(notificationId++, builder.build());
	}

	public void buildNotification(int iconRes,String title, String contentText, PendingIntent pendingIntent) {
		// BigTextStyle shows the whole contentText when the notification is expanded;
		// setContentText supplies the one-line collapsed form.
		builder = new NotificationCompat.Builder(context).setSmallIcon(iconRes).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(contentText)).setContentText(contentText);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentIntent(pendingIntent);
        // The notification is removed as soon as it is tapped.
        builder.setAutoCancel(true);
	}
	
	public void handleMessage(String notificationData) {
		try {
			// A null or malformed payload throws JSONException here, which is caught below, so
			// nothing is shown.
			JSONObject notificationObject = new JSONObject(notificationData);
			// optInt returns 0 when "Type" is missing or not a number, so a payload without a type
			// is handled as type 0.
			int notificationType = notificationObject.optInt("Type");
			// Only type 0 has a handler; every other type is dropped without any message.
			switch (notificationType) {
			case 0:
				new PushNotification().show(notificationObject);
				break;
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
