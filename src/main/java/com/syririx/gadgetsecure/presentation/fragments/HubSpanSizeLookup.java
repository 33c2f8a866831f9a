package com.syririx.gadgetsecure.presentation.fragments;

class HubSpanSizeLookup extends android.support.v7.widget.GridLayoutManager.SpanSizeLookup {
	
	final HubFragment fragment;
    HubSpanSizeLookup(HubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // Header positions take layoutManager.getSpanCount() spans; every other item takes one.
        return fragment.adapter.isHeader(position) ? fragment.layoutManager.getSpanCount() : 1;
    }
}
