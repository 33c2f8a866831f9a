package com.syririx.gadgetsecure.presentation.fragments;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syririx.gadgetsecure.util.LoadingIndicator;

/**
 * Web view client of the policy page. The loading indicator shows while a page loads.
 */
class PolicyWebViewClient extends WebViewClient {
    private final MyPolicyFragment fragment;

    PolicyWebViewClient(MyPolicyFragment host) {
        fragment = host;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LoadingIndicator.getInstance().show(fragment.getActivity());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LoadingIndicator.getInstance().dismiss();
    }
}
