/*
 * Holds the response object given at construction, unlike tasks that read a fragment field when
 * run, and passes it untouched to OffersFragment.showOffers.
 */
package com.syririx.gadgetsecure.presentation.fragments;

/**
 * Carries the response captured at event time to showOffers, which returns early if the view no
 * longer exists.
 */
class OffersResultRunnable implements Runnable {
    final OffersFragment fragment;
    final Object response;

    OffersResultRunnable(OffersFragment offersfragment, Object obj) {
        super();
        fragment = offersfragment;
        response = obj;
    }

    @Override
    public void run() {
        fragment.showOffers(response);
    }
}
