/*
 * Holds four grant flags from the parsed answer, plus the promo and coupon codes read from
 * PreferenceStore at construction. isRegistered and isValid both return the same flag,
 * userRegistered.
 */
package com.syririx.gadgetsecure.model;

import com.syririx.gadgetsecure.tracking.PreferenceStore;

/**
 * What a coupon, promo code, promo approval or existing-user answer grants. The answer carries no
 * codes of its own: RequestThread has stored the AuthKey it brought (encrypted, as the coupon
 * code) before the answer is parsed, so the codes kept here are the ones stored when it was built,
 * and CouponController writing them back leaves that AuthKey in place.
 */
public class CouponResult {
	private boolean onlyInsurance;
	private boolean applications;
	private boolean insurance;
	private boolean userRegistered;
	private String promoCode;
	private String couponCode;

	public CouponResult(boolean onlyInsurance, boolean applications, boolean insurance, boolean userRegistered) {
		this.onlyInsurance = onlyInsurance;
		this.applications = applications;
		this.insurance = insurance;
		this.userRegistered = userRegistered;
		// Both codes are read once, here, so a result built earlier keeps the stored codes as they
		// were at that moment, even after PreferenceStore changes.
		this.promoCode = PreferenceStore.getInstance().getPromoCode();
		this.couponCode = PreferenceStore.getInstance().getCouponCode();
	}

	public boolean isApplications() {
		return applications;
	}

	public boolean isInsurance() {
		return insurance;
	}

	public boolean isRegistered() {
		return userRegistered;
	}

	/**
	 * True when the answer names a registered user, the one case in which the screens that check
	 * it open the dashboard.
	 */
	public boolean isValid() {
		return userRegistered;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public String getCouponCode() {
		return couponCode;
	}
}
