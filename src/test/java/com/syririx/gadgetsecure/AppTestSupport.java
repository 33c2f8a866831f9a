/*
 * Helpers shared by the Robolectric tests. They reset the local test backend, wait for a single
 * event on a CallbackRegistry channel while the main looper runs, and walk the app's coupon or
 * promo flow so a test starts from a registered or validated user. The channel and event numbers
 * used here must match the ones the app's requests post on.
 */
package com.syririx.gadgetsecure;

import static org.junit.Assert.assertTrue;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.coupon.IsExistingUserRequest;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.tracking.CouponController;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CryptoUtils;

import backend.BackendStub;
import host.Host;

/**
 * Shared test setup: the backend stand-in, events awaited on a channel, and a user registered
 * through the app's own requests behind the purchase check.
 */
public final class AppTestSupport {

	public static final String MOBILE = "9876543210";
	public static final String COUPON = "AB12CD34";
	public static final String BARCODE = "12345678";
	public static final String IMEI = "356938035643809";

	private AppTestSupport() {
	}

	/** Starts the backend stand-in once and forgets what earlier tests left in it. */
	public static void backend() throws Exception {
		BackendStub.start();
		BackendStub.reset();
	}

	/** Listens on a channel for one event and waits for it. */
	public static final class Await implements ResponseCallback {
		/**
		 * Kept so get can unregister from the same channel and name both numbers in the failure
		 * message.
		 */
		private final int channel;
		private final int event;
		/**
		 * Volatile so that a delivery made on another thread is seen by the polling loop in get.
		 */
		private volatile Object data;
		private volatile boolean received;

		public Await(int channel, int event) {
			this.channel = channel;
			this.event = event;
			// Registration happens in the constructor at priority 0, so an Await must be created
			// before its request starts, or a quick reply could be missed.
			CallbackRegistry.getInstance().getCallback(channel).register(this, 0);
		}

		@Override
		public int handleEvent(int eventId, Object payload) {
			// Only the first matching event is kept; later ones and other event ids are ignored,
			// and the id given is returned unchanged.
			if (eventId == event && !received) {
				data = payload;
				received = true;
			}
			return eventId;
		}

		/** Waits for the event, running the main thread meanwhile, and gives its data. */
		public Object get() {
			boolean arrived = Host.idleUntil(() -> received, 10000);
			// Unregisters before asserting, so a timed-out waiter does not stay on the channel and
			// catch events meant for later tests.
			CallbackRegistry.getInstance().getCallback(channel).unregister(this);
			assertTrue("event " + event + " on channel " + channel + " did not arrive", arrived);
			return data;
		}

		public Result result() {
			return (Result) get();
		}
	}

	/**
	 * Sells a coupon on the plan (full, apps, insurance) through the stand-in's test-only call,
	 * then registers its user as the app does: ValidateDeviceCoupon, RegisterCouponUser and the
	 * existing-user check, which stores the plan's flags; ends at registration state 2.
	 */
	public static void registeredUser(String plan) throws Exception {
		backend();
		// The backend is given the coupon and barcode in CryptoUtils.encode form, while the
		// controller below receives them plain.
		BackendStub.sellCoupon(MOBILE, CryptoUtils.encode(COUPON), CryptoUtils.encode(BARCODE), IMEI, plan);
		CouponController controller = new CouponController();
		Await validated = new Await(201, 10);
		controller.registerCoupon(MOBILE, IMEI, COUPON, BARCODE);
		// Calling result twice is harmless: received is already true, so the wait returns at once,
		// and the second unregister is of a listener already removed.
		assertTrue(validated.result().getMessage(), validated.result().getCode() == 0);
		Await registered = new Await(201, 14);
		controller.submitPromoRegistration(MOBILE, IMEI, "Pixel", "Asha Rao", 631152000000L, "Female",
				"asha@example.com", "", "12 Park Street", "Karnataka", "Bengaluru", 560001, "Samsung",
				"Galaxy", 20000, "INV-1", 1700000000000L);
		assertTrue(registered.result().getMessage(), registered.result().getCode() == 0);
		controller.unregister();
		Await existing = new Await(5, 21);
		new IsExistingUserRequest(IMEI, MOBILE).startRequest();
		assertTrue(existing.result().getMessage(), existing.result().getCode() == 0);
		PreferenceStore.getInstance().setUserRegistered(2);
	}

	/**
	 * Sells a promo code on the plan through the stand-in's test-only call and validates it as the
	 * app does, with ValidateDevicePromoCode; gives the controller, still registered.
	 */
	public static CouponController validatedPromo(String plan) throws Exception {
		backend();
		BackendStub.sellPromo(MOBILE, "PROMO123", IMEI, plan);
		CouponController controller = new CouponController();
		Await validated = new Await(201, 19);
		controller.validatePromoCode(MOBILE, "PROMO123", IMEI);
		assertTrue(validated.result().getMessage(), validated.result().getCode() == 0);
		return controller;
	}
}
