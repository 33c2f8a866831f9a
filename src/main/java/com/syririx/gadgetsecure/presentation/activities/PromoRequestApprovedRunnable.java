/*
 * Decides what the promo-approved screen does once its work finishes. With a non-empty stored
 * coupon code it dismisses the loading indicator and opens the dashboard; otherwise it only
 * dismisses the indicator.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.text.TextUtils;

import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.LoadingIndicator;

class PromoRequestApprovedRunnable implements Runnable {
    private final PromoRequestApprovedActivity activity;

    PromoRequestApprovedRunnable(PromoRequestApprovedActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        String code = PreferenceStore.getInstance().getCouponCode();
        if (!TextUtils.isEmpty(code)) {
            // The indicator is dismissed in both branches; here it happens before navigation
            // starts.
            LoadingIndicator.getInstance().dismiss();
            activity.navigateToDashboard();
        } else {
            LoadingIndicator.getInstance().dismiss();
        }

    }
}
