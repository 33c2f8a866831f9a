/*
 * Points the loading indicator at the claim-process screen: host() reads getActivity() on every
 * page start, so the indicator shows over the activity holding the fragment at that moment.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.content.Context;

import com.syririx.gadgetsecure.presentation.LoadingWebViewClient;

/**
 * Web view client of the claim-process page. The loading indicator shows while a page loads.
 */
class ClaimWebViewClient extends LoadingWebViewClient {
    private final ClaimProcessFragment fragment;

    ClaimWebViewClient(ClaimProcessFragment host) {
        fragment = host;
    }

    @Override
    protected Context host() {
        return fragment.getActivity();
    }
}
