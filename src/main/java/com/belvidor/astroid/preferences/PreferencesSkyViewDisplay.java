/*
 * Shows the sky view display settings as an activity, building its entries from the
 * preferences_sky_view_display XML resource at creation.
 */
package com.belvidor.astroid.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.belvidor.astroid.R;

public class PreferencesSkyViewDisplay extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.preferences_sky_view_display);
	}
}
