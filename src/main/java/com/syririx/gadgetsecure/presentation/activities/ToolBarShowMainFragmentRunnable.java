/*
 * Sets view visibility for the first fragment slot of a ToolBarActivity: the svDashboard2 scroll
 * view and the second container are hidden, and the first container is shown. It is run through
 * runOnUiThread from showMainFragment.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;

import com.syririx.gadgetsecure.R;

class ToolBarShowMainFragmentRunnable implements Runnable {
    private final ToolBarActivity activity;

    ToolBarShowMainFragmentRunnable(ToolBarActivity tbAct) {
        this.activity = tbAct;
    }

    @Override
    public void run() {
        // All three views must exist in the activity's layout, or findViewById returns null and
        // setVisibility throws NullPointerException.
        NestedScrollView svDashboard = ((NestedScrollView) activity.findViewById(R.id
                .svDashboard2));
        svDashboard.setVisibility(View.GONE);

        FrameLayout mainFragment = ((FrameLayout) activity.findViewById(R.id
                .toolbar_mainFragment));
        mainFragment.setVisibility(View.VISIBLE);

        FrameLayout mainFragment2 = ((FrameLayout) activity.findViewById(R.id
                .toolbar_mainFragment2));
        mainFragment2.setVisibility(View.GONE);
    }
}
