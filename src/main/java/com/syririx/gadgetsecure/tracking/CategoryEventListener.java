/*
 * Joins callback 2 of the shared registry with value 1000 as soon as it is built, and answers
 * event 15 with status 2 and every other event with 3, never reading the data; searchApps only
 * starts a SearchAppsRequest.
 */
package com.syririx.gadgetsecure.tracking;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.coupon.SearchAppsRequest;

public class CategoryEventListener implements ResponseCallback {

	public CategoryEventListener() {
		register();
	}

	
	public void register(){
		CallbackRegistry.getInstance().getCallback(2).register(this, 1000);
	}

	
	public void unregister(){
		CallbackRegistry.getInstance().getCallback(2).unregister(this);
	}

	
	@Override
	public int handleEvent(int eventId, Object data) {
		int status = 3;
		switch (eventId) {
		case 15:
			status = 2;
			break;
		default:
			status = 3;
			break;
		}
		
		return status;
	}
	
	public void searchApps(String appName,int categoryId,int offset,int count){
		new SearchAppsRequest(appName, categoryId, offset, count).startRequest();
	}

}
