/*
 * Tests the profile screen against the backend's answer for the stored user: the registered user's
 * fields, an error answer that arrives after a pause and resume, and the error for an unregistered
 * coupon code. The profile arrives asynchronously, so each test runs the looper until the name
 * field or a dialog shows up before it checks anything.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.presentation.activities.BaseActivity;
import com.syririx.gadgetsecure.presentation.activities.UserProfileInfoActivity;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CryptoUtils;
import com.syririx.gadgetsecure.util.CustomDialog;

import host.Host;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** The profile screen: GetDeviceUserProfile for the registered user, or its error. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProfileJobsTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Starts the activity through Host, so creation has run before the first check.
	 */
	private static Activity openProfile() {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), UserProfileInfoActivity.class));
	}

	@Test
	public void profileShowsTheRegisteredUsersDetails() throws Exception {
		// The default time zone is fixed before the screen starts, so the date of birth is
		// formatted the same way on every machine.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		AppTestSupport.registeredUser("full");
		Activity screen = openProfile();
		assertTrue(Host.idleUntil(() -> text(screen, R.id.tv_name_info).equals("Asha Rao"), 10000));

		// The IDs follow the order of the expected list below, where the alternate mobile is
		// expected to show a dash.
		int[] ids = {R.id.tv_gender_info, R.id.tv_dob_info, R.id.tv_mobile_info, R.id.tv_alternate_mob_info,
				R.id.tv_email_info, R.id.tv_address_info, R.id.tv_state_info, R.id.tv_city_info,
				R.id.tv_pincode_info, R.id.tv_serialno_info, R.id.tv_coupon_code_info};
		String[] shown = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			shown[i] = text(screen, ids[i]);
		}
		assertEquals(Arrays.asList("Female", "01/01/1990", AppTestSupport.MOBILE, "-", "asha@example.com",
				"12 Park Street", "Karnataka", "Bengaluru", "560001", AppTestSupport.BARCODE,
				PreferenceStore.getInstance().getCouponCode()), Arrays.asList(shown));
		assertEquals("My Profile", text(screen, R.id.toolbar_page_title));
	}

	@Test
	public void answerArrivingAfterTheUserCameBackIsShown() throws Exception {
		AppTestSupport.registeredUser("full");
		// Built with an ActivityController instead of Host, so the test can pause and resume this
		// same instance.
		ActivityController<UserProfileInfoActivity> profile = Robolectric.buildActivity(UserProfileInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserProfileInfoActivity.class)).setup();
		BaseActivity screen = profile.get();
		assertTrue(Host.idleUntil(() -> text(screen, R.id.tv_name_info).equals("Asha Rao"), 10000));
		// Paused and resumed as the system does, so the screen's fragment resumes too.
		profile.pause().resume();

		// The profile request's answer, as it posts it, once the screen shows again.
		CallbackRegistry.getInstance().getCallback(3).onResult(22, new Result(3, "User not registered", null));
		// The callback at index 3 receives an error result only after the resume, while the screen
		// already shows its data. The error dialog must still appear before the limit passes.
		assertTrue(Host.idleUntil(() -> screen.errorDialog != null && screen.errorDialog.isShowing(), 5000));
	}

	@Test
	public void unknownUserSeesTheErrorAndOkClosesTheProfile() throws Exception {
		AppTestSupport.backend();
		// An encrypted code that belongs to no registered user makes the profile request fail.
		PreferenceStore.getInstance().setCouponCode(CryptoUtils.encrypt("nobody"));
		Activity screen = openProfile();
		// The error dialog is recognised as the latest dialog once that dialog is a CustomDialog.
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog, 10000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("User not registered", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		// No profile field was filled, so the name field may hold only dashes, and removing them
		// leaves nothing.
		assertEquals("", text(screen, R.id.tv_name_info).replace("-", ""));

		dialog.findViewById(R.id.btn_ok).performClick();
		Host.idle();
		// Unlike the dashboard's connectivity error, OK on this error closes the screen.
		assertTrue(screen.isFinishing());
	}
}
