/*
 * Gives the loading indicator its screen for certificate pages: host() returns the
 * MyCertificateActivity passed in at construction, kept for the client's whole life.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.content.Context;

import com.syririx.gadgetsecure.presentation.LoadingWebViewClient;

/**
 * Web view client of the certificate page. The loading indicator shows while a page loads.
 */
class CertificateWebViewClient extends LoadingWebViewClient {
    private final MyCertificateActivity activity;

    CertificateWebViewClient(MyCertificateActivity host) {
        activity = host;
    }

    @Override
    protected Context host() {
        return activity;
    }
}
