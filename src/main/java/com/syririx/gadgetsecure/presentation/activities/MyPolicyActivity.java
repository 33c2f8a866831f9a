/*
 * Hosts MyPolicyFragment through showSecondFragment, then sets a back-arrow header titled "My
 * Policy".
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.os.Bundle;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.fragments.MyPolicyFragment;

public class MyPolicyActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showSecondFragment(MyPolicyFragment.newInstance(), "MyPolicyActivity",false);

        setHeader(getResources().getDrawable(R.drawable.ic_header_back),"My Policy");

    }

}
