/*
 * Can run from any thread, because LoadingIndicator moves the removal to the main thread itself;
 * with nothing showing, it has no effect.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import com.syririx.gadgetsecure.util.LoadingIndicator;

/**
 * Posted only to hide the loading indicator; it does nothing else.
 */
class HideLoadingTask implements Runnable {


    final AppDetailsFragment fragment;

    HideLoadingTask(AppDetailsFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void run() {
        LoadingIndicator.getInstance().hide();
    }

}
