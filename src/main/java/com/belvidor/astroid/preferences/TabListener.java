/*
 * Swaps one settings fragment into the activity's content view when its tab is selected and
 * removes it when another tab is chosen. The ActionBar supplies and commits each transaction.
 */
package com.belvidor.astroid.preferences;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Shows the fragment of one ActionBar tab of SettingsActivity in the content area of the
 * activity while the tab is selected.
 */
public class TabListener implements ActionBar.TabListener {

	private Fragment fragment;

	public TabListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.replace(android.R.id.content, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(fragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The fragment of the tab is shown already.
	}
}
