/*
 * Reads the stored orientation choice from the default SharedPreferences and requests the matching
 * orientation on the given activity.
 */
package com.belvidor.astroid.tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

/**
 * The screen orientation preference of the general settings: "0" follows the device (default),
 * "1" keeps portrait, "2" keeps landscape.
 */
public class ScreenOrientationManager {

	public static final String PREFERENCE_SCREEN_ORIENTATION = "preferenceScreenOrientation";

	/**
	 * Applies the stored orientation to the activity. Meant for onCreate of the screens and for a
	 * change of the preference.
	 */
	public static void setScreenOrientation(Activity activity) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// The preference is stored as a string and parsed here. A missing value reads as "0", and
		// any number other than 1 or 2, for example 5, falls to the default branch and leaves the
		// orientation free.
		int orientation = Integer.parseInt(sharedPreferences.getString(PREFERENCE_SCREEN_ORIENTATION, "0"));

		switch (orientation) {
		case 1:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}
	}
}
