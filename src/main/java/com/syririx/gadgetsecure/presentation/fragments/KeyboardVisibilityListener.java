/*
 * Hides the rl_detail panel of a CouponRegistrationFragment while the soft keyboard seems to be
 * open and shows it again otherwise. The check runs on every global layout pass of the watched
 * layout.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syririx.gadgetsecure.R;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CouponRegistrationFragment fragment;
    final RelativeLayout rootLayout;

    KeyboardVisibilityListener(CouponRegistrationFragment couponregistrationfragment, RelativeLayout relativelayout) {
        super();
        fragment = couponregistrationfragment;
        rootLayout = relativelayout;
    }

    @Override
    public void onGlobalLayout() {
        // The keyboard counts as open when the root view is taller than the layout by more than a
        // third of the root's height. For example, with a 1800 px root and a 1100 px layout, the
        // gap of 700 exceeds 600, so the panel is hidden.
        if (rootLayout.getRootView().getHeight() - rootLayout.getHeight() > rootLayout.getRootView().getHeight() / 3)
            ((LinearLayout) fragment.rootView.findViewById(R.id.rl_detail)).setVisibility(View.GONE);
        else
            ((LinearLayout) fragment.rootView.findViewById(R.id.rl_detail)).setVisibility(View.VISIBLE);
    }
}
