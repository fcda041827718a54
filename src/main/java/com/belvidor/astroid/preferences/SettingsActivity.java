/*
 * Hosts the settings pages as action-bar tabs, one tab per settings fragment. onCreate builds six
 * tabs in a fixed order and gives each a TabListener around a fragment created along with the
 * activity. The selected tab's index is written to the instance-state bundle and reapplied on
 * restore, which relies on onCreate having added the tabs in the same order first.
 */
package com.belvidor.astroid.preferences;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.belvidor.astroid.R;

public class SettingsActivity extends Activity {

	/**
	 * One fragment per tab, created once per activity instance and reused each time its tab is
	 * chosen.
	 */
	private Fragment generalSettingsFragment = new PreferencesFragment();
	private Fragment skyViewFragment = new PreferencesSkyViewFragment();
	private Fragment topDownFragment = new PreferencesTopViewFragment();
	private Fragment eventsFragment = new PreferencesEventsFragment();
	private Fragment objectListFragment = new PreferencesObjectListFragment();
	private Fragment backupRestoreFragment = new PreferencesBackupRestoreFragment();
	
	private ActionBar.Tab generalSettingTab;
	private ActionBar.Tab skyViewTab;
	private ActionBar.Tab topDownTab;
	private ActionBar.Tab eventsTab;
	private ActionBar.Tab objectListTab;
	private ActionBar.Tab backupRestoreTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_layout);
	
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// Tab navigation must be set before tabs are added, or they are not shown as tabs.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		generalSettingTab = actionBar.newTab().setText(R.string.GeneralSettings);
		skyViewTab = actionBar.newTab().setText(R.string.SkyView);
		topDownTab = actionBar.newTab().setText(R.string.SolarSystem);
		eventsTab = actionBar.newTab().setText(R.string.Events);
		objectListTab = actionBar.newTab().setText(R.string.ObjectListSettings);
		backupRestoreTab = actionBar.newTab().setText(R.string.BackupRestore);

		// Each tab gets a listener built around its own fragment; the pairing here decides which
		// page a tab shows.
		generalSettingTab.setTabListener(new TabListener(generalSettingsFragment));
		skyViewTab.setTabListener(new TabListener(skyViewFragment));
		topDownTab.setTabListener(new TabListener(topDownFragment));
		eventsTab.setTabListener(new TabListener(eventsFragment));
		objectListTab.setTabListener(new TabListener(objectListFragment));
		backupRestoreTab.setTabListener(new TabListener(backupRestoreFragment));
		
		// Add order sets each tab's index: general is 0 and backup/restore is 5, the numbers the
		// saved state stores.
		actionBar.addTab(generalSettingTab);
		actionBar.addTab(skyViewTab);
		actionBar.addTab(topDownTab);
		actionBar.addTab(eventsTab);
		actionBar.addTab(objectListTab);
		actionBar.addTab(backupRestoreTab);
	}

    /**
     * Bundle key under which the selected tab index is saved and read back.
     */
    private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore the previously serialized current tab position.
        if (savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
            // The key is present only if onSaveInstanceState ran; e.g. with the events tab
            // selected, 3 is saved and tab 3 is reselected here.
            getActionBar().setSelectedNavigationItem(
                    savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM));
        }
    }

    /**
     * Stores the index of the tab selected at save time, matching the add order in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Serialize the current tab position.
        outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, getActionBar()
                .getSelectedNavigationIndex());
    }
	
}
