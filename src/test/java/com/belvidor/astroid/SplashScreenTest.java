/*
 * Checks what happens from SplashScreen onward. The first test follows a clean start through
 * AppStart, recording each activity's class name, then checks the order of screens, the copied
 * star database, the stored Berlin place, the first-install flag and the Menu tab. The second runs
 * AppStart once so a place is stored, then launches SplashScreen alone and expects it to go
 * straight to MobileObservatory and finish. The third gives SplashScreen both storage-permission
 * answers by calling onRequestPermissionsResult directly.
 */
package com.belvidor.astroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.activities.LocationListActivity;
import com.belvidor.astroid.activities.MobileObservatory;
import com.belvidor.astroid.fragments.TabsFragmentHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void startFromACleanStateCopiesTheDatabasesAsksForALocationAndOpensTheMenu() throws Exception {
		// Filled in the order the screens appear, so the first two entries show the start order.
		List<String> screens = new ArrayList<>();
		MobileObservatory main = new AppStart("Berlin", new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
				screens.add(activity.getClass().getSimpleName());
			}

			@Override
			public void onDialog(Dialog dialog) {
			}
		}).toMainScreen().get();

		assertEquals("SplashScreen", screens.get(0));
		assertEquals("LocationListActivity", screens.get(1));
		assertTrue(screens.contains("CitiesSearchActivity"));
		// File.length() is 0 for a missing file, so this passes only when the database was written
		// with content.
		assertTrue(ApplicationProvider.getApplicationContext().getDatabasePath("stars_v190.db").length() > 0);

		// the chosen city is the place of the main screen (Berlin: 52°31' N, 13°24' E)
		GeoLocation place = CurrentPosition.getInstance(main).getGeoLocation();
		assertEquals("Berlin", place.getName());
		assertEquals(52.52, place.getLatitudeDeg(), 0.01);
		assertEquals(13.40, place.getLongitudeDeg(), 0.01);
		// The default of false makes a missing extra fail as well as a false one.
		assertTrue(main.getIntent().getBooleanExtra("IsFirstInstall", false));
		assertEquals("Menu", currentTab(main));
	}

	@Test
	public void secondStartWithAStoredLocationGoesStraightToTheMenu() throws Exception {
		// The first run leaves a stored place, so the SplashScreen built next finds it.
		new AppStart("Berlin", QUIET).toMainScreen();

		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The next activity may be started after the looper runs, so the test waits for it before
		// reading it.
		AppStart.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MobileObservatory.class.getName(), next.getComponent().getClassName());
		// The default of true makes a missing extra fail as well as a true one.
		assertFalse(next.getBooleanExtra("IsFirstInstall", true));
		// The default of 0 makes a missing extra fail.
		assertEquals(200, next.getIntExtra("LastVersion", 0));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void deniedStoragePermissionIsExplainedOrSentToTheSettings() {
		String[] storage = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		int[] denied = { PackageManager.PERMISSION_DENIED };

		// denied once, may be asked again: explanation; OK asks again and, granted, goes on
		AppStart.freshProcess();
		// Built in a fresh process state, so the splash has no storage permission and asks for it.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(storage[0], shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
		// A rationale flag of true is what Android reports after a first denial, when the app may
		// still ask again.
		shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
		// Called directly in place of the user's answer, with the splash's own request code.
		splash.onRequestPermissionsResult(SplashScreen.PERMISSION_ALL, storage, denied);
		AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.ExplainPermissionsFilesystem), shadowOf(explanation).getMessage().toString());
		// Granted before OK is tapped, so the repeated request succeeds and the splash goes on to
		// the location list.
		shadowOf(splash.getApplication()).grantPermissions(storage);
		explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Started intents without a component are passed over until the activity the splash goes
		// on to.
		while (next.getComponent() == null) {
			next = shadowOf(splash).getNextStartedActivity(); // the permission request
		}
		assertEquals(LocationListActivity.class.getName(), next.getComponent().getClassName());

		// denied for good: only the settings can grant it
		shadowOf(splash.getApplication()).denyPermissions(storage);
		// A new splash, now with the permission denied again.
		splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// A rationale flag of false after a denial is how "don't ask again" shows, so the settings
		// dialog is expected.
		shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
		splash.onRequestPermissionsResult(SplashScreen.PERMISSION_ALL, storage, denied);
		AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.UserCheckedPermissionDoNotShowAgain), shadowOf(settings).getMessage().toString());
		settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle();
		// OK opens the app settings and the splash finishes.
		assertEquals(android.provider.Settings.ACTION_APPLICATION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());
	}

	/**
	 * A listener that ignores every screen and dialog, for runs whose screens are not checked.
	 */
	private static final AppStart.ScreenListener QUIET = new AppStart.ScreenListener() {
		@Override
		public void onScreen(Activity activity) {
		}

		@Override
		public void onDialog(Dialog dialog) {
		}
	};

	private static String currentTab(MobileObservatory main) {
		// Found through the fragment manager by its container id, not by reflection.
		return ((TabsFragmentHolder) main.getSupportFragmentManager().findFragmentById(R.id.tabsFragmentHolder))
				.getCurrentTab();
	}
}
