/*
 * Overrides measuring only: it takes the width its parent offers, sets the height to half of it,
 * and measures the children at exactly that size.
 */
package com.syririx.gadgetsecure.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height follows its width at a fixed 2:1 ratio, so banners keep their shape
 * on every screen width.
 */
public class FixedAspectRatioRelativeLayout extends RelativeLayout {

    private static final int ASPECT_WIDTH = 2;
    private static final int ASPECT_HEIGHT = 1;

    public FixedAspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public FixedAspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is used, and the parent's height spec is ignored.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Integer division rounds down, so a width of 1080 gives 540 and a width of 1081 also
        // gives 540.
        int height = width * ASPECT_HEIGHT / ASPECT_WIDTH;
        // Forcing both specs to EXACTLY makes the children lay out inside this fixed box.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
