/*
 * Opens the Saturn page from the main menu (item 14) in Berlin and checks the five moon places
 * MoonDraw holds against Meeus's example 46.a. Setting 2:00 local on 1999 Sep 18 gives 0h UT,
 * since Berlin keeps UTC+2 in September. The date is set only after the page has idled.
 */
package com.belvidor.astroid.ephemerisview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.Screens;
import com.belvidor.astroid.activities.MobileObservatory;
import com.belvidor.astroid.activities.SolarSystemInformationActivity;
import com.belvidor.astroid.astronomy.MoonPositions;
import com.belvidor.astroid.draw.MoonDraw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Saturn's moons, reached from the main menu (the PixelBuffer shadow serves the Moon widget's update). */
@RunWith(RobolectricTestRunner.class)
public class SaturnMoonsViewTest {

	@Test
	public void moonsStandAsPublished() throws Exception {
		MobileObservatory main = Screens.start("Berlin").get();
		Screens.clickMenuItem(main, 14);
		Intent intent = shadowOf(main).getNextStartedActivity();
		SolarSystemInformationActivity saturn = Robolectric.buildActivity(SolarSystemInformationActivity.class, intent)
				.setup().visible().get();
		AppStart.idle();
		// The page must open on the tab named JupiterMoonsView, even for Saturn.
		assertEquals("JupiterMoonsView", Screens.tab(saturn));
		// Meeus, Astronomical Algorithms (2nd ed.), example 46.a: JDE 2451439.50074 (1999 Sep 18 0h UT),
		// X, Y in Saturn radii of Enceladus, Tethys, Dione, Rhea, Titan. The app takes Saturn's place
		// for the equinox of the date where Meeus precesses it to B1950.0; that turns the view by
		// about 0.7 degrees in 1999 and moves Titan by up to 0.18 radii.
		Screens.setDate(saturn, 1999, 9, 18, 2, 0);
		MoonDraw draw = (MoonDraw) Screens.first(Screens.page(saturn), v -> v instanceof MoonDraw);
		// Each row is X then Y for one moon, in the order the comment above names; entries 0 to 4
		// of coordXYZ must come in that same order.
		double[][] book = { { 3.823, 0.318 }, { 4.027, -1.061 }, { -5.365, -1.148 }, { -0.972, -3.136 },
				{ 14.568, 4.738 } };
		for (int i = 0; i < 5; i++) {
			// 0.2 radii covers the up to 0.18 radii by which the turned view moves Titan.
			assertEquals("moon " + i + " X", book[i][0], positions(draw).coordXYZ.get(i).x, 0.2);
			assertEquals("moon " + i + " Y", book[i][1], positions(draw).coordXYZ.get(i).y, 0.2);
		}
	}

	/**
	 * The same reflective read as in the Jupiter test; it depends on MoonDraw keeping a field of
	 * exactly this name and type.
	 */
	private static MoonPositions positions(MoonDraw draw) throws ReflectiveOperationException {
		java.lang.reflect.Field field = MoonDraw.class.getDeclaredField("moonPositions");
		field.setAccessible(true);
		return (MoonPositions) field.get(draw);
	}
}
