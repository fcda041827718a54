/*
 * Asks the system ConnectivityManager for the active network and reports whether it is connected
 * or connecting; when there is no active network the result is false.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity test made before a download.
 */
public class CheckInternet {

	/** True if a network connection is up (or being established). */
	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
}
