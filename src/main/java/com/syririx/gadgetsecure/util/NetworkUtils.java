/*
 * Reports whether the device has an active network. It returns false when the connectivity service
 * or the active network info is missing.
 */
package com.syririx.gadgetsecure.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo == null) {
				return false;
			} else {
				// A network that is still connecting also counts as available, so a request may
				// still fail before the link is up.
				if (networkInfo.isConnectedOrConnecting()) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
}
