/*
 * Exercises the dashboard and the error handling shared through BaseActivity, using registered
 * users. open() registers a user for a plan and stores the IMEI, because eventsSince expects every
 * tracked analytics event to carry it. The tests cover the tab strip and its tracked switches, the
 * drawer opened by its icon and closed by back, the header or an entry, and the drawer rows for
 * each plan. They also cover the error dialog type chosen from the result code and user state, the
 * developer-option warning, and an analytics session that opens on start and closes on stop.
 */
package com.syririx.gadgetsecure.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

import host.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

	/** A registered user (with the IMEI typed at coupon registration) opens the dashboard. */
	static DashboardActivity open(String plan) throws Exception {
		AppTestSupport.registeredUser(plan);
		// The IMEI is stored after registration because every event checked by eventsSince must
		// carry it.
		PreferenceStore.getInstance().setImei(AppTestSupport.IMEI);
		return (DashboardActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
	}

	/** Events tracked since the given count, as "name{params}". */
	static List<String> eventsSince(int count) {
		List<String> names = new ArrayList<>();
		List<FlurryAgent.Event> events = FlurryAgent.getEvents();
		// Only events added after the given size are checked, so events from earlier tests don't
		// count. Each event must carry the stored IMEI and is rendered with its parameter names; a
		// launch with only the IMEI gives "Dashboard Launched[IMEI]".
		for (FlurryAgent.Event e : events.subList(count, events.size())) {
			assertEquals(e.getName(), AppTestSupport.IMEI, e.getParams().get("IMEI"));
			names.add(e.getName() + e.getParams().keySet());
		}
		return names;
	}

	/** Runs the screen's frames for a while, so that the drawer's slide settles. */
	private static void settle(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// A bitmap canvas the size of the decor view lets draw() run, and drawing each frame lets
		// the drawer's scroll animation advance.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Forty steps of 20 ms advance the main looper by 800 ms in all, enough for the slide to
		// finish.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			root.draw(canvas);
		}
	}

	@Test
	public void dashboardOpensWithItsToolbarAndTabsAndTracksTabSwitches() throws Exception {
		// Counted before the dashboard opens, so the launch event is included in the list below.
		int before = FlurryAgent.getEvents().size();
		DashboardActivity dash = open("full");

		// Registered state 2 is left unchanged by opening the dashboard.
		assertEquals(2, PreferenceStore.getInstance().getUserRegistered());
		assertNotNull(dash.getSupportActionBar());
		assertTrue(((TextView) dash.findViewById(R.id.title)).isShown());
		// errorDialog stays null when the developer option is off; the developer-option test shows
		// it is set when the option is on.
		assertNull("no developer-option dialog", dash.errorDialog);
		// The tab views sit in the first child of the sliding tab layout, one view per page.
		ViewGroup strip = (ViewGroup) ((ViewGroup) dash.findViewById(R.id.slidingTabLayout)).getChildAt(0);
		assertEquals(2, strip.getChildCount());
		assertEquals("Apps", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("Offers", ((TextView) strip.getChildAt(1)).getText().toString());

		// Clicking a tab switches the pager. The initial tab and each switch log a tab event,
		// which gives four events after the launch event.
		strip.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) dash.findViewById(R.id.viewPager)).getCurrentItem());
		strip.getChildAt(0).performClick();
		assertEquals(Arrays.asList("Dashboard Launched[IMEI]", "Acme Hub Tab Viewed[IMEI]",
				"Offers Tab Viewed[IMEI]", "Acme Hub Tab Viewed[IMEI]"), eventsSince(before));
	}

	@Test
	public void drawerIconOpensTheDrawerAndBackHeaderOrEntryClosesIt() throws Exception {
		DashboardActivity dash = open("full");
		DrawerLayout layout = (DrawerLayout) dash.findViewById(R.id.DrawerLayout);
		View drawer = dash.findViewById(R.id.llDrawer);

		dash.findViewById(R.id.ivDrawer).performClick();
		settle(dash);
		assertTrue(layout.isDrawerOpen(drawer));
		// Back with the drawer open closes the drawer instead of finishing the screen.
		dash.onBackPressed();
		settle(dash);
		assertFalse(layout.isDrawerOpen(drawer));
		assertFalse(dash.isFinishing());

		dash.findViewById(R.id.ivDrawer).performClick();
		settle(dash);
		ListView list = (ListView) dash.findViewById(R.id.lvDrawer);
		// The icon in the header row also closes the drawer.
		list.getChildAt(0).findViewById(R.id.ivDrawerItem).performClick();
		settle(dash);
		assertFalse(layout.isDrawerOpen(drawer));

		dash.findViewById(R.id.ivDrawer).performClick();
		settle(dash);
		// Row 1 closes the drawer and opens the profile screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		settle(dash);
		assertFalse("a tapped entry closes the drawer", layout.isDrawerOpen(drawer));
		assertEquals(UserProfileInfoActivity.class.getName(), Host.nextStarted(500).getComponent().getClassName());
		// With the drawer closed, back finishes the dashboard.
		dash.onBackPressed();
		assertTrue("Back with the drawer closed leaves", dash.isFinishing());
	}

	/** What each drawer row (1 on) starts, with the drawer's titles. */
	private static List<String> drawerRows(DashboardActivity dash) {
		ListView list = (ListView) dash.findViewById(R.id.lvDrawer);
		List<String> rows = new ArrayList<>();
		// Row 0 is the header, so clicks start at row 1. Each click must start one intent, shown
		// by its short class name when explicit and otherwise by action and type, as in
		// "android.intent.action.VIEW video/mp4".
		for (int p = 1; p < list.getCount(); p++) {
			View row = list.getChildAt(p);
			list.performItemClick(row, p, p);
			Intent next = Host.nextStarted(500);
			String target = next.getComponent() != null ? next.getComponent().getShortClassName()
					: next.getAction() + " " + next.getType();
			// A chooser has no type of its own, so its title and the wrapped send intent are added
			// to the description.
			if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
				Intent send = next.getParcelableExtra(Intent.EXTRA_INTENT);
				target += " " + next.getStringExtra(Intent.EXTRA_TITLE) + ": " + send.getAction() + " " + send.getType();
			}
			rows.add(((TextView) row.findViewById(R.id.tvTitle)).getText() + " -> " + target);
		}
		// The header row is clicked last and must start nothing within the limit.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull("the header row opens nothing", Host.nextStarted(200));
		return rows;
	}

	@Test
	public void insuredDrawerEntriesOpenTheirScreens() throws Exception {
		DashboardActivity dash = open("full");
		// Counted after opening, so only row clicks are checked; of the rows, only video, share
		// and about log events.
		int before = FlurryAgent.getEvents().size();
		String p = ".presentation.activities.";
		assertEquals(Arrays.asList("My Profile -> " + p + "UserProfileInfoActivity",
				"My Policy -> " + p + "MyPolicyActivity", "Claim Process -> " + p + "ClaimProcessActivity",
				"My Certificate -> " + p + "MyCertificateActivity",
				"Policy Video -> android.intent.action.VIEW video/mp4",
				"Notifications -> " + p + "SysykaNotificationActivity",
				"Share App -> android.intent.action.CHOOSER null Share via: android.intent.action.SEND text/plain",
				"About Us -> " + p + "SyririxAboutUsActivity"), drawerRows(dash));
		assertEquals(Arrays.asList("Policy Video Clicked[IMEI]", "Share Application Clicked[IMEI]",
				"About Us Clicked[IMEI]"), eventsSince(before));
	}

	@Test
	public void uninsuredDrawerHasProfileNotificationsShareAndAbout() throws Exception {
		// The apps plan leaves out the policy, claim, certificate and video rows.
		DashboardActivity dash = open("apps");
		String p = ".presentation.activities.";
		assertEquals(Arrays.asList("My Profile -> " + p + "UserProfileInfoActivity",
				"Notifications -> " + p + "SysykaNotificationActivity",
				"Share App -> android.intent.action.CHOOSER null Share via: android.intent.action.SEND text/plain",
				"About Us -> " + p + "SyririxAboutUsActivity"), drawerRows(dash));
	}

	@Test
	public void registrationErrorsSendARegisteredUserBackToCouponRegistration() throws Exception {
		DashboardActivity dash = open("full");
		// errorDialog is checked after every call, so each of these codes must give type 2 for a
		// registered user.
		for (int code : new int[] {28, 21, 27, 10, 24, 29, 26}) {
			dash.showError(new Result(code, "Coupon expired", null), 0);
			assertEquals(code + "", 2, dash.errorDialog.getType());
		}
		assertTrue(dash.errorDialog.isShowing());
		assertEquals("Coupon expired", ((TextView) dash.errorDialog.findViewById(R.id.tv_message)).getText().toString());
		// OK clears the registration state, IMEI and plan flags, restarts coupon registration in a
		// new cleared task, and finishes the dashboard.
		dash.errorDialog.findViewById(R.id.btn_ok).performClick();

		Intent next = Host.nextStarted(500);
		assertEquals(CouponRegistrationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		assertEquals(0, PreferenceStore.getInstance().getUserRegistered());
		assertEquals("", PreferenceStore.getInstance().getImei());
		assertFalse(PreferenceStore.getInstance().isApplications() || PreferenceStore.getInstance().isInsurance());
		assertTrue(dash.isFinishing());
	}

	private static BaseActivity errorOn(int userState, int code, String message, int pageType) {
		// The user state is set before the screen starts because it decides how a registration
		// error code is handled; any BaseActivity screen shows the dialog.
		PreferenceStore.getInstance().setUserRegistered(userState);
		BaseActivity screen = (BaseActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), SyririxAboutUsActivity.class));
		screen.showError(new Result(code, message, null), pageType);
		return screen;
	}

	private static void ok(BaseActivity screen) {
		screen.errorDialog.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void otherErrorsUpdateFromTheStoreFinishOrOnlyCloseByPageType() throws Exception {
		AppTestSupport.backend();
		// Code 9 gives type 3, an Update button that opens the app's store page and finishes the
		// screen.
		BaseActivity update = errorOn(2, 9, "Update needed", 0);
		assertEquals(3, update.errorDialog.getType());
		assertEquals("Update", ((TextView) update.errorDialog.findViewById(R.id.btn_ok)).getText().toString());
		ok(update);
		assertEquals("market://details?id=com.syririx.gadgetsecure", Host.nextStarted(500).getDataString());
		assertTrue(update.isFinishing());

		// Code 7 with page type 1 gives type 1, whose OK finishes the screen even when the message
		// is empty.
		BaseActivity page = errorOn(2, 7, "", 1);
		assertEquals(1, page.errorDialog.getType());
		ok(page);
		assertTrue(page.isFinishing());

		// Code 2 with a null message gives type 4 and the no-connectivity text, and OK only closes
		// the dialog.
		BaseActivity offline = errorOn(2, 2, null, 0);
		assertEquals(4, offline.errorDialog.getType());
		assertEquals(offline.getString(R.string.error_no_connectivity),
				((TextView) offline.errorDialog.findViewById(R.id.tv_message)).getText().toString());
		ok(offline);
		assertFalse(offline.errorDialog.isShowing());
		assertFalse(offline.isFinishing());

		// Code 28 sends a registered user back to coupon registration, but at state 1 OK only
		// closes the dialog and the state stays 1.
		BaseActivity unregistered = errorOn(1, 28, "Coupon expired", 0);
		ok(unregistered);
		assertFalse(unregistered.errorDialog.isShowing());
		assertNull(Host.nextStarted(200));
		assertFalse(unregistered.isFinishing());
		assertEquals(1, PreferenceStore.getInstance().getUserRegistered());
	}

	@Test
	public void destroyActivitiesOptionAsksToOpenTheDevelopmentSettings() throws Exception {
		// The developer option writes Settings.Global; on a device Settings.System reads that key
		// from Global, while Robolectric keeps the two apart, so both are set here.
		Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
		DashboardActivity dash = open("full");

		// Type 6 is the developer-option warning. OK opens the development settings and leaves the
		// dashboard open.
		assertEquals(6, dash.errorDialog.getType());
		assertTrue(dash.errorDialog.isShowing());
		assertEquals(dash.getString(R.string.msg_dev_setting), ((TextView) dash.errorDialog.findViewById(R.id.tv_message)).getText().toString());
		dash.errorDialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, Host.nextStarted(500).getAction());
		assertFalse(dash.isFinishing());
	}

	@Test
	public void eachScreenOpensAnAnalyticsSessionWhileStarted() throws Exception {
		AppTestSupport.backend();
		// Sessions are counted relative to the current number, so sessions left open elsewhere
		// don't affect the check.
		int open = FlurryAgent.getOpenSessions();
		ActivityController<SyririxAboutUsActivity> screen = Robolectric.buildActivity(SyririxAboutUsActivity.class).setup();
		assertEquals(open + 1, FlurryAgent.getOpenSessions());
		// Stopping closes the session and starting again reopens it, so the session follows start
		// and stop.
		screen.pause().stop();
		assertEquals(open, FlurryAgent.getOpenSessions());
		screen.start();
		assertEquals(open + 1, FlurryAgent.getOpenSessions());
	}
}
