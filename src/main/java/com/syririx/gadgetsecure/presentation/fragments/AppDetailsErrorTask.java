/*
 * Posted on the error path of AppDetailsFragment: it keeps the failing Result from construction
 * and, when run, hands it to the hosting AppDetailsActivity.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.presentation.activities.AppDetailsActivity;
import com.syririx.gadgetsecure.util.LoadingIndicator;

class AppDetailsErrorTask implements Runnable {


    final AppDetailsFragment fragment;
    final Result result;

    AppDetailsErrorTask(AppDetailsFragment aFragment, Result aResult) {
        fragment = aFragment;
        result = aResult;
    }

    @Override
    public void run() {
        LoadingIndicator.getInstance().hide();
        // The fragment must be hosted by AppDetailsActivity, or this cast throws. The indicator is
        // hidden first, and 1 is passed to showError.
        final AppDetailsActivity activity = (AppDetailsActivity)fragment.getActivity();
        // getActivity() returns null while the fragment is detached, so this must run while it is
        // still attached.
        activity.showError(result, 1);
    }

}
