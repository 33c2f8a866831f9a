/*
 * Shows the disclaimer web page when a network is available, and otherwise a no-connectivity panel
 * with retry and later buttons; both panels live in one layout and are switched by visibility.
 * Accepting stores registration state 4 and moves on to coupon registration, while later just
 * closes the screen. Retry runs the same network check again, so it can switch to the disclaimer
 * without recreating the activity.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.NetworkUtils;

public class DisclaimerActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private Button acceptButton;
    private String disclaimerUrl = "http://content.example/disclaimer.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_disclaimer);
        loadDisclaimer();
    }

    private void loadDisclaimer() {

        if (NetworkUtils.isNetworkAvailable(this)) {
            showDisclaimer();
        } else {
            showNoConnectivity();
        }

    }

    /**
     * Hiding rlDisclaimer and showing the offline panel switches views without changing the
     * content view.
     */
    private void showNoConnectivity() {
        ((RelativeLayout) findViewById(R.id.rlDisclaimer)).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.rl_no_connectivity)).setVisibility(View.VISIBLE);
        Button okButton = (Button) findViewById(R.id.btn_retry);
        okButton.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_register_later)).setOnClickListener(this);
        TextView tvMsg = (TextView) findViewById(R.id.tv_no_connectivity);
        tvMsg.setTypeface(null, Typeface.BOLD);

    }

    /**
     * Each call looks up the views again and re-attaches the accept listener, so a retry reuses
     * the same WebView and button.
     */
    private void showDisclaimer() {
        ((RelativeLayout) findViewById(R.id.rlDisclaimer)).setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.rl_no_connectivity)).setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webDisclaimer);
        acceptButton = (Button) findViewById(R.id.bttnDisclaimer);

        acceptButton.setOnClickListener(this);

        webView.loadUrl(disclaimerUrl);
        webView.setWebViewClient(new DisclaimerWebViewClient(this));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_retry:
                loadDisclaimer();
                break;
            case R.id.btn_register_later:
                finish();
                break;
            case R.id.bttnDisclaimer:
                // State 4 is stored before registration opens. Finishing here keeps the disclaimer
                // out of the back stack.
                PreferenceStore.getInstance().setUserRegistered(4);
                startActivity(new Intent(this, CouponRegistrationActivity.class));
                finish();
                break;

            default:
                break;
        }
    }
}
