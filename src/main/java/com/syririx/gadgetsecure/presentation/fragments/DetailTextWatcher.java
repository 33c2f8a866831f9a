/*
 * Recomputes the confirm button's alpha from UserDetailFragment's fields after every edit,
 * whichever field changed, so one instance can watch them all; invoiceSectionVisible is read each
 * time, so showing or hiding the section counts from the next edit.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Dims the confirm button to half opacity until email, address and pin code, and with the invoice
 * section shown also invoice value, invoice number and purchase date, are all non-empty. The
 * mobile number is optional. submitForm still checks every rule whatever the alpha.
 */
class DetailTextWatcher implements TextWatcher {
    private final UserDetailFragment fragment;

    DetailTextWatcher(UserDetailFragment detailFragment) {
        fragment = detailFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = !isEmpty(fragment.emailField.getText()) && !isEmpty(fragment.addressField.getText())
                && !isEmpty(fragment.pinCodeField.getText());
        if (fragment.invoiceSectionVisible) {
            filled = filled && !isEmpty(fragment.invoiceValueField.getText())
                    && !isEmpty(fragment.invoiceNumberField.getText())
                    && !isEmpty(fragment.dateOfPurchaseText.getText());
        }
        if (filled) {
            fragment.confirmButton.setAlpha(1.0f);
        } else {
            // Example: with email, address and pin filled, the invoice section shown and the
            // purchase date empty, filled is false and the alpha is 0.5.
            fragment.confirmButton.setAlpha(0.5f);
        }
    }

    /**
     * The text is trimmed first, so spaces alone count as empty.
     */
    private static boolean isEmpty(CharSequence text) {
        return text.toString().trim().isEmpty();
    }
}
