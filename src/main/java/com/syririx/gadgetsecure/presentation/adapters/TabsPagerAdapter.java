/*
 * Builds the top tabs, and the application flag from PreferenceStore chooses both the title array
 * and which fragment each position gets. Without applications, every position yields an
 * OffersFragment and shows the loading indicator. With applications, position 0 gives HubFragment,
 * 1 gives OffersFragment and any other position HubFragment. The tab count is the chosen title
 * array's length.
 */
package com.syririx.gadgetsecure.presentation.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.fragments.HubFragment;
import com.syririx.gadgetsecure.presentation.fragments.OffersFragment;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.LoadingIndicator;

public class TabsPagerAdapter extends FragmentPagerAdapter {
	private String tabTitles[];
	private Context context;
	/**
	 * Read once in the constructor; later preference changes do not affect this adapter.
	 */
	boolean hasApplications;

	public TabsPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
		this.tabTitles = context.getResources().getStringArray(R.array.tabs);

		// hasApplications selects both the title array and the fragment mapping in getItem. The
		// two must stay in step.
		hasApplications = PreferenceStore.getInstance().isApplications();
		if (hasApplications) {
			this.tabTitles = context.getResources().getStringArray(R.array.tabs);
		} else {
			this.tabTitles = context.getResources().getStringArray(
					R.array.tab_only_insurence);
		}

	}

	@Override
	public Fragment getItem(int position) {

		Fragment frag = null;
		if (!hasApplications) {

			switch (position) {

			case 0:
				frag = OffersFragment.newInstance();
				// FragmentPagerAdapter calls getItem only when the FragmentManager lacks the
				// fragment, so the indicator is shown on each fresh creation.
				LoadingIndicator.getInstance().show();
				break;

			default:
				frag = OffersFragment.newInstance();
				LoadingIndicator.getInstance().show();
				break;
			}

		} else {
			switch (position) {
			case 0:
				frag = HubFragment.newInstance();
				break;
			case 1:
				frag = OffersFragment.newInstance();
				break;
			default:
				frag = HubFragment.newInstance();
				break;
			}

		}

		return frag;
	}

	@Override
	public int getCount() {
		// The title array sets the tab count, so getItem must cover every index below its length;
		// its default branches do.
		return tabTitles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}
}
