package com.belvidor.astroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.activities.MobileObservatory;
import com.belvidor.astroid.fragments.TabsFragmentHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void startFromACleanStateCopiesTheDatabasesAsksForALocationAndOpensTheMenu() throws Exception {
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
		assertTrue(ApplicationProvider.getApplicationContext().getDatabasePath("stars_v190.db").length() > 0);

		// the chosen city is the place of the main screen (Berlin: 52°31' N, 13°24' E)
		GeoLocation place = CurrentPosition.getInstance(main).getGeoLocation();
		assertEquals("Berlin", place.getName());
		assertEquals(52.52, place.getLatitudeDeg(), 0.01);
		assertEquals(13.40, place.getLongitudeDeg(), 0.01);
		assertTrue(main.getIntent().getBooleanExtra("IsFirstInstall", false));
		assertEquals("Menu", currentTab(main));
	}

	private static String currentTab(MobileObservatory main) {
		return ((TabsFragmentHolder) main.getSupportFragmentManager().findFragmentById(R.id.tabsFragmentHolder))
				.getCurrentTab();
	}
}
