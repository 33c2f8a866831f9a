/*
 * Drives both registration screens through their views and checks what each one passes on. A test
 * opens one step with string extras, fills fields, picks dates and spinner positions, and presses
 * the button. It then reads the next started intent, the field errors, the latest dialog or toast,
 * and the stored preferences. Step-two tests first prepare a coupon validated through
 * CouponController, so the screen can complete a registration; the last test calls the controller
 * alone. The open screen is kept in a field so its fragment can be removed after each test.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import static com.syririx.gadgetsecure.AppTestSupport.BARCODE;
import static com.syririx.gadgetsecure.AppTestSupport.COUPON;
import static com.syririx.gadgetsecure.AppTestSupport.IMEI;
import static com.syririx.gadgetsecure.AppTestSupport.MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.activities.DashboardActivity;
import com.syririx.gadgetsecure.presentation.activities.PromoRequestApprovedActivity;
import com.syririx.gadgetsecure.presentation.activities.UserRegistrationDetailSecond;
import com.syririx.gadgetsecure.presentation.activities.UserRegistrationFisrtDetail;
import com.syririx.gadgetsecure.tracking.CouponController;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CryptoUtils;

import backend.BackendStub;
import host.Host;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration in two steps: name, birth date and gender; then contact, place, device and invoice. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // https to the stand-in through the JVM's own TLS and trust store
public class UserRegistrationJobsTest {

	/**
	 * open sets this field and every helper reads it, so the helpers always act on the step opened
	 * last.
	 */
	private Activity screen;

	/**
	 * Runs after every test, including one that failed before any screen opened, which is why
	 * close accepts null.
	 */
	@After
	public void closeScreen() {
		JobScreens.close(screen);
	}

	/**
	 * Extras must come in key, value pairs; an odd count reads past the end of the array and
	 * throws.
	 */
	private Activity open(Class<? extends Activity> step, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), step);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return screen = Host.start(intent);
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Null means the field shows no error.
	 */
	private String error(int id) {
		CharSequence error = ((EditText) screen.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/** Opens the date picker from its row and sets the date on it. */
	private void pickDate(int row, int year, int month, int day) {
		screen.findViewById(row).performClick();
		// Assumes the row click left a DatePickerDialog as the latest dialog; any other dialog
		// there throws a ClassCastException.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as in Calendar, so MARCH with day 5 reaches step two as
		// "5/3/1990".
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	private String dialogMessage() {
		// Reads the message from the answer dialog that CouponRegistrationJobsTest's helper finds.
		return ((TextView) CouponRegistrationJobsTest.answerDialog().findViewById(R.id.tv_message)).getText().toString();
	}

	private void select(int spinner, int position) {
		Spinner view = (Spinner) screen.findViewById(spinner);
		// false turns off the animation. Idling afterwards lets the selection's effects run before
		// the next step.
		view.setSelection(position, false);
		Host.idle();
	}

	@Test
	public void stepOneHandsNameBirthDateGenderMobileAndImeiToStepTwo() {
		open(UserRegistrationFisrtDetail.class, "mobile", MOBILE, "imei", IMEI);
		type(R.id.edt_name, "Asha Rao");
		pickDate(R.id.rl_dob, 1990, Calendar.MARCH, 5);
		// Position 2 gives Female. The refusal test leaves the spinner at its default position,
		// which produces the gender error.
		select(R.id.gender_spinner, 2);
		screen.findViewById(R.id.btn_next).performClick();

		Intent next = Host.nextStarted(1000);
		assertEquals(UserRegistrationDetailSecond.class.getName(), next.getComponent().getClassName());
		assertEquals("Asha Rao", next.getStringExtra("name"));
		assertEquals("5/3/1990", next.getStringExtra("dob"));
		assertEquals("Female", next.getStringExtra("gender"));
		assertEquals(MOBILE, next.getStringExtra("mobile"));
		assertEquals(IMEI, next.getStringExtra("imei"));
	}

	@Test
	public void stepOneRefusesEachMissingValueAndTheUnderAge() {
		open(UserRegistrationFisrtDetail.class, "mobile", MOBILE, "imei", IMEI);
		assertEquals(3, ((Spinner) screen.findViewById(R.id.gender_spinner)).getCount());
		// Each press of next stops at the first missing value. The name is refused as a field
		// error; the date of birth and the gender are refused as dialogs.
		screen.findViewById(R.id.btn_next).performClick();
		assertEquals(screen.getString(R.string.user_name_error), error(R.id.edt_name));

		type(R.id.edt_name, "Asha Rao");
		screen.findViewById(R.id.btn_next).performClick();
		assertEquals(screen.getString(R.string.user_dob_error), dialogMessage());

		// A date only 17 years back is refused: a toast appears and the date field stays empty.
		Calendar young = Calendar.getInstance();
		young.add(Calendar.YEAR, -17);
		pickDate(R.id.rl_dob, young.get(Calendar.YEAR), young.get(Calendar.MONTH), young.get(Calendar.DAY_OF_MONTH));
		assertEquals(screen.getString(R.string.age_message), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) screen.findViewById(R.id.edt_dob)).getText().toString());

		pickDate(R.id.rl_dob, 1990, Calendar.MARCH, 5);
		// Clears the earlier date-of-birth dialog, so the message read next comes from the gender
		// dialog.
		ShadowDialog.reset();
		screen.findViewById(R.id.btn_next).performClick();
		assertEquals(screen.getString(R.string.user_gender_error), dialogMessage());
		// A zero wait asserts that no screen was started at all.
		assertNull(Host.nextStarted(0));
	}

	/** A coupon sold on the plan and validated through the app's own request, as the coupon screen leaves it. */
	private static void validatedCoupon(String plan) throws Exception {
		AppTestSupport.backend();
		PreferenceStore.getInstance().setPromo(false);
		BackendStub.sellCoupon(MOBILE, CryptoUtils.encode(COUPON), CryptoUtils.encode(BARCODE), IMEI, plan);
		CouponController controller = new CouponController();
		// The Await is created before the request is sent, and its result must then have code 0.
		AppTestSupport.Await validated = new AppTestSupport.Await(201, 10);
		controller.registerCoupon(MOBILE, IMEI, COUPON, BARCODE);
		assertEquals(0, validated.result().getCode());
		// The controller is unregistered once its answer has been checked, before any screen
		// opens.
		controller.unregister();
	}

	/**
	 * Opens step two with the same extras that step one produces for the first test's input.
	 */
	private Activity stepTwo() {
		return open(UserRegistrationDetailSecond.class, "name", "Asha Rao", "dob", "5/3/1990", "gender", "Female",
				"mobile", MOBILE, "imei", IMEI);
	}

	/** Picks a state, its city and a brand as the lists arrive from the backend. */
	private void choosePlace() {
		Spinner state = (Spinner) screen.findViewById(R.id.spinner_state);
		// Each list loads from the backend, so the test waits for every spinner before it checks
		// an item. Selecting the state loads the cities, and the brands are waited for after that.
		assertTrue(Host.idleUntil(() -> state.getCount() > 1, 5000));
		assertEquals("Karnataka", state.getItemAtPosition(2));
		select(R.id.spinner_state, 2);
		Spinner city = (Spinner) screen.findViewById(R.id.city_spinner);
		assertTrue(Host.idleUntil(() -> city.getAdapter() != null && city.getCount() > 1, 5000));
		assertEquals("Bengaluru", city.getItemAtPosition(1));
		select(R.id.city_spinner, 1);
		Spinner brand = (Spinner) screen.findViewById(R.id.device_brand_spinner);
		assertTrue(Host.idleUntil(() -> brand.getAdapter() != null && brand.getCount() > 1, 5000));
		assertEquals("Sony", brand.getItemAtPosition(2));
		// The brand list only has to show Sony at position 2; the test selects position 1.
		select(R.id.device_brand_spinner, 1);
	}

	@Test
	public void stepTwoRegistersTheCouponUserAndOpensTheDashboard() throws Exception {
		validatedCoupon("full");
		stepTwo();
		choosePlace();
		type(R.id.edt_email, "asha@example.com");
		type(R.id.edt_address, "12 Park Street");
		type(R.id.edt_pincode, "560001");
		// On the full plan the invoice value, invoice number and purchase date are needed for
		// confirm to succeed.
		type(R.id.edt_invoice, "20000");
		type(R.id.edt_invoice_number, "INV-1");
		pickDate(R.id.rl_dop, 2024, Calendar.JANUARY, 10);
		screen.findViewById(R.id.btn_confirm).performClick();

		// A successful confirm is checked all at once: the dashboard starts, registration state 2
		// is stored, result code 100 is set, the screen finishes, and the backend records exactly
		// one auth key.
		Intent next = Host.nextStarted(5000);
		assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, PreferenceStore.getInstance().getUserRegistered());
		assertEquals(100, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		assertEquals(1, BackendStub.authKeys().size());
	}

	@Test
	public void stepTwoRefusesEachFieldWithItsMessage() throws Exception {
		validatedCoupon("full");
		stepTwo();
		choosePlace();
		// Each press of confirm refuses one field, in this order: email, address, mobile, pincode,
		// invoice value, invoice number, purchase date. After each refusal the test fixes that
		// field, so the next press reaches the next check.
		screen.findViewById(R.id.btn_confirm).performClick();
		assertEquals(screen.getString(R.string.user_detail_email_empty_text), error(R.id.edt_email));
		type(R.id.edt_email, "asha@example");
		screen.findViewById(R.id.btn_confirm).performClick();
		assertEquals(screen.getString(R.string.user_detail_email_error_text), error(R.id.edt_email));
		type(R.id.edt_email, "asha@example.com");
		screen.findViewById(R.id.btn_confirm).performClick();
		assertEquals(screen.getString(R.string.user_detail_address_error_text), error(R.id.edt_address));
		type(R.id.edt_address, "12 Park Street");
		// A five-digit mobile is refused but an empty one passes, so clearing the field lets
		// validation move on.
		type(R.id.edt_mobile, "98765");
		screen.findViewById(R.id.btn_confirm).performClick();
		assertEquals(screen.getString(R.string.coupan_mobile_error_text), error(R.id.edt_mobile));
		type(R.id.edt_mobile, "");
		// Five digits fail the pincode length check; six pass.
		type(R.id.edt_pincode, "56000");
		screen.findViewById(R.id.btn_confirm).performClick();
		assertEquals(screen.getString(R.string.user_detail_pin_code_length_error_text), error(R.id.edt_pincode));
		type(R.id.edt_pincode, "560001");
		// 999 is refused and 1000 passes, so 1000 is the lowest whole invoice value accepted here.
		type(R.id.edt_invoice, "999");
		screen.findViewById(R.id.btn_confirm).performClick();
		assertEquals(screen.getString(R.string.user_detail_invoice_value_error_text), error(R.id.edt_invoice));
		type(R.id.edt_invoice, "1000");
		type(R.id.edt_invoice_number, "I");
		screen.findViewById(R.id.btn_confirm).performClick();
		assertEquals(screen.getString(R.string.user_detail_invoice_number_error_text), error(R.id.edt_invoice_number));
		type(R.id.edt_invoice_number, "INV-1");
		screen.findViewById(R.id.btn_confirm).performClick();
		// A missing purchase date is reported in a dialog, not on a field, and no screen starts.
		assertEquals(screen.getString(R.string.user_dop_error_text), dialogMessage());
		assertNull(Host.nextStarted(300));
	}

	@Test
	public void stepTwoInPromoModeSendsThePromoRequestAndWaitsForApproval() throws Exception {
		CouponController controller = AppTestSupport.validatedPromo("apps");
		controller.unregister();
		// The promo flag must be set before step two opens; confirm then sends the promo request,
		// and no invoice fields are filled.
		PreferenceStore.getInstance().setPromo(true);
		stepTwo();
		choosePlace();
		type(R.id.edt_email, "asha@example.com");
		type(R.id.edt_address, "12 Park Street");
		type(R.id.edt_pincode, "560001");
		screen.findViewById(R.id.btn_confirm).performClick();

		Intent next = Host.nextStarted(5000);
		assertEquals(PromoRequestApprovedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(IMEI, next.getStringExtra("imei"));
		// Registration state 5 and the stored promo code show that the promo request went through.
		// Result code 100 is set, as on the coupon path.
		assertEquals(5, PreferenceStore.getInstance().getUserRegistered());
		assertEquals("PROMO123", PreferenceStore.getInstance().getPromoCode());
		assertEquals(100, shadowOf(screen).getResultCode());
	}

	@Test
	public void stepTwoWithoutInsuranceHidesTheInvoiceAndShowsARefusal() throws Exception {
		validatedCoupon("apps");
		stepTwo();
		// On a plan without insurance the invoice field is not visible, so the test types no
		// invoice values.
		assertTrue(screen.findViewById(R.id.edt_invoice).getVisibility() != android.view.View.VISIBLE);
		choosePlace();
		type(R.id.edt_email, "asha@example.com");
		type(R.id.edt_address, "12 Park Street");
		type(R.id.edt_pincode, "560001");
		// Resetting the backend after the lists have loaded makes confirm get a refusal instead of
		// a registration.
		BackendStub.reset();
		screen.findViewById(R.id.btn_confirm).performClick();

		assertEquals("Invalid coupon", dialogMessage());
		assertNull(Host.nextStarted(0));
		// 0 is the result an activity has when none was set, so this refusal set no result and
		// started nothing.
		assertEquals(0, shadowOf(screen).getResultCode());
	}

	@Test
	public void brandsOfAnUnknownPlaceAreRefusedWithTheirCode() throws Exception {
		AppTestSupport.backend();
		CouponController controller = new CouponController();
		AppTestSupport.Await brands = new AppTestSupport.Await(201, 26);
		controller.requestDeviceBrands("Goa", "Panaji");
		// The brands request for this state and city comes back with code 2, and that code is
		// asserted as it stands.
		assertEquals(2, brands.result().getCode());
		controller.unregister();
	}
}
