/*
 * Backup and restore settings page shown as a fragment, whose entries are built from the
 * preferences_backup_restore XML resource when it is created.
 */
package com.belvidor.astroid.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.belvidor.astroid.R;

public class PreferencesBackupRestoreFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.preferences_backup_restore);
	}
	
}
