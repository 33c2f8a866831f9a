/*
 * Logs a finished download and calls AppDetailsFragment.updateUi(true, false, 100, -1), the flags
 * its log line reports as showDownloadProgress and showDownloadButton.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.util.Log;

import logging.Logger;

class DownloadCompleteRunnable implements Runnable {
    final AppDetailsFragment owner;

    DownloadCompleteRunnable(AppDetailsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        Logger.log(Log.ERROR, "showDownloadProgress:true, showDownloadButton:false, progress:100 , status:DOWNLOAD COMPLETE");
        owner.updateUi(true, false, 100, -1);
    }
}
