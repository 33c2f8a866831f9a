/*
 * Shows the claim-process web page in a WebView when a network is available, and otherwise a
 * no-connectivity panel with a retry button. loadPage makes this choice after the view is created
 * and again on every retry click, so the page loads as soon as a retry finds a connection.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.util.NetworkUtils;

public class ClaimProcessFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private WebView webView;
    /**
     * Address loaded by showWebPage each time it runs.
     */
    private String claimUrl = "http://content.example/claimprocess.html";

    public static ClaimProcessFragment newInstance() {
        return new ClaimProcessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_claim_process, container, false);
        return rootView;
    }

    /**
     * Checks connectivity on every call rather than caching it, so a retry sees the current state.
     */
    private void loadPage() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showWebPage();
        } else {
            showNoConnectivity();
        }
    }

    /**
     * The retry listener is attached only when this panel is shown; onClick sends its clicks back
     * to loadPage.
     */
    private void showNoConnectivity() {
        if (getView() != null) {
            ((WebView) getView().findViewById(R.id.claimProcessWebView)).setVisibility(View.GONE);
            ((RelativeLayout) getView().findViewById(R.id.rl_no_connectivity)).setVisibility(View.VISIBLE);
            ((Button) getView().findViewById(R.id.btn_retry)).setOnClickListener(this);
            ((TextView) getView().findViewById(R.id.tv_no_connectivity)).setTypeface(null, Typeface.BOLD);
        }
    }

    private void showWebPage() {
        if (getView() != null) {
            ((WebView) getView().findViewById(R.id.claimProcessWebView)).setVisibility(View.VISIBLE);
            ((RelativeLayout) getView().findViewById(R.id.rl_no_connectivity)).setVisibility(View.GONE);
            // The same WebView made visible above, kept in a field and reloaded on each successful
            // retry.
            webView = (WebView) getView().findViewById(R.id.claimProcessWebView);
            webView.loadUrl(claimUrl);
            // ClaimWebViewClient receives this fragment; it is set after loadUrl on every call.
            webView.setWebViewClient(new ClaimWebViewClient(this));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadPage looks views up through getView(), which returns the view only after
        // onCreateView has returned, so it cannot run any earlier.
        loadPage();
    }

    @Override
    public void onClick(View view) {
        // Only the retry button is handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.btn_retry:
                loadPage();
                break;
        }

    }
}
