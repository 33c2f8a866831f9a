/*
 * Requests application details and download URLs, and when a package is installed it reports the
 * matching download to the server and to analytics. It joins callback 601 of the shared registry
 * with value 1000 when built, and its handler returns 0 for every event without reading the data.
 */
package com.syririx.gadgetsecure.tracking;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.coupon.AppInstallNotifyRequest;
import com.syririx.gadgetsecure.coupon.DownloadAppUrlRequest;
import com.syririx.gadgetsecure.coupon.GetApplicationDetailsRequest;
import com.syririx.gadgetsecure.database.DownloadItemDao;
import com.syririx.gadgetsecure.model.DownloadItem;

public class ProductEventListener implements ResponseCallback {

	public ProductEventListener() {
		register();
	}

	
	public void register(){
		CallbackRegistry.getInstance().getCallback(601).register(this, 1000);
	}

	
	public void requestApplicationDetails(long id){
		new GetApplicationDetailsRequest(id).startRequest();
	}

	
	public void requestDownloadUrl(long id){
		new DownloadAppUrlRequest(id).startRequest();
	}

	public void handleAppInstalled(String packageName) {
		DownloadItemDao dao = new DownloadItemDao();
		DownloadItem item = dao.getDownloadItemByPackageName(packageName);
		// A package with no stored download item is skipped, so neither the notify request nor the
		// install event is sent.
		if (item != null) {
			long id = item.getId();
			AppInstallNotifyRequest request = new AppInstallNotifyRequest(id);
			request.startRequest();
			AnalyticsTracker.getInstance().trackApplicationInstalled(id + "", item.getName());
		}
	}

	@Override
	public int handleEvent(int eventId, Object data) {
		return 0;
	}

}
