/*
 * Moves a notification response onto the UI thread: run() hands the stored response to the
 * fragment's handleResponse, which also hides the loading indicator.
 */
package com.syririx.gadgetsecure.presentation.fragments;

class NotificationResultRunnable implements Runnable {

	final NotificationFragment fragment;
    final Object response;

    NotificationResultRunnable(NotificationFragment fragment, Object response ) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
    	fragment.handleResponse(response);
    }
	
}
