/*
 * Supplies the sliding tab strip's indicator color, which is the platform white for every tab
 * position, read from the dashboard activity's resources.
 */
package com.syririx.gadgetsecure.presentation.activities;

import com.syririx.gadgetsecure.presentation.slidingtabview.SlidingTabLayout;

class DashboardTabColorizer implements SlidingTabLayout.TabColorizer {
    private final DashboardActivity activity;

    DashboardTabColorizer(DashboardActivity dashAct) {
        activity = dashAct;
    }

    @Override
    public int getIndicatorColor(int position) {
        return activity.getResources().getColor(android.R.color.white);
    }
}
