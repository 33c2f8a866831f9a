/*
 * Checks that SplashScreenActivity picks its next screen from the registration state saved in
 * PreferenceStore. When a shared IMEI is saved, the backend's promo answer is consulted first.
 * launchAt stores a state and launches the splash; follow waits for the intent it starts and
 * unsubscribes the splash so its listeners don't outlive the launch. The shared-IMEI case steps
 * BackendStub through sold, validated, registered and approved, using the app's own requests and
 * awaiting their results. After each launch it checks that the splash emptied the saved shared
 * IMEI.
 */
package com.syririx.gadgetsecure.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.coupon.PromoRegistrationRequest;
import com.syririx.gadgetsecure.coupon.ValidateDevicePromoCodeRequest;
import com.syririx.gadgetsecure.model.Notice;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

import backend.BackendStub;
import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** Splash routing: SplashScreenActivity opens the screen that the saved registration state names. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SplashRoutingJobsTest {

	/** Launches the splash and gives the screen it opens; then leaves the splash as onDestroy does. */
	private static Intent follow(Activity splash) {
		// Waits up to 3000 ms and returns null if the splash started nothing, in which case
		// assertOpens fails on the null component.
		Intent started = Host.nextStarted(3000);
		((SplashScreenActivity) splash).unsubscribeFromEvents();
		return started;
	}

	private static Intent launchAt(int state) {
		PreferenceStore.getInstance().setUserRegistered(state);
		return follow(Host.launch(SplashScreenActivity.class));
	}

	private static void assertOpens(Class<?> screen, Intent started) {
		// Only the started component's class name is compared; extras and flags are checked
		// separately where they matter.
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	@Test
	public void registeredUserOpensTheDashboardWithTheNotificationOfTheLaunch() throws Exception {
		AppTestSupport.registeredUser("full");
		Notice notice = new Notice();
		notice.setTitle("Cover renewed");
		// The Notice goes in as a Serializable extra together with is_from_notification, and the
		// dashboard intent must carry it onward with its title intact.
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
				.putExtra("is_from_notification", true).putExtra("NotificationData", notice);
		Intent started = follow(Host.start(launch));

		assertOpens(DashboardActivity.class, started);
		assertEquals("Cover renewed", ((Notice) started.getSerializableExtra("NotificationData")).getTitle());
	}

	@Test
	public void eachSavedStateOpensItsScreen() {
		// States 4 and 7 both open FlowCheckActivity, 5 opens the waiting screen and 2 the
		// dashboard.
		assertOpens(PromoRequestApprovedActivity.class, launchAt(5));
		assertOpens(FlowCheckActivity.class, launchAt(4));
		assertOpens(FlowCheckActivity.class, launchAt(7));
		Intent dashboard = launchAt(2);
		assertOpens(DashboardActivity.class, dashboard);
		// A launch that did not come from a notification gives the dashboard no NotificationData
		// extra.
		assertFalse(dashboard.hasExtra("NotificationData"));
	}

	@Test
	public void stateThreeStaysOnTheSplash() {
		PreferenceStore.getInstance().setUserRegistered(3);
		Activity splash = Host.launch(SplashScreenActivity.class);
		// State 3 must start nothing within 500 ms and leave the splash open.
		assertNull(Host.nextStarted(500));
		assertFalse(splash.isFinishing());
	}

	@Test
	public void savedSharedImeiOfAnApprovedPromoOpensTheDashboardElseRoutesByState() throws Exception {
		AppTestSupport.backend();
		PreferenceStore store = PreferenceStore.getInstance();
		store.setSharedImei(AppTestSupport.IMEI);
		// With nothing sold yet, the shared IMEI leads nowhere special: state 4 routes as usual,
		// and the splash still empties the saved value.
		assertOpens(FlowCheckActivity.class, launchAt(4));
		assertEquals("", store.getSharedImei());

		BackendStub.sellPromo(AppTestSupport.MOBILE, "PROMO123", AppTestSupport.IMEI);
		AppTestSupport.Await validated = new AppTestSupport.Await(201, 19);
		new ValidateDevicePromoCodeRequest(AppTestSupport.MOBILE, "PROMO123", AppTestSupport.IMEI).startRequest();
		assertEquals(0, validated.result().getCode());
		AppTestSupport.Await registered = new AppTestSupport.Await(201, 20);
		new PromoRegistrationRequest("PROMO123", "Asha Rao", 631152000000L, "asha@example.com", AppTestSupport.MOBILE,
				AppTestSupport.IMEI, "12 Park Street", "Bengaluru", "Karnataka", 560001, "Samsung", "Galaxy", "",
				"Female", "INV-1", 20000, 1700000000000L).startRequest();
		assertEquals(0, registered.result().getCode());

		store.setSharedImei(AppTestSupport.IMEI);
		// Registered but not yet approved, routing falls back to state 5 and the waiting screen.
		assertOpens(PromoRequestApprovedActivity.class, launchAt(5));
		assertEquals("", store.getSharedImei());

		BackendStub.approvePromo("PROMO123");
		store.setSharedImei(AppTestSupport.IMEI);
		// Once the promo is approved, the shared IMEI overrides state 5: the splash opens the
		// dashboard, stores state 2 and clears the IMEI.
		assertOpens(DashboardActivity.class, launchAt(5));
		assertEquals(2, store.getUserRegistered());
		assertTrue(store.getSharedImei().isEmpty());
	}
}
