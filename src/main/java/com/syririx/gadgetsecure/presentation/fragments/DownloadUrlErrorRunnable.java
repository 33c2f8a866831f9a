/*
 * Carries a failed Result, captured at construction, to the hosting AppDetailsActivity; unlike
 * AppDetailsErrorTask, it leaves the loading indicator as it is.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.presentation.activities.AppDetailsActivity;

/**
 * Posted to show a failed Result through AppDetailsActivity.showError, with 0 as the second
 * argument.
 */
class DownloadUrlErrorRunnable implements Runnable {
    final Result response;
    final AppDetailsFragment owner;

    DownloadUrlErrorRunnable(AppDetailsFragment fragment, Result result) {
        owner = fragment;
        response = result;
    }

    /**
     * getActivity() is read at run time, so the fragment must be attached then.
     */
    @Override
    public void run() {
        ((AppDetailsActivity)owner.getActivity()).showError(response, 0);
    }
}
