/*
 * Moves a search response onto the UI thread: run() gives the stored response to the fragment's
 * applyResponse, which updates the grid and the paging state.
 */
package com.syririx.gadgetsecure.presentation.fragments;

class SearchResultRunnable implements Runnable {

	final SearchFragment fragment;
    final Object response;

    SearchResultRunnable(SearchFragment fragment, Object response ) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
    	fragment.applyResponse(response);
    }
	
}
