/*
 * Runnable for the error path of the promo-approval screen: it keeps the activity and the failed
 * Result given at construction and uses them unchanged when run.
 */
package com.syririx.gadgetsecure.presentation.activities;

import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.util.LoadingIndicator;

class PromoRequestApprovedErrorRunnable implements Runnable {
    private final PromoRequestApprovedActivity activity;
    private final Result response;

    PromoRequestApprovedErrorRunnable(PromoRequestApprovedActivity act, Result result) {
        activity = act;
        this.response = result;
    }

    @Override
    public void run() {
        // Error path: dismisses the indicator, then hands the failed result to showError.
        LoadingIndicator.getInstance().dismiss();
        activity.showError(response, 0);
    }
}
