/*
 * Shows the sky view quick popup settings as an activity, building entries from the
 * preferences_sky_view_quick_popup XML resource at creation.
 */
package com.belvidor.astroid.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.belvidor.astroid.R;

public class PreferencesQuickPopup extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.preferences_sky_view_quick_popup);
	}
}
