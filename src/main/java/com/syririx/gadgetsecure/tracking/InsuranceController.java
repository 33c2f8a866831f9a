/*
 * Starts dashboard, offers, profile, data-sync and coupon requests and, as callback 0 of the
 * shared registry, reacts to some results by starting further requests or storing flags. A
 * state-flags result can start a profile request. A details result carrying name, email and mobile
 * number starts a coupon request built from the stored coupon code and IMEI. A download-status
 * list sets the data-synced flag and is sent back for confirmation.
 */
package com.syririx.gadgetsecure.tracking;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.coupon.ApiDataSyncLogsRequest;
import com.syririx.gadgetsecure.coupon.DataSyncConfirmRequest;
import com.syririx.gadgetsecure.coupon.DownloadDeviceOffersRequest;
import com.syririx.gadgetsecure.coupon.GetDashboardRequest;
import com.syririx.gadgetsecure.coupon.HungamaCouponRequest;
import com.syririx.gadgetsecure.coupon.UserProfileRequest;
import com.syririx.gadgetsecure.model.AppDetails2;
import com.syririx.gadgetsecure.model.DownloadStatus;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.model.StateFlags;

import java.util.ArrayList;

public class InsuranceController implements ResponseCallback {

	public InsuranceController() {
		register();
	}
	
	public void register(){
		CallbackRegistry.getInstance().getCallback(0).register(this, 1000);
	}
	
	public void unregister(){
		CallbackRegistry.getInstance().getCallback(0).unregister(this);
	}
	
	public void requestDashboard(){
		new GetDashboardRequest().startRequest();
	}
		
	public void requestDeviceOffers(){
		new DownloadDeviceOffersRequest().startRequest();
	}

	public void requestDataSyncLogs(){
		new ApiDataSyncLogsRequest().startRequest();
	}

	
	public void requestUserProfile(){
		new UserProfileRequest(true).startRequest();
	}

	
	public void requestHungamaCoupon(String name,String userName,String email,String mobileNumber,String couponCode,String couponSource,String imei,String app) {
		new HungamaCouponRequest(name, userName, email, mobileNumber, couponCode, couponSource, imei, app).startRequest();
	}

	
	public void confirmDataSync(ArrayList<DownloadStatus>moduleStatusList){
		new DataSyncConfirmRequest(moduleStatusList).startRequest();
	}

	
	@Override
	public int handleEvent(int eventId, Object data) {
		// Starts at 2, so events 8, 9 and 27 return 2; events 29, 22 and 28 return 1, and unlisted
		// events return 3.
		int status = 2;
		switch (eventId) {
		case 27:
			onStateFlags(data);
			break;
		case 8:
		case 9:
			break;
		case 29:
			// Status is 1 either way; only the stored notify flag records whether this result
			// succeeded.
			if (((Result) data).getCode() == 0) {
				// Notification Flag
				PreferenceStore.getInstance().setNotifyDataSync(true);
				status = 1;
			} else {
				PreferenceStore.getInstance().setNotifyDataSync(false);
				status = 1;
			}

			break;
		case 22:
			onAppDetails(data);
			status = 1;
			break;
		case 28:
			onDownloadStatuses(data);
			status = 1;
			break;
		default:
			status = 3;
			break;
		}
		
		return status;
	}

	/**
	 * Sends at most one profile request per result: the loop stops at the first state with
	 * priority 1 or 2 that is enabled and not hidden. A failed result, or one with no matching
	 * state, sends nothing.
	 */
	private void onStateFlags(Object data) {
		Result result = (Result) data;
		if (result.getCode() == 0) {
			ArrayList<StateFlags> states = (ArrayList<StateFlags>) result.getPayload();
			for (int i = 0; i < states.size(); i++) {
				StateFlags state = states.get(i);
				if ((state.getPriority() == 1 || state.getPriority() == 2)
						&& state.getEnabled() && !state.getHidden()) {
					requestUserProfile();
					break;
				}
			}
		}
	}

	private void onAppDetails(Object data) {
		Result result = (Result) data;
		// The payload is read before the code is checked. Only a success with details starts the
		// coupon request, which passes an empty user name and the stored coupon code and IMEI,
		// each "" if never stored.
		AppDetails2 appDetails = (AppDetails2) result.getPayload();
		if (result.getCode() == 0 && appDetails != null) {
			String code = PreferenceStore.getInstance().getCouponCode();
			String imei = PreferenceStore.getInstance().getImei();
			// Request hungama coupon request here
			requestHungamaCoupon(appDetails.getName(), "", appDetails.getEmail(),
					appDetails.getMobileNumber(), code, "acme", imei, "SGS - Insurance");

		}
	}

	/**
	 * Data-synced is set true only when every status code is 200 or 407, so an empty list counts
	 * as synced. The list is sent back whether or not it passed. A failed request carries no list,
	 * and changes and sends nothing.
	 */
	private void onDownloadStatuses(Object data) {
		Result result = (Result) data;
		ArrayList<DownloadStatus> statuses = (ArrayList<DownloadStatus>) result.getPayload();
		if (statuses == null) {
			return;
		}
		boolean status = true;
		for (int i = 0; i < statuses.size(); i++) {
			DownloadStatus downloadStatus = statuses.get(i);
			// One failing entry is enough: the loop keeps going but never sets the flag back to
			// true. For example, codes 200, 407, 500 give false.
			if (downloadStatus.getStatusCode() != 200
					&& downloadStatus.getStatusCode() != 407) {
				status = false;
			}
		}

		if (status) {
			PreferenceStore.getInstance().setDataSynced(true);
		} else {
			PreferenceStore.getInstance().setDataSynced(false);
		}
		confirmDataSync(statuses);
	}

}
