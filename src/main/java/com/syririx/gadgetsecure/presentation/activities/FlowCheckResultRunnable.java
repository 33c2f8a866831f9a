/*
 * Handles the result of a coupon check on the flow-check screen. It moves on to the dashboard only
 * when a coupon code is stored and the result's payload is a valid coupon. Otherwise it just
 * dismisses the loading indicator.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.text.TextUtils;

import com.syririx.gadgetsecure.model.CouponResult;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.LoadingIndicator;

class FlowCheckResultRunnable implements Runnable {
	private final FlowCheckActivity activity;
	private final Object payload;

	FlowCheckResultRunnable(FlowCheckActivity act, Object param) {
		activity = act;
		payload = param;
	}

	@Override
	public void run() {
		// The payload must be a Result whose own payload is a CouponResult, or these casts throw
		// ClassCastException.
		Result validateResult = (Result) payload;
		CouponResult couponResult = (CouponResult) validateResult
				.getPayload();
		String code = PreferenceStore.getInstance().getCouponCode();
		if (!TextUtils.isEmpty(code) && couponResult != null && couponResult
				.isValid()) {
			activity.navigateToDashboard();
		} else {
			LoadingIndicator.getInstance().dismiss();
		}
	}



}
