/*
 * Carries a failed Result, captured when the runnable is built, into FlowCheckActivity.showError
 * when it runs on the thread it is posted to.
 */
package com.syririx.gadgetsecure.presentation.activities;

import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.util.LoadingIndicator;

class FlowCheckErrorRunnable implements Runnable {
	private final FlowCheckActivity activity;
	private final Result response;

	FlowCheckErrorRunnable(FlowCheckActivity act, Result result) {
		activity = act;
		response = result;
	}

	@Override
	public void run() {
		// Error path: the loading indicator is always dismissed before showError runs.
		LoadingIndicator.getInstance().dismiss();
		activity.showError(response, 0);
	}
}
