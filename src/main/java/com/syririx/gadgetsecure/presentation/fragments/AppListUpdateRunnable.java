/*
 * Carries an event payload so AppListFragment.handleEvent can run handleResponse with it on the UI
 * thread.
 */
package com.syririx.gadgetsecure.presentation.fragments;

class AppListUpdateRunnable implements Runnable {
    final Object data;
    final AppListFragment owner;

    AppListUpdateRunnable(AppListFragment fragment, Object obj) {
        owner = fragment;
        data = obj;
    }

    @Override
    public void run() {
        owner.handleResponse(data);
    }
}
