/*
 * Checks "Restore default settings" from the settings dialog. The test stores non-default values
 * for the start page and the 24-hour clock. It then opens the settings dialog and confirms the
 * reset. It expects both values back at their defaults and a MagicAppRestart to be started.
 */
package com.belvidor.astroid.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.MagicAppRestart;
import com.belvidor.astroid.activities.MobileObservatory;
import com.belvidor.astroid.draw.DropDownMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** "Restore default settings" of the settings dialog. */
// The place set at the start updates the widgets; the Moon widget draws with OpenGL, which the JVM lacks.
@RunWith(RobolectricTestRunner.class)
public class RestoreDefaultSettingsDialogTest {

	@Test
	public void confirmingResetsChangedSettingsAndRestartsTheApp() throws Exception {
		MobileObservatory main = new AppStart("Berlin", new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
			}

			@Override
			public void onDialog(Dialog dialog) {
			}
		}).toMainScreen().get();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
		// commit writes synchronously, so the changed values are stored before the dialog is
		// opened.
		preferences.edit().putString(PreferencesIO.PREFERENCE_START_PAGE, "Sun").putBoolean("preference24Hour", false).commit();

		DropDownMenu menu = main.findViewById(R.id.dropDownMenu);
		menu.showMainMenu();
		menu.findViewById(R.id.Preferences).performClick();
		AppStart.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.menuItemPreferencesRestoreDefaultSettings).performClick();
		AppStart.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle();

		// The null fallback means a start page that was only removed, not reset to "Menu", fails
		// this check.
		assertEquals("Menu", preferences.getString(PreferencesIO.PREFERENCE_START_PAGE, null));
		// With false as the fallback, this passes only when true is stored again; a key that was
		// merely removed would read false.
		assertTrue(preferences.getBoolean("preference24Hour", false));
		// The restart is only recorded by Robolectric, so its target class is compared instead of
		// a new screen being awaited.
		assertEquals(MagicAppRestart.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
