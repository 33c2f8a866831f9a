/*
 * Hosts the app-details fragment below the toolbar and keeps it current across later launches.
 * onCreate builds the fragment and stores the AppInfo passed under "CategoryInfo". onNewIntent
 * sends the new app id to that same fragment instance and refreshes its title.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syririx.gadgetsecure.model.AppInfo;
import com.syririx.gadgetsecure.presentation.fragments.AppDetailsFragment;

import logging.Logger;

public class AppDetailsActivity extends ToolBarActivity {

    AppDetailsFragment appDetailsFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Log.INFO, "AppDetailsActivity onCreate ");
        appDetailsFragment = AppDetailsFragment.newInstance();
        showSecondFragment(appDetailsFragment, "AppDetailsActivity", false);
        categoryInfo = (AppInfo) getIntent().getSerializableExtra("CategoryInfo");

    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A missing "appId" extra falls back to 0. This relies on onCreate having already created
        // appDetailsFragment.
        appDetailsFragment.setAppId(intent.getIntExtra("appId", 0));
        appDetailsFragment.updateToolbarTitle();
    }


}
