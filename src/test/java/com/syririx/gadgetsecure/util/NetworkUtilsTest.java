/*
 * Checks that NetworkUtils.isNetworkAvailable follows the active network of Robolectric's
 * ConnectivityManager.
 */
package com.syririx.gadgetsecure.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkUtilsTest {

	@Test
	public void networkIsAvailableOnlyWhileConnected() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric's connectivity shadow starts with an active network, so this holds before
		// any change.
		assertTrue(NetworkUtils.isNetworkAvailable(context));
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is the offline state, which must be reported as false.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(NetworkUtils.isNetworkAvailable(context));
	}
}
