package com.syririx.gadgetsecure.presentation.fragments;

class HubSpanSizeLookup extends android.support.v7.widget.x.c {
	
	final HubFragment fragment;
    HubSpanSizeLookup(HubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int a(int position) {
        // Header positions take layoutManager.b() spans; every other item takes one.
        return fragment.adapter.isHeader(position) ? fragment.layoutManager.b() : 1;
    }
}
