/*
 * Drives the app's general settings through the same taps a user makes. Setup starts the main
 * screen for Berlin and opens the drop-down menu's settings dialog. It then clicks the general
 * item and builds the Preferences activity from the intent that click started. Each test changes
 * one setting through the list or a dialog and checks the effect on the main screen, on a newly
 * created activity or on the backup file. The helpers clickRow and keepScreenOn are shared by
 * these tests.
 */
package com.belvidor.astroid.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.ListPreference;
import android.text.format.DateFormat;
import android.preference.PreferenceFragment;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.MobileObservatory;
import com.belvidor.astroid.activities.WebLinksActivity;
import com.belvidor.astroid.draw.DropDownMenu;
import com.belvidor.astroid.tools.IOTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The general settings, opened from the settings dialog of the hub's drop-down menu. */
// The place set at the start updates the widgets; the Moon widget draws with OpenGL, which the JVM lacks.
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/**
	 * The main screen behind the settings; tests read its window flags, requested orientation and
	 * clock format after a preference changes.
	 */
	private MobileObservatory main;
	/**
	 * The settings dialog opened in setup; the backup test clicks another of its items, so it must
	 * still be reachable after the general item was clicked.
	 */
	private Dialog settings;
	/**
	 * Built from the very intent the main screen started, not from a new one, so it starts the way
	 * the real tap would start it.
	 */
	private Preferences preferences;

	@Before
	public void openTheGeneralSettings() throws Exception {
		main = new AppStart("Berlin", new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
			}

			@Override
			public void onDialog(Dialog dialog) {
			}
		}).toMainScreen().get();
		DropDownMenu menu = main.findViewById(R.id.dropDownMenu);
		menu.showMainMenu();
		menu.findViewById(R.id.Preferences).performClick();
		AppStart.idle();
		// getLatestDialog returns the most recently shown dialog, so nothing may show another
		// dialog between the menu click and this read.
		settings = ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.menuItemPreferencesGeneral).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Under Robolectric the click only records the start; the target is checked before the
		// activity is built by hand from that recorded intent.
		assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
		preferences = Robolectric.buildActivity(Preferences.class, intent).setup().visible().get();
	}

	@Test
	public void keepScreenOnSwitchedOffClearsTheWindowFlag() {
		// The flag is set before any change, so the default keeps the screen on; one click turns
		// it off on the main screen's own window, not just in storage.
		assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keepScreenOn());
		clickRow("preferenceKeepScreenOn");
		assertEquals(0, keepScreenOn());
	}

	@Test
	public void theScreenOrientationChosenHoldsForTheOpenAndTheNextScreens() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
		ListPreference orientation = (ListPreference) preferences.findPreference("preferenceScreenOrientation");
		clickRow("preferenceScreenOrientation");
		// The entry whose stored value is "1" is looked up by value rather than by fixed position,
		// and the assertions below expect it to give portrait.
		int portrait = orientation.findIndexOfValue("1");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, portrait, portrait);
		AppStart.idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		// A WebLinksActivity created afterwards also asks for portrait, so the choice also applies
		// to screens that start later.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				Robolectric.buildActivity(WebLinksActivity.class).setup().get().getRequestedOrientation());
	}

	@Test
	public void theFirstTabOfTheTabbedSettingsHoldsTheGeneralSettings() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		PreferenceFragment general = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		// Only the presence of one known key is checked, which is enough to show that the fragment
		// in the content area is the general settings.
		assertNotNull(general.findPreference("preferenceKeepScreenOn"));
	}

	@Test
	public void openingTheGeneralSettingsLeavesTheClockFormatAsTheDeviceHasIt() {
		// Runs after setup has opened the general settings, so the app's 24-hour flag must still
		// equal the device setting Robolectric reports.
		assertEquals(DateFormat.is24HourFormat(main), CurrentDate.getInstance(main).is24Hour());
	}

	@Test
	public void backupWithOnlyFavoriteObjectsTickedWritesNoPreferencesFile() {
		// The file a preferences backup would write; it must not exist after a backup that left
		// the preferences unticked.
		File file = new File(IOTools.getPublicFilePath(main), "allpreferences.dat");
		settings.findViewById(R.id.menuItemPreferencesBackupRestore).performClick();
		AppStart.idle();
		Dialog selection = ShadowDialog.getLatestDialog();
		// This local CheckBox hides the field of the same name for the rest of the method.
		CheckBox preferences = selection.findViewById(R.id.checkBoxPreferences);
		CheckBox favorites = selection.findViewById(R.id.checkBoxFavoriteObjects);
		// the boxes start as the backup does: the preferences only
		assertTrue(preferences.isChecked());
		assertFalse(favorites.isChecked() || ((CheckBox) selection.findViewById(R.id.checkBoxLocations)).isChecked());

		// Unticking preferences and ticking favourites leaves favourites as the only selection;
		// the positive button of the next dialog then confirms the backup.
		preferences.performClick();
		favorites.performClick();
		selection.findViewById(R.id.buttonBackupRestore).performClick();
		AppStart.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle();
		assertFalse(file.exists());
	}

	/**
	 * Masks the flags down to the one bit, so the result is FLAG_KEEP_SCREEN_ON when set and 0
	 * when clear.
	 */
	private int keepScreenOn() {
		return main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	}

	/** Taps the row of the setting in the settings list. */
	private void clickRow(String key) {
		ListView list = preferences.getListView();
		// The adapter also holds rows that are not preferences, hence the instanceof check; i is
		// passed as both the position and the row id.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) {
				list.performItemClick(null, i, i);
				AppStart.idle();
				return;
			}
		}
		// A key not present in the list fails the test here instead of letting it go on without a
		// click.
		throw new AssertionError(key + " not in the list");
	}
}
