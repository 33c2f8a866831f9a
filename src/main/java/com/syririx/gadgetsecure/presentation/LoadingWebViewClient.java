/*
 * Ties WebView page loads to the shared LoadingIndicator: each page start puts the indicator over
 * the Context a subclass returns from host(), and each page finish takes it down.
 */
package com.syririx.gadgetsecure.presentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syririx.gadgetsecure.util.LoadingIndicator;

/**
 * Web view client of the app's pages: the loading indicator shows on the host screen while a
 * page loads.
 */
public abstract class LoadingWebViewClient extends WebViewClient {

    /** The screen that shows the loading indicator. */
    protected abstract Context host();

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // host() is asked on every page start, not stored; show(Context) removes any dialog first,
        // so back-to-back starts leave a single indicator.
        LoadingIndicator.getInstance().show(host());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LoadingIndicator.getInstance().dismiss();
    }
}
