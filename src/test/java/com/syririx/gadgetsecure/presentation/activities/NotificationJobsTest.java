/*
 * Drives the notification screens end to end under Robolectric. A registered user opens
 * SysykaNotificationActivity, and the test idles the main looper until the RecyclerView holds the
 * backend's rows, then checks their texts. Tapping a row starts NotificationDetailsActivity; the
 * test captures that intent and starts it through Host. A second case removes the active network
 * so the load fails and a CustomDialog appears. A third flips the mute switch and checks the value
 * kept in PreferenceStore, which outlives each screen instance.
 */
package com.syririx.gadgetsecure.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CustomDialog;
import com.syririx.gadgetsecure.util.TimeUtils;

import host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The notification list, a notification's details, and the notifications on/off switch. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

	/**
	 * Builds an explicit intent on the application context and hands it to Host.start, which
	 * returns the created activity.
	 */
	private static Activity open(Class<? extends Activity> screen) {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	@Test
	public void userReadsTheNotificationListAndOpensOneNotification() throws Exception {
		AppTestSupport.registeredUser("full");
		Activity list = open(SysykaNotificationActivity.class);
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvNotification);
		// The list loads asynchronously, so the test idles for up to 10000 ms until exactly two
		// rows are bound; a wrong count fails here, before any text check.
		assertTrue(Host.idleUntil(() -> rows.getChildCount() == 2, 10000));

		// Newest first, as the backend sends them.
		View first = rows.getChildAt(0);
		assertEquals("New apps", ((TextView) first.findViewById(R.id.tvOffer)).getText().toString());
		assertEquals("New apps were added to the Tools category.", ((TextView) first.findViewById(R.id.tvOfferDescription)).getText().toString());
		// The expected text comes from TimeUtils.formatTime on the same epoch millis, so the check
		// follows whatever zone and locale the formatter uses.
		assertEquals(TimeUtils.formatTime(1706745600000L), ((TextView) first.findViewById(R.id.tvTime)).getText().toString());
		assertEquals("Welcome", ((TextView) rows.getChildAt(1).findViewById(R.id.tvOffer)).getText().toString());

		rows.getChildAt(1).performClick();
		// The row starts the details screen itself; nextStarted waits up to 1000 ms for that
		// intent, and starting it passes on whatever extras the row put there.
		Intent started = Host.nextStarted(1000);
		assertEquals(NotificationDetailsActivity.class.getName(), started.getComponent().getClassName());
		Activity details = Host.start(started);
		List<String> texts = Host.texts(details);
		assertTrue(texts.toString(), texts.contains("Welcome"));
		assertTrue(texts.toString(), texts.contains("Your device cover is active."));
		assertEquals(TimeUtils.formatTime(1704067200000L), ((TextView) details.findViewById(R.id.tv_timestamp)).getText().toString());

		// The back icon ends the details screen, and isFinishing is true as soon as finish has
		// been called.
		details.findViewById(R.id.ivApp).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void aFailedListShowsTheErrorAndClosesTheScreenOnOk() throws Exception {
		AppTestSupport.registeredUser("full");
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the list load is expected to fail: a CustomDialog shows and
		// the list stays empty.
		shadowOf(manager).setActiveNetworkInfo(null);
		Activity list = open(SysykaNotificationActivity.class);
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog, 10000));
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(0, ((RecyclerView) list.findViewById(R.id.rvNotification)).getChildCount());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void theSwitchOnTheNotificationScreenTurnsNotificationsOffAndOn() throws Exception {
		AppTestSupport.registeredUser("full");
		// Starts from on, so the first click must turn notifications off.
		PreferenceStore.getInstance().setNotificationOn(true);
		Activity list = open(SysykaNotificationActivity.class);
		CompoundButton toggle = (CompoundButton) list.findViewById(R.id.switch_notification_mute);
		assertTrue(toggle.isShown());
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(PreferenceStore.getInstance().isNotificationOn());
		// Reopened, the screen shows the stored state.
		CompoundButton again = (CompoundButton) open(SysykaNotificationActivity.class).findViewById(R.id.switch_notification_mute);
		assertFalse(again.isChecked());
		again.performClick();
		assertTrue(PreferenceStore.getInstance().isNotificationOn());
	}
}
