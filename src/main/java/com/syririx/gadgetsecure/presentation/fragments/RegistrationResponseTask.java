/*
 * Delivers the registration response to UserDetailFragment: registrationResponse is read when the
 * task runs, so the fragment must store it before posting, and a later store replaces it.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import com.syririx.gadgetsecure.util.LoadingIndicator;

/**
 * Must run on the UI thread. It hides the indicator, then hands a stored response to the fragment.
 */
class RegistrationResponseTask implements Runnable {

    final UserDetailFragment fragment;

    RegistrationResponseTask(UserDetailFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void run() {
        LoadingIndicator.getInstance().hide();
        fragment.handleRegistrationResponse(fragment.registrationResponse);
    }

}
