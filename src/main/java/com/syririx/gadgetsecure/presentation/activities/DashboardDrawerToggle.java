/*
 * Extends the support library drawer toggle so that the dashboard's drawer layout and toolbar
 * drive the navigation icon. The two content-description resources go straight to the base class.
 * The open and closed callbacks only delegate to the base behaviour.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DashboardDrawerToggle extends ActionBarDrawerToggle {
    private final DashboardActivity activity;

    /**
     * act is kept in the field, while activity is the Activity handed to the base class; they are
     * separate parameters.
     */
    DashboardDrawerToggle(DashboardActivity act, Activity activity, DrawerLayout mDrawerLayout,
                          Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, mDrawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = act;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
    }

}
