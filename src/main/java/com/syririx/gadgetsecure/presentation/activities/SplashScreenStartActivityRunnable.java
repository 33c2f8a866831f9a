/*
 * Starts the given intent from the splash screen and then finishes the splash screen, so back
 * navigation does not return to it.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.content.Intent;

class SplashScreenStartActivityRunnable implements Runnable {
	private final SplashScreenActivity activity;
	private final Intent intent;

	SplashScreenStartActivityRunnable(SplashScreenActivity act, Intent parameter) {
		activity = act;
		intent = parameter;
	}

	@Override
	public void run() {
		activity.startActivity(intent);
		activity.finish();
	}
}
