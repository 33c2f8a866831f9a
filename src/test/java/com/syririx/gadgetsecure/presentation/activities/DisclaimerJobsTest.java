/*
 * Checks the disclaimer screen. Online, it loads its page into the web view, and accepting sets
 * registration state 4 and moves on to coupon registration. Offline, it shows the no-connectivity
 * panel; retry reloads only once a network is back, and register-later finishes the screen without
 * starting anything. Network state is switched through the connectivity manager's shadow, and the
 * original info is kept so it can be restored.
 */
package com.syririx.gadgetsecure.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Disclaimer: DisclaimerActivity shows its page online, retry and register-later offline. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerJobsTest {

	/**
	 * Starts the disclaimer activity through the test host.
	 */
	private static Activity open() {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), DisclaimerActivity.class));
	}

	@Test
	public void acceptingTheShownPageOpensCouponRegistrationAtStateFour() {
		// State 0 is a new user, and accepting must move the state to 4.
		PreferenceStore.getInstance().setUserRegistered(0);
		Activity screen = open();
		WebView page = screen.findViewById(R.id.webDisclaimer);
		assertTrue(page.isShown());
		assertEquals("http://content.example/disclaimer.html", shadowOf(page).getLastLoadedUrl());

		screen.findViewById(R.id.bttnDisclaimer).performClick();
		assertEquals(4, PreferenceStore.getInstance().getUserRegistered());
		assertEquals(CouponRegistrationActivity.class.getName(), Host.nextStarted(1000).getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void offlineOffersRetryAndRegisterLater() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		Activity screen = open();
		assertEquals(View.GONE, screen.findViewById(R.id.rlDisclaimer).getVisibility());
		assertTrue(screen.findViewById(R.id.rl_no_connectivity).isShown());

		// Retrying while still offline keeps the panel on screen.
		screen.findViewById(R.id.btn_retry).performClick();
		assertTrue(screen.findViewById(R.id.rl_no_connectivity).isShown());
		shadowOf(manager).setActiveNetworkInfo(online);
		screen.findViewById(R.id.btn_retry).performClick();
		assertTrue(screen.findViewById(R.id.webDisclaimer).isShown());
		assertEquals(View.GONE, screen.findViewById(R.id.rl_no_connectivity).getVisibility());

		// The network is dropped again so that a fresh screen opens offline for the register-later
		// button.
		shadowOf(manager).setActiveNetworkInfo(null);
		Activity later = open();
		later.findViewById(R.id.btn_register_later).performClick();
		assertTrue(later.isFinishing());
		assertNull(Host.nextStarted(300));
	}
}
