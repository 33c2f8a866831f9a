package com.syririx.gadgetsecure.presentation.fragments;

import com.syririx.gadgetsecure.util.LoadingIndicator;

/**
 * Posted only to hide the loading indicator; it does nothing else.
 */
class HideProgressTask implements Runnable {


    final AppDetailsFragment fragment;

    HideProgressTask(AppDetailsFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void run() {
        LoadingIndicator.getInstance().hide();
    }

}
