/*
 * Recomputes the button state from the fragment's fields on every edit and ignores which field
 * changed, so one instance can watch all of them; promoEnabled is read at each edit, so a mode
 * switch counts from the next keystroke.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Dims the register button to half opacity until mobile, IMEI and the mode's code fields (promo
 * code, or coupon and barcode) are all non-empty. submitForm still runs whatever the alpha.
 */
class CouponTextWatcher implements TextWatcher {
    private final CouponRegistrationFragment fragment;

    CouponTextWatcher(CouponRegistrationFragment couponFragment) {
        fragment = couponFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = !isEmpty(fragment.mobileInput.getText()) && !isEmpty(fragment.imeiInput.getText());
        if (fragment.promoEnabled) {
            filled = filled && !isEmpty(fragment.promoInput.getText());
        } else {
            filled = filled && !isEmpty(fragment.couponInput.getText()) && !isEmpty(fragment.barcodeInput.getText());
        }
        if (filled) {
            fragment.registerButton.setAlpha(1.0f);
        } else {
            // Example: in promo mode with mobile and IMEI filled, a promo field holding "  " trims
            // to empty, so the alpha stays at 0.5.
            fragment.registerButton.setAlpha(0.5f);
        }
    }

    /**
     * The text is trimmed first, so spaces alone count as empty.
     */
    private static boolean isEmpty(CharSequence text) {
        return text.toString().trim().isEmpty();
    }
}
