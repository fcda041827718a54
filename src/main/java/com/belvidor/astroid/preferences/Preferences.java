/*
 * When the activity is created, it fills itself with the preference entries from
 * preferences_general, which the framework then shows and stores.
 */
package com.belvidor.astroid.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.belvidor.astroid.R;

/**
 * Stand-alone general settings. PreferencesFragment loads the same XML.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.preferences_general);
	}
}
