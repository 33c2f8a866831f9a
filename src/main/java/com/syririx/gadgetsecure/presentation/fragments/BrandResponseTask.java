/*
 * Delivers the brand response to UserDetailFragment: brandResponse is read when the task runs, so
 * the fragment must store it before posting, and a later store replaces it.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import com.syririx.gadgetsecure.util.LoadingIndicator;

/**
 * Must run on the UI thread. It hides the indicator, then hands a stored response to the fragment.
 */
class BrandResponseTask implements Runnable {

    final UserDetailFragment fragment;

    BrandResponseTask(UserDetailFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void run() {
        LoadingIndicator.getInstance().hide();
        fragment.handleBrandResponse(fragment.brandResponse);
    }

}
