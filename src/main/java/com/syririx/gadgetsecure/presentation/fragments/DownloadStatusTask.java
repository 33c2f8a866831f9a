/*
 * Runnable that finishes showing app details once a response is in: it hides the shared loading
 * indicator, reveals detailsLayout and calls initUi before setting the download controls. With a
 * download available, the button shows only if the package is not installed; otherwise
 * checkDownloadStatus sets the state.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.util.Log;
import android.view.View;

import com.syririx.gadgetsecure.downloader.AppInstallChecker;
import com.syririx.gadgetsecure.util.LoadingIndicator;

import logging.Logger;

class DownloadStatusTask implements Runnable {

    final AppDetailsFragment fragment;

    DownloadStatusTask(AppDetailsFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void run() {
        LoadingIndicator.getInstance().hide();
        fragment.detailsLayout.setVisibility(View.VISIBLE);
        fragment.initUi();
        if (fragment.appDetails.isDownloadAvailable()) {
            // Needs getActivity to be non-null, so the fragment must still be attached when this
            // runs.
            if (AppInstallChecker.getInstance().isAppInstalled(fragment.getActivity(), fragment.appDetails.getPackageName())) {
                Logger.log(Log.ERROR, "showDownloadProgress:false, showDownloadButton:false, progress:0 , status:Response received, app installed");
                fragment.updateUi(false, false, 0, -1);
            } else {
                Logger.log(Log.ERROR,"showDownloadProgress:false, showDownloadButton:true, progress:0 , status:Response received, app not installed");
                fragment.updateUi(false, true, 0, -1);
            }
        } else {
            fragment.checkDownloadStatus();
        }
    }

}
