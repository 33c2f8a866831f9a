/*
 * Delivers the stored state response to UserDetailFragment: stateResponse is read when the task
 * runs, after the indicator is taken down, so the fragment must store it before posting.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import com.syririx.gadgetsecure.util.LoadingIndicator;

class StateResponseTask implements Runnable {

    final UserDetailFragment fragment;

    StateResponseTask(UserDetailFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void run() {
        // Clears hasLoadedStates before handleStateResponse runs, so the handler sees the flag
        // reset.
        fragment.hasLoadedStates = false;
        LoadingIndicator.getInstance().hide();
        fragment.handleStateResponse(fragment.stateResponse);
    }

}
