/*
 * Tests push handling under Robolectric, from the dashboard registering the device's push id with
 * the backend through to shown notifications. A push broadcast passes through the receiver the
 * manifest declares, then to GCMIntentService, which posts a notification whose tap leads to
 * NotificationDetailsActivity. Each test starts with a fresh NotificationHelper singleton, a
 * registered user on the full plan, notifications on, and no stored or shared push id. push
 * resolves the receiver and runs the service it starts by hand, so a test sees what the device
 * would.
 */
package com.syririx.gadgetsecure.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.presentation.activities.DashboardActivity;
import com.syririx.gadgetsecure.presentation.activities.NotificationDetailsActivity;
import com.syririx.gadgetsecure.presentation.activities.SplashScreenActivity;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

import backend.BackendStub;
import host.Host;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** Push registration from the dashboard, and push messages shown as notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	/**
	 * A type 0 message whose Details carry the title and text that the notifications are checked
	 * for.
	 */
	private static final String PUSH = "{\"Type\":0,\"Details\":{\"Title\":\"Cover renewed\",\"Message\":\"Your cover runs another year.\"}}";

	private Context app;
	private PreferenceStore store;

	@Before
	public void freshProcess() throws Exception {
		// A new process: no helper bound to an earlier test's application, no dashboard up.
		Field helper = NotificationHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
		PlaySureApplication.dashboardActive = false;
		app = RuntimeEnvironment.getApplication();
		// registeredUser resets the backend and ends at registration state 2; the last test shows
		// that state 0 suppresses notifications.
		AppTestSupport.registeredUser("full");
		store = PreferenceStore.getInstance();
		store.setImei(AppTestSupport.IMEI);
		store.setNotificationOn(true);
		// An empty id that is not yet shared makes the next dashboard start fetch a new id and
		// send it.
		store.setRegistrationId("");
		store.setRegistrationIdShared(false);
	}

	/**
	 * Delivers a push as the device does: to each receiver the manifest declares for it, then the service started;
	 * the service releases the receiver's wake lock.
	 */
	private void push(String data) throws Exception {
		Intent broadcast = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("NotificationData", data);
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
		// The package name is the broadcast's category, and exactly one declared receiver must
		// match it.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, broadcast);
		// The receiver must have started GCMIntentService; the started intent is only recorded, so
		// the service is built and started here by hand with start id 1.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Service service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
		// Waits up to 5 seconds for the service to stop itself, then requires that the latest wake
		// lock is no longer held.
		assertTrue(Host.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 5000));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	private List<Notification> shown() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private boolean registrationSent() {
		// Waits up to 2 seconds for both the backend entry under the IMEI and the shared flag; a
		// false result is used to show that nothing was sent.
		return Host.idleUntil(() -> BackendStub.gcmRegistrations().containsKey(AppTestSupport.IMEI)
				&& store.isRegistrationIdShared(), 2000);
	}

	@Test
	public void theDashboardRegistersThisDeviceForPush() {
		Host.start(new Intent(app, DashboardActivity.class));
		assertTrue(registrationSent());
		String id = store.getRegistrationId();
		assertFalse(id.isEmpty());
		assertEquals(id, BackendStub.gcmRegistrations().get(AppTestSupport.IMEI));
		// The id is stored together with the app's current version code.
		assertEquals(PlaySureApplication.getVersionCode(), store.getAppVersionCode());
	}

	@Test
	public void theIdIsSentOnlyWhenNewChangedOrNotYetShared() {
		Activity dashboard = Host.start(new Intent(app, DashboardActivity.class));
		assertTrue(registrationSent());
		String id = store.getRegistrationId();

		// Known and shared: nothing is sent again.
		BackendStub.reset();
		GcmRegistration.getInstance().register(dashboard);
		assertFalse(registrationSent());

		// Not shared, because the send failed offline: sent on the next start.
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// With the flag cleared and no network, register sends nothing and the flag stays false;
		// restoring the saved network info lets the next register send the id.
		store.setRegistrationIdShared(false);
		shadowOf(manager).setActiveNetworkInfo(null);
		GcmRegistration.getInstance().register(dashboard);
		assertFalse(registrationSent());
		assertFalse(store.isRegistrationIdShared());
		shadowOf(manager).setActiveNetworkInfo(online);
		GcmRegistration.getInstance().register(dashboard);
		assertTrue(registrationSent());

		// Another id than the stored one, even one already shared: stored and sent.
		BackendStub.reset();
		// A stored id that differs from the device's, together with version code 0, makes register
		// store the device's id and version and send again, even though shared is true.
		store.setRegistrationId("old-id");
		store.setAppVersionCode(0);
		GcmRegistration.getInstance().register(dashboard);
		assertTrue(registrationSent());
		assertEquals(id, store.getRegistrationId());
		assertEquals(PlaySureApplication.getVersionCode(), store.getAppVersionCode());
	}

	@Test
	public void aPushIsShownAndItsTapOpensTheDetails() throws Exception {
		push(PUSH);
		assertEquals(1, shown().size());
		Notification notification = shown().get(0);
		assertEquals("Cover renewed", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your cover runs another year.", notification.extras.getString(Notification.EXTRA_TEXT));

		// With the app closed the tap goes through the splash and the dashboard to the details.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
		Activity screen = Host.runToWaitingScreen(Host.start(tap), 1500);
		assertEquals(NotificationDetailsActivity.class, screen.getClass());
		assertTrue(Host.texts(screen).containsAll(List.of("Cover renewed", "Your cover runs another year.")));

		// With the dashboard up the tap opens the details straight away.
		assertTrue(PlaySureApplication.dashboardActive);
		push(PUSH);
		Intent direct = shadowOf(shown().get(1).contentIntent).getSavedIntent();
		assertEquals(NotificationDetailsActivity.class.getName(), direct.getComponent().getClassName());
		assertTrue(Host.texts(Host.start(direct)).contains("Your cover runs another year."));
	}

	@Test
	public void eachNotificationOpensItsOwnMessage() throws Exception {
		push(PUSH);
		push("{\"Type\":0,\"Details\":{\"Title\":\"Payment due\",\"Message\":\"Your next payment is due.\"}}");
		assertEquals(2, shown().size());
		// The notification is found by title rather than by index, and its tap must show its own
		// message, not that of the later push.
		Notification first = shown().stream()
				.filter(n -> "Cover renewed".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
		Activity screen = Host.runToWaitingScreen(Host.start(shadowOf(first.contentIntent).getSavedIntent()), 1500);
		assertEquals(NotificationDetailsActivity.class, screen.getClass());
		assertTrue(Host.texts(screen).containsAll(List.of("Cover renewed", "Your cover runs another year.")));
	}

	@Test
	public void nothingIsShownWithNotificationsOffOrForAnUnregisteredUser() throws Exception {
		// Notifications off suppress the first push, state 0 suppresses the second, and only the
		// third, at state 2, shows, so the count of one proves the first two posted nothing.
		store.setNotificationOn(false);
		push(PUSH);
		assertEquals(0, shown().size());
		store.setNotificationOn(true);
		store.setUserRegistered(0);
		push(PUSH);
		assertEquals(0, shown().size());
		store.setUserRegistered(2);
		push(PUSH);
		assertEquals(1, shown().size());
	}

	@Test
	public void theServiceRestartedWithoutAnIntentStops() {
		// The system restarts the sticky service after its process was killed with no intent.
		Service service = Robolectric.buildService(GCMIntentService.class).create().get();
		// A null intent with start id 1 is passed straight to onStartCommand; the service must
		// stop itself within 2 seconds.
		service.onStartCommand(null, 0, 1);
		assertTrue(Host.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 2000));
	}
}
