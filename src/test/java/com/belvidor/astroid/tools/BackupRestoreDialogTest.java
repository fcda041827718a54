/*
 * Round-trips the favourite locations through the location list's backup and restore. The test
 * starts the main screen for Berlin and opens the location list from grid position 17. It records
 * the listed names, makes a backup and clears the favourites. It then restores the backup and
 * expects the same names in the same order. Each step opens a dialog, and the button helper always
 * presses a button of the most recent one.
 */
package com.belvidor.astroid.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.activities.LocationListActivity;
import com.belvidor.astroid.activities.MobileObservatory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Backup and restore of the favourite locations from the location list's menu. */
// The place set at the start updates the widgets; the Moon widget draws with OpenGL, which the JVM lacks.
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreDialogTest {

	@Test
	public void restoringTheBackupBringsBackTheClearedLocations() throws Exception {
		MobileObservatory main = new AppStart("Berlin", new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
			}

			@Override
			public void onDialog(Dialog dialog) {
			}
		}).toMainScreen().get();
		((GridView) main.findViewById(R.id.GridView01)).performItemClick(null, 17, 17);
		AppStart.idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		LocationListActivity list = Robolectric.buildActivity(LocationListActivity.class, intent).setup().visible().get();
		// The names before any change; they are compared in full, order included, after the
		// restore.
		List<String> saved = names(list);
		assertTrue(saved.contains("Berlin"));

		shadowOf(list).clickMenuItem(R.id.backupRestore);
		// On this dialog the positive button is the backup choice and the negative one the restore
		// choice.
		button(AlertDialog.BUTTON_POSITIVE); // Backup
		shadowOf(list).clickMenuItem(R.id.clearFavorites);
		button(AlertDialog.BUTTON_POSITIVE);
		// Berlin was listed before, so its absence here shows the clear really emptied the
		// favourites that the backup holds.
		assertTrue(!names(list).contains("Berlin"));

		shadowOf(list).clickMenuItem(R.id.backupRestore);
		button(AlertDialog.BUTTON_NEGATIVE); // Restore
		// Restoring asks for confirmation in a second dialog, whose positive button confirms.
		button(AlertDialog.BUTTON_POSITIVE); // Yes
		assertEquals(saved, names(list));
	}

	/**
	 * Presses a button of whichever dialog was shown last, so each call must come after the dialog
	 * it means has opened.
	 */
	private static void button(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		AppStart.idle();
	}

	private static List<String> names(LocationListActivity activity) {
		ListView listView = activity.findViewById(R.id.listView);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Every item of this list is cast to GeoLocation; a row of any other type would throw
			// here.
			names.add(((GeoLocation) listView.getAdapter().getItem(i)).getName());
		}
		return names;
	}
}
