package com.syririx.gadgetsecure.presentation.fragments;

/**
 * Runnable that sets up the fragment's brand spinner when posted.
 */
class DetailsRetryTask implements Runnable {


    final UserDetailFragment fragment;

    DetailsRetryTask(UserDetailFragment aFragent) {
        fragment = aFragent;
    }

    @Override
    public void run() {
        fragment.setupBrandSpinner();
    }

}
