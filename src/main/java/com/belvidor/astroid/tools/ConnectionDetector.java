/*
 * Asks the system ConnectivityManager for the active network and reports whether it is connected
 * or about to be.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectionDetector {

	/**
	 * True when a network is connected, or is connecting. This needs the permission
	 * ACCESS_NETWORK_STATE.
	 */
	public static boolean isConnectedToInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline. A network that is still
		// connecting already counts as online.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
}
