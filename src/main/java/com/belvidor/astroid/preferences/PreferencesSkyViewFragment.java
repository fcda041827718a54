/*
 * Shows the sky view settings as a fragment, building its entries from the preferences_sky_view
 * XML resource when it is created.
 */
package com.belvidor.astroid.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.belvidor.astroid.R;

public class PreferencesSkyViewFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.preferences_sky_view);
	}
	
}
