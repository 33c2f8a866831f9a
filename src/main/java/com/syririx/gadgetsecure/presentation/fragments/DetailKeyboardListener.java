/*
 * Layout listener for a UserDetailFragment: on each layout pass it compares the root layout's
 * height with its root view and toggles the fragment's ll_detail_orange bar, reading
 * fragment.rootView every time.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syririx.gadgetsecure.R;

class DetailKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {


    final UserDetailFragment fragment;
    final RelativeLayout rootLayout;

    DetailKeyboardListener(UserDetailFragment aFragment, RelativeLayout aRootLayout) {
        fragment = aFragment;
        rootLayout = aRootLayout;
    }

    // Hides the orange detail bar while the soft keyboard takes up the screen
    @Override
    public void onGlobalLayout(){
        int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
        // Integer division: a 1800 px root view with a 1000 px layout differs by 800, which
        // exceeds 600, so the bar is hidden.
        if (heightDiff > rootLayout.getRootView().getHeight()/3) {
            ((LinearLayout) fragment.rootView.findViewById(R.id.ll_detail_orange)).setVisibility(View.GONE);
        } else
            ((LinearLayout) fragment.rootView.findViewById(R.id.ll_detail_orange)).setVisibility(View.VISIBLE);
    }

}
