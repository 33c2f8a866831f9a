/*
 * getActivity() is read when the task runs, and LoadingIndicator keeps that activity as the screen
 * its no-argument show() reuses.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import com.syririx.gadgetsecure.util.LoadingIndicator;

/**
 * Shows the indicator over the fragment's activity, so the fragment must be attached.
 */
class ShowLoadingTask implements Runnable {

    final UserDetailFragment fragment;

    ShowLoadingTask(UserDetailFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void run() {
        LoadingIndicator.getInstance().show(fragment.getActivity());
    }

}
