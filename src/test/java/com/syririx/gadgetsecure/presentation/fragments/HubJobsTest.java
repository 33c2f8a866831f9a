/*
 * Robolectric tests of the dashboard's hub and offers lists. Each test stores a registered user
 * for a plan, starts the dashboard through Host, and runs the looper until the lists have loaded
 * before it checks their rows. The online test clicks the featured-app banner and a category tile,
 * then checks the started intent and the newest recorded analytics event against the same IDs. The
 * offline test clears the active network before the dashboard starts, so both lists fall back to
 * their no-data text and the connectivity error dialog appears.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.AppInfo;
import com.syririx.gadgetsecure.presentation.activities.AppDetailsActivity;
import com.syririx.gadgetsecure.presentation.activities.AppListActivity;
import com.syririx.gadgetsecure.presentation.activities.DashboardActivity;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

import host.Host;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HubJobsTest {

	/**
	 * OffersJobsTest also uses this method. The user, the IMEI and the offline state must all be
	 * set before Host.start, because creating the activity starts the loads. Once the network is
	 * cleared here, it stays cleared for the rest of the test.
	 */
	static DashboardActivity open(String plan, boolean online) throws Exception {
		AppTestSupport.registeredUser(plan);
		PreferenceStore.getInstance().setImei(AppTestSupport.IMEI);
		if (!online) {
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		return (DashboardActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
	}

	/**
	 * Reads only the newest event, so call it right after the click that records it. The test
	 * fails if that event has another name or lacks the stored IMEI; otherwise the method returns
	 * the event's parameters for more checks.
	 */
	private static Map<String, String> lastEvent(String name) {
		FlurryAgent.Event last = FlurryAgent.getEvents().get(FlurryAgent.getEvents().size() - 1);
		assertEquals(name, last.getName());
		assertEquals(AppTestSupport.IMEI, last.getParams().get("IMEI"));
		return last.getParams();
	}

	@Test
	public void hubShowsFeaturedAppsAndColouredCategoryTilesThatOpenTheirScreens() throws Exception {
		DashboardActivity dash = open("full", true);
		RecyclerView hub = (RecyclerView) dash.findViewById(R.id.rvSyririxHub);
		// A count of 4 means one banner row plus the three category rows checked below. idleUntil
		// returns false if that layout is not reached before the limit, which fails the assertion.
		assertTrue(Host.idleUntil(() -> hub.getAdapter() != null && hub.getChildCount() == 4, 10000));

		ViewPager banner = (ViewPager) hub.getChildAt(0).findViewById(R.id.vpBanner);
		assertEquals(3, banner.getAdapter().getCount());
		View dots = hub.getChildAt(0).findViewById(R.id.indicator);
		dots.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The indicator exposes no dot count, so its measured width is checked instead: three dots
		// of at least 8 dp each. That is at least 24 px at density 1, or 72 px at density 3.
		assertTrue("a dot per featured app", dots.getMeasuredWidth() >= 3 * 8 * dash.getResources().getDisplayMetrics().density);

		// Each row holds the name, the expected text colour and the expected tile background, in
		// adapter order. Tile i is hub child i + 1, because child 0 is the banner.
		String[][] tiles = {{"Games", "#FFFFFF", "#E53935"}, {"Music", "#FFFFFF", "#1E88E5"}, {"Tools", "#000000", "#43A047"}};
		for (int i = 0; i < 3; i++) {
			TextView title = (TextView) hub.getChildAt(i + 1).findViewById(R.id.tvCategory);
			assertEquals(tiles[i][0], title.getText().toString());
			assertEquals(Color.parseColor(tiles[i][1]), title.getCurrentTextColor());
			assertEquals(Color.parseColor(tiles[i][2]), ((ColorDrawable) hub.getChildAt(i + 1).findViewById(R.id.llCategory).getBackground()).getColor());
		}

		// Host.nextStarted waits up to 500 for the intent that the click starts. The appId extra
		// and the logged Application ID must carry the same value, once as an int and once as a
		// string.
		banner.getChildAt(0).findViewById(R.id.ll_banner).performClick();
		Intent details = Host.nextStarted(500);
		assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(101, details.getIntExtra("appId", 0));
		assertEquals("101", lastEvent("Featured Application Clicked").get("Application ID"));

		// Child 2 is the second tile, Music. The list screen receives it as an AppInfo whose
		// version code holds the category ID 2 and whose package name holds the category name.
		hub.getChildAt(2).findViewById(R.id.llCategory).performClick();
		Intent list = Host.nextStarted(500);
		assertEquals(AppListActivity.class.getName(), list.getComponent().getClassName());
		AppInfo category = (AppInfo) list.getSerializableExtra("CategoryInfo");
		assertEquals(2, category.getVersionCode());
		assertEquals("Music", category.getPackageName());
		Map<String, String> clicked = lastEvent("Category Clicked");
		assertEquals("2", clicked.get("Category ID"));
		assertEquals("Music", clicked.get("Category Name"));
	}

	@Test
	public void offlineHubAndOffersShowTheNoDataTextAndAnErrorThatOnlyCloses() throws Exception {
		DashboardActivity dash = open("full", false);
		View hub = dash.findViewById(R.id.rvSyririxHub);
		assertTrue(Host.idleUntil(() -> hub.getVisibility() == View.GONE, 10000));
		// Each list has its own no-data text. Searching from the list's parent finds the text next
		// to that list rather than the first match in the activity.
		assertTrue(((View) hub.getParent()).findViewById(R.id.tv_data_not_available).isShown());
		RecyclerView offers = (RecyclerView) dash.findViewById(R.id.rv_syririx_offers);
		assertTrue(Host.idleUntil(() -> offers.getVisibility() == View.GONE, 10000));
		TextView offersText = (TextView) ((View) offers.getParent()).findViewById(R.id.tv_data_not_available);
		assertEquals(View.VISIBLE, offersText.getVisibility());
		assertEquals(dash.getString(R.string.data_not_available), offersText.getText().toString());

		// The type is compared with the raw value 4. Clicking OK must only dismiss the dialog and
		// leave the dashboard running.
		assertEquals(4, dash.errorDialog.getType());
		assertEquals(dash.getString(R.string.error_no_connectivity),
				((TextView) dash.errorDialog.findViewById(R.id.tv_message)).getText().toString());
		dash.errorDialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dash.errorDialog.isShowing());
		assertFalse(dash.isFinishing());
	}
}
