/*
 * Fills the fragment with the entries from preferences_general when it is created. super.onCreate
 * must run first, so that the fragment's preference manager exists.
 */
package com.belvidor.astroid.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.belvidor.astroid.R;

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
