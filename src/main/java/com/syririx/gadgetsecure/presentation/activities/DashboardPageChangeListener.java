/*
 * Records an analytics event when the user settles on a dashboard pager page: page 0 counts as a
 * hub tab view and every other position as an offers view. Scroll progress and scroll-state
 * changes are ignored.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.support.v4.view.ViewPager;

import com.syririx.gadgetsecure.tracking.AnalyticsTracker;

class DashboardPageChangeListener implements ViewPager.OnPageChangeListener {
    private final DashboardActivity activity;

    DashboardPageChangeListener(DashboardActivity dashboardActivity) {
        activity = dashboardActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0, for example 1 or 2, falls through to the offers event.
        if (position == 0) {
            AnalyticsTracker.getInstance().trackHubTabViewed();
        } else {
            AnalyticsTracker.getInstance().trackOffersViewed();

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
