/*
 * Joins callback 1 of the shared registry with value 1000 when built, and replies to event 13 with
 * status 2 and to all others with 3, never reading the data. requestCategoryApps starts one page
 * request for a category, given an offset and a count.
 */
package com.syririx.gadgetsecure.tracking;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.coupon.DownloadAppsForCategoriesRequest;

public class DashboardEventListener implements ResponseCallback {

	public DashboardEventListener() {
		register();
	}
	
	public void register(){
		CallbackRegistry.getInstance().getCallback(1).register(this, 1000);
	}
	
	public void unregister(){
		CallbackRegistry.getInstance().getCallback(1).unregister(this);
	}
	
	public void requestCategoryApps(int categoryId,int offset,int count){
		new DownloadAppsForCategoriesRequest(categoryId, offset, count).startRequest();
	}

	
	@Override
	public int handleEvent(int eventId, Object data) {
		int status = 3;
		switch (eventId) {
		case 13:
			status = 2;
			break;
		default:
			status = 3;
			break;
		}
		
		return status;
	}

}
