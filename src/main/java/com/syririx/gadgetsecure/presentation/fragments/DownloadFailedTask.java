/*
 * Runnable that returns an AppDetailsFragment to its idle download state after a failure:
 * resetDownload runs first, then updateUi shows the download button with no progress.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.util.Log;

import logging.Logger;

class DownloadFailedTask implements Runnable {


    final AppDetailsFragment fragment;

    DownloadFailedTask(AppDetailsFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void run() {
        fragment.resetDownload();
        Logger.log(Log.ERROR,"showDownloadProgress:false, showDownloadButton:true, progress:0 , status:DOWNLOAD FAILED");
        fragment.updateUi(false, true, 0, -1);
    }

}
