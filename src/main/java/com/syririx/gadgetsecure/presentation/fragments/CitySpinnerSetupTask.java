/*
 * Holds only the fragment and passes no data, so setupCitySpinner works from whatever the fragment
 * holds at run time.
 */
package com.syririx.gadgetsecure.presentation.fragments;

/**
 * Runnable that sets up the fragment's city spinner when posted.
 */
class CitySpinnerSetupTask implements Runnable {


    final UserDetailFragment fragment;

    CitySpinnerSetupTask(UserDetailFragment aFragent) {
        fragment = aFragent;
    }

    @Override
    public void run() {
        fragment.setupCitySpinner();
    }

}
