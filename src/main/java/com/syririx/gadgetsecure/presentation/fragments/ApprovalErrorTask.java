/*
 * Carries the failed Result of UserDetailFragment's approval call to the screen that hosts the
 * fragment, where showError displays it.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.presentation.activities.BaseActivity;
import com.syririx.gadgetsecure.util.LoadingIndicator;

/**
 * Hides the indicator, then passes result to showError with 0. The fragment must be attached to a
 * BaseActivity, or the cast fails.
 */
class ApprovalErrorTask implements Runnable {


    final UserDetailFragment fragment;
    final Result result;

    ApprovalErrorTask(UserDetailFragment aFragent, Result aResult) {
        fragment = aFragent;
        result = aResult;
    }

    @Override
    public void run() {
        // hide() acts at once when called on the main thread and is posted there from any other
        // thread.
        LoadingIndicator.getInstance().hide();
        BaseActivity activity = (BaseActivity)fragment.getActivity();
        activity.showError(result, 0);
    }

}
