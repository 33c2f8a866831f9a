/*
 * Checks that CouponController's success handlers leave the coupon code in PreferenceStore
 * untouched, and that a validated promo code is kept beside it. Setup stores CryptoUtils.encrypt
 * of a fixed id as the coupon code and an empty promo code, then makes a new controller. Each test
 * feeds one success Result, either through handleEvent with an event code or through the callback
 * held under 201 in CallbackRegistry, and compares the stored values with what setup put there.
 */
package com.syririx.gadgetsecure.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.model.CouponResult;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.util.CryptoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The AuthKey that RequestThread stores (encrypted, as the coupon code) before an answer is
 * parsed stays stored through CouponController's success handlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CouponControllerTest {

	private CouponController controller;
	private PreferenceStore store;
	private String storedAuthKey;

	@Before
	public void storeAuthKey() {
		// Set before the store and the controller are made, so both run against Robolectric's
		// application.
		PlaySureApplication.appContext = RuntimeEnvironment.getApplication();
		store = PreferenceStore.getInstance();
		// Reset so each test starts with an empty promo code, whatever an earlier test stored.
		store.setPromoCode("");
		storedAuthKey = CryptoUtils.encrypt("user-7");
		store.setCouponCode(storedAuthKey);
		controller = new CouponController();
	}

	@After
	public void unregister() {
		// Undone after every test, since setup registers a fresh controller each time.
		controller.unregister();
	}

	private Result success(Object payload) {
		// Code 0 marks success; the message is not checked by these tests.
		return new Result(0, "ok", payload);
	}

	@Test
	public void validCouponKeepsTheStoredAuthKey() {
		controller.handleEvent(10, success(new CouponResult(false, true, true, true)));
		assertEquals(storedAuthKey, store.getCouponCode());
	}

	@Test
	public void registeredCouponUserKeepsTheStoredAuthKey() {
		// Reaches the handler through the callback kept under 201, not through handleEvent.
		CallbackRegistry.getInstance().getCallback(201).onResult(14, success(null));
		assertEquals(storedAuthKey, store.getCouponCode());
	}

	@Test
	public void validatedPromoCodeIsStoredBesideTheAuthKey() {
		// Offline, the request itself only reports failure (code 2); the controller keeps the code.
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		controller.validatePromoCode("ABCD1234", "PROMO123", "9876543210");
		// The answer is fed by hand as if the request had succeeded; the promo code checked below
		// comes from the validatePromoCode call above.
		controller.handleEvent(19, success(new CouponResult(false, true, false, false)));
		assertEquals("PROMO123", store.getPromoCode());
		assertEquals(storedAuthKey, store.getCouponCode());
	}

	@Test
	public void approvedPromoKeepsTheStoredPromoCodeAndAuthKey() {
		store.setPromoCode("PROMO123");
		controller.handleEvent(21, success(new CouponResult(false, true, true, true)));
		assertEquals("PROMO123", store.getPromoCode());
		assertEquals(storedAuthKey, store.getCouponCode());
	}
}
