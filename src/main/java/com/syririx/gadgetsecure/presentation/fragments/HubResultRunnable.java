/*
 * Carries a hub response onto the UI thread: run() passes the stored response to the fragment's
 * populateHub.
 */
package com.syririx.gadgetsecure.presentation.fragments;

class HubResultRunnable implements Runnable {

	final HubFragment fragment;
    final Object response;

    HubResultRunnable(HubFragment fragment, Object response ) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
    	fragment.populateHub(response);
    }
	
}
