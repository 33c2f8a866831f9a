/*
 * Requests further search pages as the grid scrolls: onLoadMore shows the loading row and asks for
 * 15 more results at the fragment's current offset, with the same query and version code. It does
 * nothing once offset equals totalCount; applyResponse later hides the row and advances the page
 * counter.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import com.syririx.gadgetsecure.presentation.adapters.EndlessScrollListener;

class SearchScrollListener extends EndlessScrollListener {
	
	final SearchFragment fragment;
    SearchScrollListener(SearchFragment fragment, android.support.v7.widget.GridLayoutManager lm) {
		super(lm);
		this.fragment = fragment;
	}
	
	@Override
    public void onLoadMore() {
		if (fragment.offset != fragment.totalCount ){
			fragment.setLoading(false);
			int versionCode = fragment.category != null ? fragment.category.getVersionCode() : 0;
			fragment.searchService.searchApps(fragment.searchQuery, versionCode, fragment.offset, 15);
		}	
    }
}
