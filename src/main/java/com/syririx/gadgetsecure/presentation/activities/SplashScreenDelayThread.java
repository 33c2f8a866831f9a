/*
 * Background thread that waits 10 ms and then asks the splash screen to navigate by its state.
 */
package com.syririx.gadgetsecure.presentation.activities;

class SplashScreenDelayThread extends Thread {
	private final SplashScreenActivity activity;

	SplashScreenDelayThread(SplashScreenActivity splashActivity) {
		super();
		this.activity = splashActivity;
	}

	@Override
	public void run() {
		try {
			sleep(10);
		} catch (InterruptedException e) {
			// Because of the finally block, navigateByState still runs when the sleep is
			// interrupted.
			return;
		} finally {
			activity.navigateByState();
		}
	}
}
