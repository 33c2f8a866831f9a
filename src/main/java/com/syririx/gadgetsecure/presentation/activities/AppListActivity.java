/*
 * Shows the app-list fragment as the main toolbar content and keeps the AppInfo passed under
 * "CategoryInfo" in the inherited categoryInfo field, which is null when that extra is absent.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.os.Bundle;

import com.syririx.gadgetsecure.model.AppInfo;
import com.syririx.gadgetsecure.presentation.fragments.AppListFragment;

public class AppListActivity extends ToolBarActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMainFragment(AppListFragment.newInstance(), "AppListActivity", false);
        categoryInfo = (AppInfo) getIntent().getSerializableExtra("CategoryInfo");

    }



}
