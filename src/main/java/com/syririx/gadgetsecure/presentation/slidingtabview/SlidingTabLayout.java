/*
 * Builds one bold, upper-case TextView per pager page inside tabStrip, the scroll view's only
 * child. selectedPosition follows the pager through TabPageChangeListener, and dispatchDraw paints
 * the indicator under that tab after the tabs are drawn. A tap moves the pager, and the pager's
 * callback updates the selection. setDistributeEvenly must come before setViewPager; the colorizer
 * may be set at any time.
 */
package com.syririx.gadgetsecure.presentation.slidingtabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal strip of tab titles, one per page of the ViewPager's adapter. The selected tab is
 * underlined in the colour the TabColorizer gives for its position, and tapping a tab selects its
 * page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colour of the indicator drawn under the tab at a position.
     */
    public interface TabColorizer {
        /**
         * Called on every draw with the selected position; the value goes straight to
         * Paint.setColor, so it is a packed colour int.
         */
        int getIndicatorColor(int position);
    }

    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager viewPager;
    private TabColorizer tabColorizer;
    private boolean distributeEvenly;
    /**
     * Index into tabStrip's children; when it points past them, nothing is drawn.
     */
    private int selectedPosition;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the scroll view's width, which lets the
        // weighted tabs of distributeEvenly share that width.
        setFillViewport(true);
        // Truncated to whole pixels: at density 2.0 this is 6 px, and at 1.5 it is 4 px (4.5 cut
        // down).
        indicatorHeight = dpToPx(3);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        // The pager must already have an adapter, because populateTabStrip reads its count and
        // titles; tabs are built only here, so later changes to the adapter do not add or remove
        // tabs.
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new TabPageChangeListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = dpToPx(16);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tabView.setTypeface(Typeface.DEFAULT_BOLD);
            tabView.setAllCaps(true);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(new TabClickListener(i));
            LinearLayout.LayoutParams params;
            if (distributeEvenly) {
                // Width 0 with weight 1 splits the strip equally, e.g. 3 tabs on a 360 px strip
                // get 120 px each; otherwise each tab is as wide as its text plus 16 dp per side.
                params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            } else {
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            tabStrip.addView(tabView, params);
        }
        selectedPosition = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View selectedTab = tabStrip.getChildAt(selectedPosition);
        if (selectedTab == null || tabColorizer == null) {
            return;
        }
        indicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
        int left = tabStrip.getLeft() + selectedTab.getLeft();
        int right = tabStrip.getLeft() + selectedTab.getRight();
        int bottom = tabStrip.getTop() + selectedTab.getBottom();
        // Example: with the strip at left 0 and a selected tab spanning 120 to 240 with bottom 48,
        // an indicator height of 6 gives a rect from (120, 42) to (240, 48).
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private class TabClickListener implements OnClickListener {
        private final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }
    }

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            View selectedTab = tabStrip.getChildAt(position);
            if (selectedTab != null) {
                // Scrolls so the tab's left edge meets the view's left edge; HorizontalScrollView
                // clamps this at the end of the strip.
                smoothScrollTo(selectedTab.getLeft(), 0);
            }
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
