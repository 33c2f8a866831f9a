/*
 * Logs a finished install and calls AppDetailsFragment.updateUi(false, false, 0, -1), which its
 * log line reports as progress and download button both hidden.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.util.Log;

import logging.Logger;

class InstallCompleteRunnable implements Runnable {
    final AppDetailsFragment owner;

    InstallCompleteRunnable(AppDetailsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        Logger.log(Log.ERROR, "showDownloadProgress:false, showDownloadButton:false, progress:0 , status:INSTALL COMPLETE");
        owner.updateUi(false, false, 0, -1);
    }
}
