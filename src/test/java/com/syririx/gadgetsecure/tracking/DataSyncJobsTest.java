/*
 * Runs the dashboard against BackendStub and checks what data sync leaves behind: the stored
 * partner answer, the isDataSynced and isNotifyDataSync flags, and the module ids the backend
 * records as synced for the user's AuthKey. Each test first makes a registered user through
 * AppTestSupport with a plan name and an IMEI, clears the sync flags and the stored partner
 * answer, then starts DashboardActivity through Host and blocks on an Await until the awaited
 * answer arrives. The cases vary the partner's statuses: 200 when issued now, 407 when issued
 * before, 400 with no IMEI, or a stored answer sent again.
 */
package com.syririx.gadgetsecure.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.AppTestSupport.Await;
import com.syririx.gadgetsecure.coupon.HungamaCouponRequest;
import com.syririx.gadgetsecure.presentation.activities.DashboardActivity;

import backend.BackendStub;
import host.Host;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * Data sync on opening the dashboard: the sync logs, the profile, the partner coupon request and
 * the notification of the module statuses, as InsuranceController joins them.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DataSyncJobsTest {

	private DashboardActivity dashboard;

	private static PreferenceStore store() {
		return PreferenceStore.getInstance();
	}

	/** A registered user whose device has not yet synced, as registration leaves it. */
	private static String user(String plan, String imei) throws Exception {
		AppTestSupport.registeredUser(plan);
		store().setImei(imei);
		store().setDataSynced(false);
		store().setNotifyDataSync(false);
		// Emptied so the dashboard finds no earlier partner answer and has to ask the partner
		// itself.
		store().setHungamaResponse("");
		// The first AuthKey BackendStub recognised; the tests take it as the user just registered.
		return BackendStub.authKeys().get(0);
	}

	/** Opens the dashboard and waits for the NotifyAPIDataSynch answer. */
	private void openDashboardUntilNotified() {
		// Created ahead of Host.start so it is already waiting when the dashboard's requests are
		// answered.
		Await notified = new Await(0, 29);
		dashboard = (DashboardActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
		assertEquals(0, notified.result().getCode());
	}

	private static Set<Integer> modules(Integer... ids) {
		return new HashSet<>(Arrays.asList(ids));
	}

	@After
	public void closeDashboard() {
		if (dashboard != null) {
			// Unsubscribed so this dashboard's handlers do not receive the events of a later test.
			dashboard.unsubscribeFromEvents();
		}
	}

	@Test
	public void openingTheDashboardSyncsThePartnerCouponAndNotifiesIt() throws Exception {
		String key = user("full", AppTestSupport.IMEI);
		openDashboardUntilNotified();

		assertTrue(store().isDataSynced());
		assertTrue(store().isNotifyDataSync());
		// Both modules come back synced because the partner answered 200 for music and for movie.
		assertEquals(modules(1, 2), BackendStub.syncedModules(key));
		JSONObject partner = new JSONObject(store().getHungamaResponse()).getJSONObject("data");
		assertEquals(200, partner.getJSONObject("music").getInt("status"));
		assertEquals(200, partner.getJSONObject("movie").getInt("status"));
		// The first partner request BackendStub recorded; the coupon it carries is the stored
		// coupon code exactly as PreferenceStore holds it.
		JSONObject sent = BackendStub.partnerRequests().get(0);
		assertEquals(Arrays.asList("Asha Rao", "asha@example.com", AppTestSupport.MOBILE, store().getCouponCode(),
				AppTestSupport.IMEI, "SGS - Insurance"), Arrays.asList(sent.getString("name"), sent.getString("email"),
				sent.getString("mobileno"), sent.getString("coupon"), sent.getString("imei"), sent.getString("app")));
	}

	@Test
	public void couponIssuedBeforeCountsAsSyncedAndAMissingImeiDoesNot() throws Exception {
		String key = user("apps", AppTestSupport.IMEI);
		// A partner coupon is issued for this IMEI first, so the dashboard's own request gets 407
		// for both kinds.
		Await issued = new Await(0, 28);
		new HungamaCouponRequest("Asha Rao", "", "asha@example.com", AppTestSupport.MOBILE, "", "acme",
				AppTestSupport.IMEI, "SGS - Insurance").startRequest();
		issued.get();
		openDashboardUntilNotified();
		assertTrue(store().isDataSynced());
		// 407 (already issued) still counts as synced: the flag is set and both modules are
		// notified as synced.
		assertTrue(store().getHungamaResponse().contains("407"));
		assertEquals(modules(1, 2), BackendStub.syncedModules(key));
		// Unsubscribed before the second user opens a new dashboard, so only one dashboard handles
		// the events.
		dashboard.unsubscribeFromEvents();

		// No IMEI stored: the partner refuses (400), so the modules are notified as not synced.
		key = user("apps", "");
		openDashboardUntilNotified();
		assertFalse(store().isDataSynced());
		assertTrue(store().isNotifyDataSync());
		assertEquals(Collections.emptySet(), BackendStub.syncedModules(key));
	}

	@Test
	public void syncedButNotNotifiedSendsTheStoredPartnerResponseAgain() throws Exception {
		String key = user("full", AppTestSupport.IMEI);
		// Synced already, with a stored answer of 407 for music and 500 for movie: the dashboard
		// sends this answer again instead of asking the partner, and only module 1 ends up synced.
		store().setDataSynced(true);
		store().setHungamaResponse("{\"data\":{\"music\":{\"status\":407,\"message\":\"Coupon already issued\"},"
				+ "\"movie\":{\"status\":500,\"message\":\"Partner error\"}}}");
		openDashboardUntilNotified();
		assertTrue(store().isNotifyDataSync());
		assertEquals(modules(1), BackendStub.syncedModules(key));
	}

	@Test
	public void nothingIsSyncedWhereNoModuleApplies() throws Exception {
		String key = user("insurance", AppTestSupport.IMEI);
		// Only the sync logs are awaited here, since no notification is expected when no module
		// applies.
		Await logs = new Await(0, 27);
		dashboard = (DashboardActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
		assertEquals(0, logs.result().getCode());
		// The condition never holds, so this just waits out the 1500 limit, leaving time for any
		// later request to land.
		Host.idleUntil(() -> false, 1500);
		assertEquals("", store().getHungamaResponse());
		assertFalse(store().isDataSynced());
		assertEquals(Collections.emptySet(), BackendStub.syncedModules(key));
	}
}
