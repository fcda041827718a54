package com.belvidor.astroid.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.belvidor.astroid.R;

// Stand-in: written from its caller (SettingsActivity, first tab) and the pattern of the other
// Preferences*Fragment classes; the original file is missing.

/**
 * General tab in SettingsActivity. It uses the same XML as the Preferences activity.
 */
public class PreferencesFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.preferences_general);
	}
	
}
