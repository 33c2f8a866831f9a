/*
 * Points the loading indicator at the policy screen: host() reads getActivity() on every page
 * start, so the indicator shows over the activity holding the fragment at that moment.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.content.Context;

import com.syririx.gadgetsecure.presentation.LoadingWebViewClient;

/**
 * Web view client of the policy page. The loading indicator shows while a page loads.
 */
class PolicyWebViewClient extends LoadingWebViewClient {
    private final MyPolicyFragment fragment;

    PolicyWebViewClient(MyPolicyFragment host) {
        fragment = host;
    }

    @Override
    protected Context host() {
        return fragment.getActivity();
    }
}
