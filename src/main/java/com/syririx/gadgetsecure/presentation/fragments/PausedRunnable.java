/*
 * Shows a paused download on AppDetailsFragment: it reads the DownloadItem's progress when run,
 * not when created, and passes the same flags as an active download but 5 as the last argument.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.util.Log;

import com.syririx.gadgetsecure.model.DownloadItem;

import logging.Logger;

class PausedRunnable implements Runnable {
    final DownloadItem task;
    final AppDetailsFragment owner;

    PausedRunnable(AppDetailsFragment fragment, DownloadItem item) {
        owner = fragment;
        task = item;
    }

    @Override
    public void run() {
        Logger.log(Log.ERROR, "showDownloadProgress:true, showDownloadButton:false, progress:" + task.getProgress() + " , status:paused");
        owner.updateUi(true, false, task.getProgress(), 5);
    }
}
