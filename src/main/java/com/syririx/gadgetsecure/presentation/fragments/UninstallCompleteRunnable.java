/*
 * Resets AppDetailsFragment's download controls when it runs, logging the state it sets before
 * calling updateUi.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.util.Log;

import logging.Logger;

/**
 * Returns to the idle state: progress hidden, download button shown again, progress 0.
 */
class UninstallCompleteRunnable implements Runnable {
    final AppDetailsFragment owner;

    UninstallCompleteRunnable(AppDetailsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        Logger.log(Log.ERROR, "showDownloadProgress:false, showDownloadButton:true, progress:0 , status:COMPLETE");
        // The logged text names the first three arguments in order: false, true and 0.
        owner.updateUi(false, true, 0, -1);
    }
}
