/*
 * Stand-in for the crash reporting SDK's entry point (no registry serves it here): with(Context, kit)
 * starts the kit for the app. It collects and reports nothing and leaves the app running as before.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

	/**
	 * Starts the given kit with the app's context. Nothing is installed or sent.
	 */
	public static void with(Context context, Crashlytics kit) {
	}
}
