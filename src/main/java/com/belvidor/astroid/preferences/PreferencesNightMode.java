/*
 * Shows the night mode settings as an activity, building its entries from the
 * preferences_night_mode XML resource at creation.
 */
package com.belvidor.astroid.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.belvidor.astroid.R;

public class PreferencesNightMode extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_night_mode);
	}
	
}
