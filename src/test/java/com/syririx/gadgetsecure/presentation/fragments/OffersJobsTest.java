/*
 * Tests the dashboard's offers list for a user on the insurance plan, opened through
 * HubJobsTest.open, where Offers is the only tab. The first test waits for the loaded list, then
 * reads the featured offer from the header pager and the remaining offer from the grid row. The
 * second test passes an empty answer straight to the registered callback and checks the empty
 * state that follows.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.DownloadTask;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.model.TaskQueues;
import com.syririx.gadgetsecure.presentation.activities.DashboardActivity;

import host.Host;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OffersJobsTest {

	/**
	 * Assumes the view with that ID is a TextView under parent; a missing view or another view
	 * type throws and fails the test.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void offersAloneShowTheFeaturedOfferInTheHeaderPagerAndTheOthersInTheGrid() throws Exception {
		DashboardActivity dash = HubJobsTest.open("insurance", true);
		// Child 0 of the sliding tab layout is taken as the tab strip, so its child count is the
		// number of tabs.
		ViewGroup strip = (ViewGroup) ((ViewGroup) dash.findViewById(R.id.slidingTabLayout)).getChildAt(0);
		assertEquals(1, strip.getChildCount());
		assertEquals("Offers", ((TextView) strip.getChildAt(0)).getText().toString());
		RecyclerView offers = (RecyclerView) dash.findViewById(R.id.rv_syririx_offers);
		// Two rows are expected: the header pager at position 0 and a single grid item at position
		// 1.
		assertTrue(Host.idleUntil(() -> offers.getAdapter() != null && offers.getChildCount() == 2, 10000));

		ViewPager featured = (ViewPager) offers.getChildAt(0).findViewById(R.id.vpOffers);
		assertEquals(1, featured.getAdapter().getCount());
		View page = featured.getChildAt(0);
		assertEquals("20% off screen guards", text(page, R.id.tvOffersBannerTitle));
		assertEquals("Valid from Thursday, 01 January 2015", text(page, R.id.tvOffersBannerValidity));
		assertEquals("On any screen guard bought at a partner store.", text(page, R.id.tvOffersBannerProductDescription));
		// Only the "Valid till " prefix of the end date is asserted; the rest of that text is not
		// compared.
		assertTrue(text(page, R.id.tvOffersBannerAvailability).startsWith("Valid till "));

		View item = offers.getChildAt(1);
		assertEquals("Free battery check", text(item, R.id.tvOffersTitle));
		assertEquals("Valid from Thursday, 01 January 2015", text(item, R.id.tvOffersValidity));
		assertEquals("A free battery health check at service centres.", text(item, R.id.tvProductDescription));
		assertTrue(text(item, R.id.tvOffersAvailability).startsWith("Valid till "));
		assertNotNull(((ImageView) item.findViewById(R.id.ivProductImage)).getDrawable());
	}

	@Test
	public void noOffersShowTheNoOffersText() throws Exception {
		DashboardActivity dash = HubJobsTest.open("insurance", true);
		RecyclerView offers = (RecyclerView) dash.findViewById(R.id.rv_syririx_offers);
		// Waiting for the adapter ensures the first load has finished, so the empty answer below
		// replaces it instead of racing it.
		assertTrue(Host.idleUntil(() -> offers.getAdapter() != null, 10000));

		// DownloadDeviceOffers answering with both lists empty.
		CallbackRegistry.getInstance().getCallback(0).onResult(9,
				new Result(0, "Success", new TaskQueues(new ArrayList<DownloadTask>(), new ArrayList<DownloadTask>())));
		// Runs the pending looper work so that the list's visibility and the text reflect the
		// empty answer before they are checked.
		Host.idle();
		assertEquals(View.GONE, offers.getVisibility());
		TextView none = (TextView) ((View) offers.getParent()).findViewById(R.id.tv_data_not_available);
		assertTrue(none.isShown());
		assertEquals(dash.getString(R.string.no_offers_available), none.getText().toString());
	}
}
