package com.belvidor.astroid.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.belvidor.astroid.R;

// Stand-in: written from its caller (draw/PreferencesDialog, entry "General settings") and the
// pattern of PreferencesSkyView; the original file is missing.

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
