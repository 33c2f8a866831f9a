/*
 * Sets RecyclerView item offsets from two pixel values fixed at construction; getItemOffsets is
 * asked for each item on every layout, so every item gets the same sides and bottom.
 */
package com.syririx.gadgetsecure.presentation;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid spacing: the first argument pads left, right and the top of the item at adapter position 0;
 * the second pads every bottom. With (10, 20): sides 10, bottom 20.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int sideSpacing;
    private int bottomSpacing;

    public GridSpacingDecoration(int sideSpacing, int bottomSpacing) {
        this.sideSpacing = sideSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = sideSpacing;
        outRect.right = sideSpacing;

        outRect.bottom = bottomSpacing;

        // Side by side in a grid, two items sit 10 + 10 = 20 apart with (10, 20); a view being
        // removed reports NO_POSITION (-1), which never matches 0.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = sideSpacing;
        }
    }
}
