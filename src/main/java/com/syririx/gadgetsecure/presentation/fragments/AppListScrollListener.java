/*
 * Loads further pages as the grid scrolls: when the base listener calls onLoadMore, it shows the
 * fragment's inline loading view and requests 15 more apps from the current offset, unless offset
 * has reached totalCount.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.support.v7.widget.GridLayoutManager;

import com.syririx.gadgetsecure.presentation.adapters.EndlessScrollListener;

class AppListScrollListener extends EndlessScrollListener {
    final AppListFragment owner;

    AppListScrollListener(AppListFragment fragment, GridLayoutManager layoutManager) {
        super(layoutManager);
        owner = fragment;
    }

    @Override
    public void onLoadMore() {
        if (owner.offset != owner.totalCount) {
            owner.setLoadingVisible(false);
            owner.appLoader.requestCategoryApps(owner.categoryInfo.getVersionCode(), owner.offset, 15);
        }
    }
}
