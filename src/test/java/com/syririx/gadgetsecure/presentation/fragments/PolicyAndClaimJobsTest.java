/*
 * Starts MyPolicyActivity and ClaimProcessActivity directly for an insurance user. Each check
 * reads, through the Robolectric shadow, the last URL a screen's WebView was asked to load.
 * Online, each screen loads its fixed page when it is created. Offline, the network is cleared
 * before both screens start, and retry is clicked twice: first while still offline, then after the
 * saved network info is restored. Only the second round may load the pages.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.activities.ClaimProcessActivity;
import com.syririx.gadgetsecure.presentation.activities.MyPolicyActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** My policy and claim process: the page in the WebView online, the no-connectivity view offline. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PolicyAndClaimJobsTest {

	/**
	 * The expected URLs are compared exactly with what each WebView last loaded.
	 */
	private static final String POLICY = "http://cdn.devicecover.example/mypolicydetails.html";
	private static final String CLAIM = "http://content.example/claimprocess.html";

	private static Activity open(Class<? extends Activity> screen) {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/**
	 * Returns null when the WebView was never asked to load anything, and the offline checks rely
	 * on that.
	 */
	private static String loaded(Activity screen, int webViewId) {
		return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
	}

	@Test
	public void policyAndClaimPagesLoadOnline() throws Exception {
		AppTestSupport.registeredUser("insurance");
		Activity policy = open(MyPolicyActivity.class);
		assertEquals(POLICY, loaded(policy, R.id.webMyPolicy));
		assertEquals(View.GONE, policy.findViewById(R.id.rl_no_connectivity).getVisibility());

		Activity claim = open(ClaimProcessActivity.class);
		assertEquals(CLAIM, loaded(claim, R.id.claimProcessWebView));
		assertEquals(View.VISIBLE, claim.findViewById(R.id.claimProcessWebView).getVisibility());
	}

	@Test
	public void offlineShowsNoConnectivityAndRetryLoadsOnceOnline() throws Exception {
		AppTestSupport.registeredUser("insurance");
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The default network info is saved before it is cleared, because restoring it is how the
		// test brings connectivity back later.
		NetworkInfo online = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		Activity policy = open(MyPolicyActivity.class);
		Activity claim = open(ClaimProcessActivity.class);
		// Each pair holds a WebView ID and the view that must be hidden while offline. The claim
		// screen hides its WebView itself, so its pair repeats that ID.
		int[][] views = {{R.id.webMyPolicy, R.id.rlMyPolicy}, {R.id.claimProcessWebView, R.id.claimProcessWebView}};
		Activity[] screens = {policy, claim};
		for (int i = 0; i < 2; i++) {
			assertEquals(View.VISIBLE, screens[i].findViewById(R.id.rl_no_connectivity).getVisibility());
			assertEquals(View.GONE, screens[i].findViewById(views[i][1]).getVisibility());
			assertNull(loaded(screens[i], views[i][0]));
			// Still offline: retry keeps the no-connectivity view.
			screens[i].findViewById(R.id.btn_retry).performClick();
			assertNull(loaded(screens[i], views[i][0]));
		}

		// With the network back, retry must hide the no-connectivity view and show the content
		// view. The URLs are checked only after both retries.
		shadowOf(manager).setActiveNetworkInfo(online);
		for (int i = 0; i < 2; i++) {
			screens[i].findViewById(R.id.btn_retry).performClick();
			assertEquals(View.GONE, screens[i].findViewById(R.id.rl_no_connectivity).getVisibility());
			assertEquals(View.VISIBLE, screens[i].findViewById(views[i][1]).getVisibility());
		}
		assertEquals(POLICY, loaded(policy, R.id.webMyPolicy));
		assertEquals(CLAIM, loaded(claim, R.id.claimProcessWebView));
	}
}
