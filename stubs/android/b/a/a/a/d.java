/*
 * Stand-in for the crash reporting SDK's entry point (no registry serves it here): a(Context, kit)
 * starts the kit for the app. It collects and reports nothing and leaves the app running as before.
 */
package b.a.a.a;

import android.content.Context;

public class d {

	/**
	 * Starts the given kit with the app's context. Nothing is installed or sent.
	 */
	public static void a(Context context, com.a.a.a_2 kit) {
	}
}
