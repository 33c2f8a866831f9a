/*
 * Checks the coupon registration form on a fresh device. The @Before clears the saved coupon flags
 * and registration state in PreferenceStore, gives the phone shadow a device id and opens the
 * screen; the @After closes it through JobScreens. register fills mobile, coupon and barcode,
 * presses register, and returns the next started screen or null once the wait ends. BackendStub
 * decides whether a coupon or promo is sold and for which plan, and answerDialog waits for the
 * CustomDialog an answer brings up. The promo test also feeds results straight into the callback
 * of the validation request.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import static com.syririx.gadgetsecure.AppTestSupport.BARCODE;
import static com.syririx.gadgetsecure.AppTestSupport.COUPON;
import static com.syririx.gadgetsecure.AppTestSupport.IMEI;
import static com.syririx.gadgetsecure.AppTestSupport.MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.activities.CouponRegistrationActivity;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.presentation.activities.DashboardActivity;
import com.syririx.gadgetsecure.presentation.activities.PromoRequestApprovedActivity;
import com.syririx.gadgetsecure.presentation.activities.UserRegistrationFisrtDetail;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CryptoUtils;
import com.syririx.gadgetsecure.util.CustomDialog;

import backend.BackendStub;
import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Coupon registration: the form's rules, ValidateDeviceCoupon and where each answer leads. */
@RunWith(RobolectricTestRunner.class)
public class CouponRegistrationJobsTest {

	private Activity screen;

	@Before
	public void freshDevice() throws Exception {
		AppTestSupport.backend();
		PreferenceStore store = PreferenceStore.getInstance();
		store.setCouponCode("");
		store.setInsurance(false);
		store.setApplications(false);
		store.setPromo(false);
		store.setUserRegistered(0);
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The form's IMEI field is prefilled from this device id.
		shadowOf(phone).setDeviceId(IMEI);
		screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), CouponRegistrationActivity.class));
	}

	@After
	public void closeScreen() {
		JobScreens.close(screen);
	}

	private EditText field(int id) {
		return (EditText) screen.findViewById(id);
	}

	private Intent register(String mobile, String coupon, String barcode, long waitMillis) {
		field(R.id.edt_mobileno).setText(mobile);
		field(R.id.edt_coupon).setText(coupon);
		field(R.id.edt_barcode).setText(barcode);
		screen.findViewById(R.id.btn_resgister).performClick();
		// A wait of 0 only finds a screen already started, which the dialog cases use to prove
		// that nothing opened.
		return Host.nextStarted(waitMillis);
	}

	/** The app's own dialog that the answer brought up. */
	static Dialog answerDialog() {
		// Waits up to 5000 ms, but returns the latest dialog even if it never became a
		// CustomDialog.
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog, 5000);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void soldCouponOfANewUserOpensRegistrationStepOneWithMobileAndImei() {
		// The backend holds the coupon and barcode encoded with CryptoUtils.
		BackendStub.sellCoupon(MOBILE, CryptoUtils.encode(COUPON), CryptoUtils.encode(BARCODE), IMEI, "apps");

		Intent next = register(MOBILE, COUPON, BARCODE, 5000);

		assertEquals(UserRegistrationFisrtDetail.class.getName(), next.getComponent().getClassName());
		// The next screen gets the mobile number and the device IMEI as extras.
		assertEquals(MOBILE, next.getStringExtra("mobile"));
		assertEquals(IMEI, next.getStringExtra("imei"));
	}

	@Test
	public void firstFailingFieldShowsItsErrorAndNothingIsSent() {
		BackendStub.sellCoupon(MOBILE, CryptoUtils.encode(COUPON), CryptoUtils.encode(BARCODE), IMEI, "apps");
		// Each row gives mobile, coupon, barcode, IMEI and the expected error's resource name,
		// with one bad value per row in field order: a 9-digit mobile, a 7-character coupon, a
		// 7-digit barcode and a 14-digit IMEI.
		String[][] cases = {
				{"987654321", COUPON, BARCODE, IMEI, "coupan_mobile_error_text"},
				{MOBILE, "AB12CD3", BARCODE, IMEI, "coupan_code_error_text"},
				{MOBILE, COUPON, "1234567", IMEI, "coupan_bar_code_error_text"},
				{MOBILE, COUPON, BARCODE, "35693803564380", "coupan_imei_error_text"}};
		EditText imei = field(R.id.edt_imei);
		assertEquals(IMEI, imei.getText().toString());
		// The IMEI field starts locked; clicking the switch makes it editable so the rows can
		// change it.
		assertFalse(imei.isFocusable());
		((TextView) screen.findViewById(R.id.switch_imei)).performClick();
		assertTrue(imei.isFocusable());
		int[] ids = {R.id.edt_mobileno, R.id.edt_coupon, R.id.edt_barcode, R.id.edt_imei};
		for (int k = 0; k < cases.length; k++) {
			for (int id : ids) {
				// Clears the previous row's errors so only this row's error is checked.
				field(id).setError(null);
			}
			imei.setText(cases[k][3]);
			// A 200 ms wait shows that no screen started; the row's resource name serves as the
			// failure message.
			assertNull(cases[k][4], register(cases[k][0], cases[k][1], cases[k][2], 200));
			// The expected text is looked up by resource name, which lets the table hold names
			// instead of ids.
			String expected = screen.getString(screen.getResources().getIdentifier(cases[k][4], "string", screen.getPackageName()));
			for (int i = 0; i < ids.length; i++) {
				CharSequence error = field(ids[i]).getError();
				// Only the field at the row's index carries the error, and every other field has
				// none.
				assertEquals(cases[k][4], i == k ? expected : null, error == null ? null : error.toString());
			}
		}
		// BackendStub recorded no auth keys, so none of the invalid forms produced a request.
		assertTrue(BackendStub.authKeys().isEmpty());
	}

	@Test
	public void unsoldCouponIsRefusedWithADialog() {
		// Nothing was sold in this test, so the backend refuses the coupon.
		register(MOBILE, COUPON, BARCODE, 0);

		Dialog dialog = answerDialog();
		assertNull(Host.nextStarted(0));
		assertTrue(dialog.isShowing());
		assertEquals("Invalid coupon", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
	}

	@Test
	public void insuredCouponAsksToConfirmAndRegisteredUserGoesToTheDashboard() throws Exception {
		// A coupon sold on the full plan sets insurance and asks for confirmation before step one
		// opens.
		BackendStub.sellCoupon(MOBILE, CryptoUtils.encode(COUPON), CryptoUtils.encode(BARCODE), IMEI, "full");

		register(MOBILE, COUPON, BARCODE, 0);
		Dialog confirm = answerDialog();
		assertNull(Host.nextStarted(0));
		assertEquals(screen.getString(R.string.Confirm), ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(PreferenceStore.getInstance().isInsurance());
		confirm.findViewById(R.id.btn_ok).performClick();
		Intent next = Host.nextStarted(1000);
		assertEquals(UserRegistrationFisrtDetail.class.getName(), next.getComponent().getClassName());

		JobScreens.close(screen);
		// With a registered user, the same coupon goes straight to the dashboard.
		AppTestSupport.registeredUser("apps");
		screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), CouponRegistrationActivity.class));
		next = register(MOBILE, COUPON, BARCODE, 5000);
		assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void promoCodeIsValidatedAndCodes61And62WaitForApproval() {
		BackendStub.sellPromo(MOBILE, "PROMO123", IMEI, "apps");
		((CompoundButton) screen.findViewById(R.id.promo_switch)).setChecked(true);
		field(R.id.edt_mobileno).setText(MOBILE);
		// PRO fails the promo code check and gets its error without any request being sent.
		field(R.id.edt_promocode).setText("PRO");
		screen.findViewById(R.id.btn_resgister).performClick();
		assertEquals(screen.getString(R.string.coupan_promo_error_text), field(R.id.edt_promocode).getError().toString());
		field(R.id.edt_promocode).setText("PROMO123");
		screen.findViewById(R.id.btn_resgister).performClick();
		Intent next = Host.nextStarted(5000);
		assertEquals(UserRegistrationFisrtDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("PROMO123", PreferenceStore.getInstance().getPromoCode());
		assertTrue(PreferenceStore.getInstance().isPromo());

		// The backend's answers 61 and 62 to ValidateDevicePromoCode, as the request posts them.
		for (int code : new int[] {62, 61}) {
			// Posts each answer through the callback registry as the request would. Answer 61
			// shows the success title and 62 the error title; both lead to the waiting screen with
			// state 5 saved.
			CallbackRegistry.getInstance().getCallback(201).onResult(19, new Result(code, "Request " + code, null));
			Dialog dialog = answerDialog();
			assertEquals(screen.getString(code == 61 ? R.string.success_text : R.string.error_text),
					((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
			assertEquals("Request " + code, ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
			dialog.findViewById(R.id.btn_ok).performClick();
			next = Host.nextStarted(1000);
			assertEquals(PromoRequestApprovedActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(5, PreferenceStore.getInstance().getUserRegistered());
			assertTrue(screen.isFinishing());
			// Clears the dialog record so the next round's answerDialog cannot return this dialog.
			ShadowDialog.reset();
		}
	}
}
