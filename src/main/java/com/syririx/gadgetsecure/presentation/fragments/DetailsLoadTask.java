package com.syririx.gadgetsecure.presentation.fragments;

/**
 * Runnable that sets up the fragment's city spinner when posted.
 */
class DetailsLoadTask implements Runnable {


    final UserDetailFragment fragment;

    DetailsLoadTask(UserDetailFragment aFragent) {
        fragment = aFragent;
    }

    @Override
    public void run() {
        fragment.setupCitySpinner();
    }

}
