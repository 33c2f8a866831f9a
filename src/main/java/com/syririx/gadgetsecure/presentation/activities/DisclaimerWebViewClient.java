package com.syririx.gadgetsecure.presentation.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syririx.gadgetsecure.util.LoadingIndicator;

/**
 * Web view client of the disclaimer page. The loading indicator shows while a page loads.
 */
class DisclaimerWebViewClient extends WebViewClient {
    private final DisclaimerActivity activity;

    DisclaimerWebViewClient(DisclaimerActivity host) {
        activity = host;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LoadingIndicator.getInstance().show(activity);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LoadingIndicator.getInstance().dismiss();
    }
}
