/*
 * Lets a GridLayoutManager give header rows the full width and every other item one column, asking
 * the adapter each time a position is measured.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.support.v7.widget.GridLayoutManager;

import com.syririx.gadgetsecure.presentation.adapters.OffersAdapter;

/**
 * Asks OffersAdapter whether a position is a header. The layout manager is kept so the span count
 * is read at lookup time.
 */
class OffersSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final OffersFragment fragment;
    final OffersAdapter adapter;
    final GridLayoutManager layoutManager;

    OffersSpanSizeLookup(OffersFragment fragment, OffersAdapter adapter, GridLayoutManager layoutManager) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    // Header rows take the full width of the grid
    @Override
    public int getSpanSize(int position) {
        if (adapter.isHeader(position)) {
            // Example: with a span count of 3, a header takes 3 spans and so fills its own row,
            // while the other items take 1 each, three to a row.
            return layoutManager.getSpanCount();
        }
        return 1;
    }

}
