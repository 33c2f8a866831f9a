/*
 * Fills the navigation drawer list. Row 0 is a header, and the rows after it show titles from one
 * of two string arrays, chosen by the PreferenceStore insurance flag when the adapter is built.
 * Rows use alternating even/odd layouts, and icons are fixed by position. The icon switch reads
 * the flag again on every getView, while the titles come from the array chosen at construction. A
 * click on the header icon goes through DrawerClickListener, which closes the drawer through the
 * dashboard field.
 */
package com.syririx.gadgetsecure.presentation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.activities.DashboardActivity;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

public class DrawerAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Package-private so DrawerClickListener can reach it. The Activity passed in must be a
	 * DashboardActivity, or the cast throws ClassCastException.
	 */
	DashboardActivity dashboard;
	private String[] drawerItems;

	public DrawerAdapter(Context context, Activity activity) {
		this.context = context;
		this.dashboard = ((DashboardActivity) activity);

		if (PreferenceStore.getInstance().isInsurance()) {

			drawerItems = context.getResources().getStringArray(
					R.array.drawer_items_insured);

		} else {

			drawerItems = context.getResources().getStringArray(
					R.array.drawer_items);

		}
	}

	@Override
	public int getCount() {
		// The extra row is the header: with 4 titles there are 5 rows, positions 0 to 4.
		return (1 + drawerItems.length);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout;
		// convertView is never reused, so each call inflates a new row.
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Example: position 2 gets the even layout, 3 the odd one, and 0 always the header layout.
		if (position == 0) {
			layout = mLayoutInflater.inflate(R.layout.item_drawer_first, null);

		} else if (position % 2 == 0) {
			layout = mLayoutInflater.inflate(R.layout.item_drawer_even, null);
		} else {
			layout = mLayoutInflater.inflate(R.layout.item_drawer_odd, null);
		}

		if (position > 0) {
			TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
			// Titles are offset by one for the header: position 1 shows drawerItems[0].
			tvTitle.setText(drawerItems[position - 1]);
			tvTitle.setTypeface(PlaySureApplication.dinLightTypeface);
		}

		ImageView ivDrawerItem = (ImageView) layout
				.findViewById(R.id.ivDrawerItem);

		// Icons cover positions 1 to 8 in the insured layout and 1 to 4 otherwise. Other
		// positions, header included, keep whatever image the layout sets.
		if (PreferenceStore.getInstance().isInsurance()) {
			switch (position) {
			case 1:
				ivDrawerItem
						.setImageResource(R.drawable.ic_drawer_myprofile);
				break;

			case 2:
				ivDrawerItem.setImageResource(R.drawable.ic_drawer_mypolicy);

				break;
			case 3:
				ivDrawerItem
						.setImageResource(R.drawable.ic_drawer_claim_process);

				break;

			case 4:
				ivDrawerItem
						.setImageResource(R.drawable.ic_drawer_mycertificate);

				break;
			case 5:
				ivDrawerItem.setImageResource(R.drawable.ic_drawer_video);

				break;

			case 6:

				ivDrawerItem
						.setImageResource(R.drawable.ic_drawer_notification);
				break;

			case 7:
				ivDrawerItem.setImageResource(R.drawable.ic_drawer_shareapp);

				break;

			case 8:

				ivDrawerItem.setImageResource(R.drawable.ic_drawer_aboutus);

				break;

			}

		} else {

			switch (position) {
			case 1:

				ivDrawerItem
						.setImageResource(R.drawable.ic_drawer_myprofile);

				break;

			case 2:
				ivDrawerItem
						.setImageResource(R.drawable.ic_drawer_notification);

				break;
			case 3:

				ivDrawerItem.setImageResource(R.drawable.ic_drawer_shareapp);
				break;

			case 4:

				ivDrawerItem.setImageResource(R.drawable.ic_drawer_aboutus);

				break;

			}
		}
		// Only the header icon is clickable. It closes the dashboard's drawer.
		if (position == 0) {
			ivDrawerItem.setOnClickListener(new DrawerClickListener(this));
		}
		return layout;
	}

}
