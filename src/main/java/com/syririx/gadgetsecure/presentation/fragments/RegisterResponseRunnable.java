/*
 * Hands the registration answer to CouponRegistrationFragment on whichever thread it is posted to;
 * it stores no result itself, so the fragment must set pendingResult before posting.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import com.syririx.gadgetsecure.util.LoadingIndicator;

/**
 * When run, dismisses the loading indicator, then handles the fragment's pendingResult as read at
 * run time.
 */
class RegisterResponseRunnable implements Runnable {
    final CouponRegistrationFragment fragment;

    RegisterResponseRunnable(CouponRegistrationFragment couponregistrationfragment) {
        super();
        fragment = couponregistrationfragment;
    }

    @Override
    public void run() {
        LoadingIndicator.getInstance().dismiss();
        fragment.handleRegisterResponse(fragment.pendingResult);
    }
}
