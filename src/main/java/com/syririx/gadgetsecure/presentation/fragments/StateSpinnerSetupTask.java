/*
 * Holds only the fragment and passes no data, so setupStateSpinner works from whatever the
 * fragment holds at run time.
 */
package com.syririx.gadgetsecure.presentation.fragments;

/**
 * Runnable that sets up the fragment's state spinner when posted.
 */
class StateSpinnerSetupTask implements Runnable {


    final UserDetailFragment fragment;

    StateSpinnerSetupTask(UserDetailFragment aFragent) {
        fragment = aFragent;
    }

    @Override
    public void run() {
        fragment.setupStateSpinner();
    }

}
