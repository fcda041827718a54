/*
 * One Robolectric test opens Jupiter's information page through ActivityStarter and walks its
 * tabs. It first checks the tab keys, the default tab and the ephemeris text, then switches to the
 * satellites, calendar and events tabs in turn. For each it waits until the expected text appears
 * in the current tab's flattened view tree, because these tabs fill after the switch.
 */
package com.belvidor.astroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SolarSystemInformationActivityTest {

	@Test
	public void jupiterPageOpensWithItsTabsFilled() throws Exception {
		MobileObservatory main = new AppStart("Berlin", new AppStart.ScreenListener() {
			@Override
			public void onScreen(Activity activity) {
			}

			@Override
			public void onDialog(Dialog dialog) {
			}
		}).toMainScreen().get();
		// ActivityStarter must route a solar-system object to SolarSystemInformationActivity,
		// which is checked on the intent before the page is built from it.
		ActivityStarter.startActivity(main, CelestialObjectFactory.getCelestialObject(main, "ID10SolarSystem5"));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SolarSystemInformationActivity.class.getName(), intent.getComponent().getClassName());
		SolarSystemInformationActivity jupiter = Robolectric.buildActivity(SolarSystemInformationActivity.class, intent)
				.setup().visible().get();
		AppStart.idle();

		// Compared with an ordered list, so the order of the keys matters as well as the set.
		List<String> tabs = new ArrayList<>(jupiter.tabsFragmentHolder.getSubPageFragments().keySet());
		assertEquals(List.of("EphemerisView", "NaturalSatellites", "JupiterMoonsView", "JupiterMoonsSpiralView",
				"Calendar", "Events", "SkyView", "TopDownView", "WikipediaInformationView"), tabs);
		// The ephemeris tab is shown first, so its description text can be read without switching.
		assertEquals("EphemerisView", jupiter.tabsFragmentHolder.getCurrentTab());
		assertTrue(texts(page(jupiter)).contains("Jupiter is more than twice as massive"));

		jupiter.controller.setCurrentTab("NaturalSatellites");
		// The moon list fills after the switch; waiting for Callisto and then checking all four
		// moons keeps the assertion from reading a half-filled list.
		AppStart.waitFor(() -> texts(page(jupiter)).contains("Callisto"));
		String moons = texts(page(jupiter));
		assertTrue(moons.contains("Io") && moons.contains("Europa") && moons.contains("Ganymede") && moons.contains("Callisto"));

		jupiter.controller.setCurrentTab("Calendar");
		// one row per day of the month of the date shown
		LocalDate first = jupiter.model.getDatePosition().getDateTime().toDateTime().toLocalDate().withDayOfMonth(1);
		// Locale.US keeps the English day and month names; for 2025-09-01 the row text is "Mon,
		// Sep 1, 2025".
		String firstRow = first.toString("EEE, MMM d, yyyy", Locale.US);
		AppStart.waitFor(() -> texts(page(jupiter)).contains(firstRow));
		assertTrue(texts(page(jupiter)), texts(page(jupiter)).contains(firstRow));

		jupiter.controller.setCurrentTab("Events");
		// The events tab must mention Jupiter once it has filled.
		AppStart.waitFor(() -> texts(page(jupiter)).contains("Jupiter"));
		assertTrue(texts(page(jupiter)).contains("Jupiter"));
	}

	/**
	 * View of the tab that is current now; tests switch tabs before reading it.
	 */
	private static View page(SolarSystemInformationActivity activity) {
		return activity.tabsFragmentHolder.getCurrentSubPageFragment().getView();
	}

	/**
	 * Pre-order walk: each TextView adds its text and a newline, then each ViewGroup child adds
	 * its own.
	 */
	private static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}
}
