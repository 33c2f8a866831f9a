/*
 * Shows AboutUsFragment inside the fl_content_frame container of the activity_coupon layout, with
 * no toolbar or header setup.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.fragments.AboutUsFragment;

public class SyririxAboutUsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The layout must already be set so the frame exists; replace swaps out any fragment
        // already in it.
        transaction.replace(R.id.fl_content_frame, new AboutUsFragment());
        transaction.commit();
    }
}
