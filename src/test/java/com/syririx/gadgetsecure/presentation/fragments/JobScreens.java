/*
 * A test helper with one static method. close removes the fragment in the content frame at once,
 * and does nothing for a null screen or an empty frame.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.app.Activity;
import android.app.Fragment;

import com.syririx.gadgetsecure.R;

/** Removes a test's screen fragment, so that it leaves the event channels as on a real close. */
final class JobScreens {

	private JobScreens() {
	}

	static void close(Activity screen) {
		Fragment fragment = screen == null ? null : screen.getFragmentManager().findFragmentById(R.id.fl_content_frame);
		if (fragment != null) {
			screen.getFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
		}
	}
}
