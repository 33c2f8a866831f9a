/*
 * Hands the coupon promo answer to CouponRegistrationFragment on whichever thread it is posted to;
 * it stores no response itself, so the fragment must set pendingPromo before posting.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import com.syririx.gadgetsecure.util.LoadingIndicator;

/**
 * When run, dismisses the loading indicator, then handles the fragment's pendingPromo as read at
 * run time.
 */
class CouponResponseRunnable implements Runnable {
    final CouponRegistrationFragment fragment;

    CouponResponseRunnable(CouponRegistrationFragment couponregistrationfragment) {
        super();
        fragment = couponregistrationfragment;
    }

    @Override
    public void run() {
        LoadingIndicator.getInstance().dismiss();
        fragment.handleCouponResponse(fragment.pendingPromo);
    }
}
