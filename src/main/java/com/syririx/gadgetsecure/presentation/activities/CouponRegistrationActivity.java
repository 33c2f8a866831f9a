/*
 * Hosts the coupon registration fragment in its content frame and finishes when a result for
 * request code 100 comes back, whatever the result code.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.fragments.CouponRegistrationFragment;

public class CouponRegistrationActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // This uses the framework FragmentManager rather than the support one. replace swaps out
        // whatever fragment already sits in the frame instead of stacking a second one.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content_frame, new CouponRegistrationFragment());
        transaction.commit();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            finish();
        }
    }

}
