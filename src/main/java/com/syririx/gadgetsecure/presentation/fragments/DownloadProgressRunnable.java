/*
 * Applies one download progress value to AppDetailsFragment through updateUi. If the fragment's
 * cancelled flag is set, this update is dropped and the flag cleared, so only the first progress
 * update after a cancel is skipped.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.util.Log;

import logging.Logger;

class DownloadProgressRunnable implements Runnable {
    final AppDetailsFragment owner;
    final int progress;

    DownloadProgressRunnable(AppDetailsFragment fragment, int progress) {
        owner = fragment;
        this.progress = progress;
    }

    @Override
    public void run() {
        Logger.log(Log.INFO, "AppDetailsActivity eventNotify EVENT_APP_DOWNLOAD_PROGRESS" + progress);
        Logger.log(Log.ERROR, "showDownloadProgress:true, showDownloadButton:false, progress:" + progress + ", status:DOWNLOAD IN PROGRESS");
        if (!owner.cancelled) {
            owner.updateUi(true, false, progress, -1);
        } else {
            owner.cancelled = false;
        }
    }
}
