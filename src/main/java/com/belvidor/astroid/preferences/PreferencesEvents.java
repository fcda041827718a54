/*
 * Shows the events settings as a full-screen activity, building its entries from the
 * preferences_events XML resource at creation.
 */
package com.belvidor.astroid.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.belvidor.astroid.R;

public class PreferencesEvents extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.preferences_events);
	}
}
