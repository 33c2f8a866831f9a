/*
 * Tests the two ways forward from the flow-check screen. The registration button leads to the
 * disclaimer at state 0 and straight to coupon registration at state 4. The existing-user dialog
 * takes a mobile number and an IMEI. A known pair logs in to the dashboard and stores state 2, the
 * IMEI and a coupon code, and an unknown pair shows the server's message. A short field is marked
 * with an error and nothing is sent. The open screen is kept in a field so the after-method can
 * unsubscribe it from events.
 */
package com.syririx.gadgetsecure.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CryptoUtils;
import com.syririx.gadgetsecure.util.LoadingIndicator;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Flow check: FlowCheckActivity's registration button and its existing-user login dialog. */
@RunWith(RobolectricTestRunner.class)
public class FlowCheckJobsTest {

	/**
	 * The last screen opened, kept so that leave() can unsubscribe it.
	 */
	private FlowCheckActivity screen;

	@After
	public void leave() {
		// as onDestroy does: a screen left open would take later existing-user answers
		if (screen != null) {
			screen.unsubscribeFromEvents();
		}
		// The loading indicator is a single shared instance, so it is dismissed here to keep it
		// out of the next test, and then the host is idled.
		LoadingIndicator.getInstance().dismiss();
		Host.idle();
	}

	private FlowCheckActivity open(int state) {
		// Set before the screen starts, because the state decides where the registration button
		// leads.
		PreferenceStore.getInstance().setUserRegistered(state);
		screen = (FlowCheckActivity) Host.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FlowCheckActivity.class));
		return screen;
	}

	/** Opens the dialog, types both fields and submits; gives the dialog. */
	private Dialog submit(String mobile, String imei) {
		screen.findViewById(R.id.btnexistingUser).performClick();
		// The login dialog is the latest dialog shown after the click.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_ext_mobile)).setText(mobile);
		((EditText) dialog.findViewById(R.id.edt_ext_imei)).setText(imei);
		dialog.findViewById(R.id.btn_submit).performClick();
		return dialog;
	}

	@Test
	public void registrationOpensTheDisclaimerOrCouponRegistrationAtStateFour() {
		open(0).findViewById(R.id.btnregistration).performClick();
		assertEquals(DisclaimerActivity.class.getName(), Host.nextStarted(1000).getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// Called directly to unsubscribe the first screen before the second one opens.
		leave();
		open(4).findViewById(R.id.btnregistration).performClick();
		assertEquals(CouponRegistrationActivity.class.getName(), Host.nextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void registeredUserLogsInToTheDashboard() throws Exception {
		AppTestSupport.registeredUser("full");
		// The stored coupon is cleared so that the check below proves the login wrote a new one.
		PreferenceStore.getInstance().setCouponCode("");
		open(0);
		submit(AppTestSupport.MOBILE, AppTestSupport.IMEI);

		// The login answer arrives asynchronously, so this waits with a longer limit.
		Intent started = Host.nextStarted(5000);
		assertNotNull("no screen after login", started);
		assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, PreferenceStore.getInstance().getUserRegistered());
		assertEquals(AppTestSupport.IMEI, PreferenceStore.getInstance().getImei());
		assertFalse(CryptoUtils.decrypt(PreferenceStore.getInstance().getCouponCode()).isEmpty());
	}

	@Test
	public void unknownUserStaysOutAndSeesTheServersError() throws Exception {
		AppTestSupport.registeredUser("full");
		open(0);
		// This IMEI is not the registered one, so the login must be refused.
		submit(AppTestSupport.MOBILE, "490154203237518");

		// The error dialog appears only after the answer, so the host idles until it is showing.
		assertTrue(Host.idleUntil(() -> screen.errorDialog != null && screen.errorDialog.isShowing(), 5000));
		assertEquals("User not found", ((TextView) screen.errorDialog.findViewById(R.id.tv_message)).getText().toString());
		assertNull(Host.nextStarted(300));
	}

	@Test
	public void shortMobileOrImeiSendsNothingAndMarksTheField() throws Exception {
		AppTestSupport.registeredUser("full");
		PreferenceStore.getInstance().setImei("");
		open(0);
		// A nine-digit mobile number is rejected with an error on its field, and the dialog stays
		// open.
		Dialog dialog = submit("987654321", AppTestSupport.IMEI);
		assertNotNull(((EditText) dialog.findViewById(R.id.edt_ext_mobile)).getError());
		assertTrue(dialog.isShowing());

		// A 14-digit IMEI is rejected even though the mobile number is valid.
		dialog = submit(AppTestSupport.MOBILE, "35693803564380");
		assertNotNull(((EditText) dialog.findViewById(R.id.edt_ext_imei)).getError());
		assertTrue(dialog.isShowing());

		// No screen started, no IMEI stored and no error dialog together show that no login went
		// through.
		assertNull(Host.nextStarted(1000));
		assertEquals("", PreferenceStore.getInstance().getImei());
		assertNull(screen.errorDialog);
	}
}
