/*
 * Each trigger() call builds and starts a new NotificationListRequest, so repeated calls start
 * separate requests.
 */
package com.syririx.gadgetsecure.tracking;

import com.syririx.gadgetsecure.coupon.NotificationListRequest;

/**
 * Fires a notification list request; it holds no state and registers no callback.
 */
public class NotificationListTrigger {
	
	public void trigger(){
		new NotificationListRequest().startRequest();
	}

}
