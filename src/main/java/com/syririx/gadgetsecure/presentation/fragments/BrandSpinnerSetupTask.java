/*
 * Holds only the fragment and passes no data, so setupBrandSpinner works from whatever the
 * fragment holds at run time.
 */
package com.syririx.gadgetsecure.presentation.fragments;

/**
 * Runnable that sets up the fragment's brand spinner when posted.
 */
class BrandSpinnerSetupTask implements Runnable {


    final UserDetailFragment fragment;

    BrandSpinnerSetupTask(UserDetailFragment aFragent) {
        fragment = aFragent;
    }

    @Override
    public void run() {
        fragment.setupBrandSpinner();
    }

}
