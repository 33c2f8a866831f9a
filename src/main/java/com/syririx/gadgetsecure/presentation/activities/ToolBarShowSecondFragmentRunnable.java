/*
 * Opposite of the main-slot runnable: it shows the svDashboard2 scroll view and the second
 * container and hides the first, run on the UI thread from showSecondFragment. Views are looked up
 * on each run, so a layout missing any of the three ids makes setVisibility throw
 * NullPointerException.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;

import com.syririx.gadgetsecure.R;

class ToolBarShowSecondFragmentRunnable implements Runnable {
    private final ToolBarActivity activity;

    ToolBarShowSecondFragmentRunnable(ToolBarActivity tbAct) {
        this.activity = tbAct;
    }

    @Override
    public void run() {
        NestedScrollView svDashboard = ((NestedScrollView) activity.findViewById(R.id
                .svDashboard2));
        svDashboard.setVisibility(View.VISIBLE);

        FrameLayout mainFragment = ((FrameLayout) activity.findViewById(R.id
                .toolbar_mainFragment));
        mainFragment.setVisibility(View.GONE);

        FrameLayout mainFragment2 = ((FrameLayout) activity.findViewById(R.id
                .toolbar_mainFragment2));
        mainFragment2.setVisibility(View.VISIBLE);
    }
}
