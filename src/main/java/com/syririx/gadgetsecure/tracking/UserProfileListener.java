/*
 * Ties a ResponseCallback to slot 3 of CallbackRegistry: construction registers the instance, it
 * stays registered until unregister() is called, and requestUserProfile starts a
 * UserProfileRequest apart from that registration.
 */
package com.syririx.gadgetsecure.tracking;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.coupon.UserProfileRequest;

/**
 * Constructing an instance registers it with callback module 3.
 */
public class UserProfileListener implements ResponseCallback {

	public UserProfileListener() {
		register();
	}

	/*
	 * Register API call to get notified from the callback after request is
	 * fired
	 */
	public void register(){
		CallbackRegistry.getInstance().getCallback(3).register(this, 1000);
	}

	/*
	 * UnRegister API call to unregister from the callback
	 */
	public void unregister(){
		CallbackRegistry.getInstance().getCallback(3).unregister(this);
	}

	/**
	 * Sends the profile request with false; InsuranceController sends the same request with true.
	 */
	public void requestUserProfile(){
		// Each call starts a new request; this object neither waits for nor reads its answer.
		new UserProfileRequest(false).startRequest();
	}

	/**
	 * Event 22 returns 2 and all others return 3; data is not read.
	 */
	@Override
	public int handleEvent(int eventId, Object data) {
		int status = 3;
		switch (eventId) {

		case 22:
			status = 2;
			break;
		default:
			status = 3;
			break;
		}

		return status;
	}

}
