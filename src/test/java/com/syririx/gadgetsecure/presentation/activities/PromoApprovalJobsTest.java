/*
 * Checks PromoRequestApprovedActivity, the screen that waits after a promo request has been sent.
 * promoRequestSent runs the real submit through CouponController, waits for its answer, and leaves
 * PreferenceStore at state 5 with the IMEI set. BackendStub then decides the outcome. Approved
 * leads to the dashboard and state 2. Not approved shows a dialog while the screen and the state
 * stay put. Each test unsubscribes the screen from events once it has its answer, so later
 * callbacks don't reach it.
 */
package com.syririx.gadgetsecure.presentation.activities;

import static com.syririx.gadgetsecure.AppTestSupport.IMEI;
import static com.syririx.gadgetsecure.AppTestSupport.MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.tracking.CouponController;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CustomDialog;

import backend.BackendStub;
import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** Waiting for the promo approval: IsPromoRequestApproved, from the thanks screen. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // https to the stand-in through the JVM's own TLS and trust store
public class PromoApprovalJobsTest {

	/** A promo code sold, validated and its request registered through the app's own requests; state 5. */
	private static void promoRequestSent() throws Exception {
		CouponController controller = AppTestSupport.validatedPromo("apps");
		// The Await is created before submitPromoCode is called; result() then blocks for the
		// answer, and the test requires code 0.
		AppTestSupport.Await sent = new AppTestSupport.Await(201, 20);
		controller.submitPromoCode("PROMO123", "Asha Rao", 631152000000L, "asha@example.com", MOBILE, IMEI,
				"12 Park Street", "Bengaluru", "Karnataka", 560001, "Sony", "Pixel", "", "Female", "", 0, 0);
		assertEquals(0, sent.result().getCode());
		// The controller is unregistered once its answer is in, before the screen under test
		// opens.
		controller.unregister();
		PreferenceStore.getInstance().setImei(IMEI);
		// State 5 is the saved state that the splash routes to this waiting screen, as
		// SplashRoutingJobsTest checks.
		PreferenceStore.getInstance().setUserRegistered(5);
	}

	private static Activity waitingScreen() {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), PromoRequestApprovedActivity.class));
	}

	@Test
	public void approvedPromoOpensTheDashboard() throws Exception {
		promoRequestSent();
		// Approval is set before the screen opens, so its first check already finds the promo
		// approved.
		BackendStub.approvePromo("PROMO123");

		Activity screen = waitingScreen();
		// Waits up to 5000 ms for the intent the screen starts itself.
		Intent next = Host.nextStarted(5000);
		((PromoRequestApprovedActivity) screen).unsubscribeFromEvents();

		assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
		// Approval moves the saved state from 5 to 2, the state the splash routes to the
		// dashboard.
		assertEquals(2, PreferenceStore.getInstance().getUserRegistered());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void notYetApprovedStaysWithTheThanksTextThatDialsTheTollFreeNumber() throws Exception {
		promoRequestSent();

		Activity screen = waitingScreen();
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog, 5000));
		((PromoRequestApprovedActivity) screen).unsubscribeFromEvents();
		assertEquals("Promo request not approved",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
		// With a zero wait only an intent already started would count, so this confirms that the
		// not-approved answer started nothing.
		assertNull(Host.nextStarted(0));
		assertFalse(screen.isFinishing());
		assertEquals(5, PreferenceStore.getInstance().getUserRegistered());

		TextView thanks = (TextView) screen.findViewById(R.id.tvInProgress);
		String number = screen.getString(R.string.toll_free_number);
		// The thanks text is promo_thanks_text, a space, then the toll-free number; the span
		// bounds checked next show that only the number is clickable.
		assertEquals(screen.getString(R.string.promo_thanks_text) + " " + number, thanks.getText().toString());
		Spanned text = (Spanned) thanks.getText();
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(number, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
		// Clicking the span must start ACTION_DIAL with a tel: URI of the number; a dial intent
		// opens the dialer without placing the call.
		spans[0].onClick(thanks);
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
	}
}
