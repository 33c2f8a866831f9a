/*
 * Shows a fixed policy details page in a WebView, or a no-connectivity panel with a retry button
 * when no network is available. After onCreateView inflates the layout, onViewCreated runs
 * loadContent once. loadContent checks the network and makes one of the two panels visible while
 * hiding the other. Tapping retry runs the same check again, so the page loads once a connection
 * returns.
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

public class MyPolicyFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private WebView webView;
    private String policyUrl = "http://cdn.devicecover.example/mypolicydetails.html";

    public static MyPolicyFragment newInstance() {
        return new MyPolicyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_policy, container, false);
        return rootView;
    }

    private void loadContent() {
        // The network is checked only here, at load time and on retry. A connection lost after the
        // page starts loading is not noticed by this check.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
        if (networkAvailable)
            showPolicy();
        else
            showNoConnectivity();
    }

    private void showNoConnectivity() {
        // getView is null before onCreateView returns or after the view is destroyed, and in that
        // case no panel is changed.
        if (getView() != null) {
            ((RelativeLayout) getView().findViewById(R.id.rlMyPolicy)).setVisibility(View.GONE);
            ((RelativeLayout) getView().findViewById(R.id.rl_no_connectivity)).setVisibility(View.VISIBLE);
            ((Button) getView().findViewById(R.id.btn_retry)).setOnClickListener(this);
            ((TextView) getView().findViewById(R.id.tv_no_connectivity)).setTypeface(null, Typeface.BOLD);
        }
    }

    private void showPolicy() {
        if (getView() != null) {
            ((RelativeLayout) getView().findViewById(R.id.rlMyPolicy)).setVisibility(View.VISIBLE);
            ((RelativeLayout) getView().findViewById(R.id.rl_no_connectivity)).setVisibility(View.GONE);
            // The WebView is looked up on each successful load, so a retry loads the page into the
            // same view.
            webView = (WebView) getView().findViewById(R.id.webMyPolicy);
            webView.loadUrl(policyUrl);
            webView.setWebViewClient(new PolicyWebViewClient(this));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadContent();
    }

    @Override
    public void onClick(View v) {
        // Only btn_retry has this fragment as its listener, and any other id falls through with no
        // effect.
        switch (v.getId()) {
            case R.id.btn_retry:
                loadContent();
                break;
        }
    }
}
