/*
 * Profile screen built on the toolbar base. It places UserProfileFragment in the second slot
 * without a back stack entry, then sets the back-arrow image and the title.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.os.Bundle;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.fragments.UserProfileFragment;

public class UserProfileInfoActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the toolbar layout must already be in place.
        showSecondFragment(UserProfileFragment.newInstance(), "UserProfileInfoActivity", false);
        setHeader(getResources().getDrawable(R.drawable.ic_header_back), "My Profile");
    }
}
