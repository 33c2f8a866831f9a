package com.syririx.gadgetsecure.presentation.adapters;

import android.view.View;

/**
 * Click handler for the drawer header icon. It closes the dashboard's drawer.
 */
class DrawerClickListener implements View.OnClickListener {
	final DrawerAdapter adapter;

	DrawerClickListener(DrawerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.dashboard.closeDrawer();
	}

}
