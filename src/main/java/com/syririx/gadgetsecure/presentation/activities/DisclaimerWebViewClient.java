/*
 * Gives the loading indicator its screen for disclaimer pages: host() returns the
 * DisclaimerActivity passed in at construction, kept for the client's whole life.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.content.Context;

import com.syririx.gadgetsecure.presentation.LoadingWebViewClient;

/**
 * Web view client of the disclaimer page. The loading indicator shows while a page loads.
 */
class DisclaimerWebViewClient extends LoadingWebViewClient {
    private final DisclaimerActivity activity;

    DisclaimerWebViewClient(DisclaimerActivity host) {
        activity = host;
    }

    @Override
    protected Context host() {
        return activity;
    }
}
