/*
 * Routes the splash screen after a promo-code response. Result code 0, together with a stored
 * coupon code and a valid coupon payload, goes to the dashboard; every other outcome falls back to
 * navigateByState. The shared IMEI preference is then cleared on each path.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.text.TextUtils;
import android.util.Log;

import com.syririx.gadgetsecure.model.CouponResult;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

import logging.Logger;

class SplashScreenPromoResultRunnable implements Runnable {
	private final SplashScreenActivity activity;
	private final Object response;

	SplashScreenPromoResultRunnable(SplashScreenActivity act, Object res) {
		activity = act;
		response = res;
	}

	@Override
	public void run() {
		// The response must be a Result, and only code 0 is treated as success.
		if (((Result) response).getCode() == 0) {
			Logger.log(Log.INFO, "RegisterCouponManager promo code eventNotify: Succes!!");
			String code = PreferenceStore.getInstance().getCouponCode();
			CouponResult couponResult = (CouponResult) ((Result) response)
					.getPayload();
			if (!TextUtils.isEmpty(code) && couponResult != null && couponResult
					.isValid()) {
				activity.navigateToDashboard();
			} else {
				activity.navigateByState();
			}
		} else {
			activity.navigateByState();
		}
		// Runs after whichever navigation call was made in the branches above.
		PreferenceStore.getInstance().setSharedImei("");
	}
}
