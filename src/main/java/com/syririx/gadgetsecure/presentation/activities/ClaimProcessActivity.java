/*
 * Shows the claim-process fragment as the secondary toolbar content and sets the header to a back
 * icon with the title "Claim Process".
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.os.Bundle;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.fragments.ClaimProcessFragment;

public class ClaimProcessActivity extends ToolBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSecondFragment(ClaimProcessFragment.newInstance(), "ClaimProcessActivity", false);
        setHeader(getResources().getDrawable(R.drawable.ic_header_back), "Claim Process");

    }


}
