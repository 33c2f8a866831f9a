/*
 * Attached to the toll-free number inside the promo text; the number string is stored at
 * construction and is read only when the span is tapped.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable toll-free number in the promo text; a tap opens the dialer with the number filled in.
 */
class TollFreeNumberSpan extends ClickableSpan {
    private final PromoRequestApprovedActivity activity;
    private final String number;

    TollFreeNumberSpan(PromoRequestApprovedActivity promoAct, String tollFreeNumber) {
        activity = promoAct;
        number = tollFreeNumber;
    }

    @Override
    public void onClick(View widget) {
        // ACTION_DIAL only fills in the number in the dialer and places no call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // The number goes into the URI as given, e.g. "tel:" + "1800" gives "tel:1800"; the dialer
        // is started from the activity, so no new-task flag is needed.
        activity.startActivity(callIntent);
    }
}
