/*
 * Opens the main screen's Moon tab (menu item 7) in Berlin and checks its text, rendered with
 * Robolectric's native graphics, against Meeus-based values computed here. One test checks three
 * days of illuminated fraction, the phase name and the next full moon. The other runs on a 360x640
 * dp screen and checks rise, set and libration for Meeus's example date, and that the rise-set
 * table's rows fit on the page.
 */
package com.belvidor.astroid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screens;
import com.belvidor.astroid.activities.MobileObservatory;
import com.belvidor.astroid.table.TableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Moon tab of the main screen (the PixelBuffer shadow serves the Moon widget's update), text measured as drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoonFragmentTest {

	@Test
	public void showsThePhaseOfTheDateAndTheNextFullMoon() throws Exception {
		MobileObservatory main = Screens.start("Berlin").get();
		Screens.setDate(main, 2025, 9, 1, 20, 0);
		Screens.clickMenuItem(main, 7);
		View page = Screens.page(main);
		AppStart.waitFor(() -> Screens.texts(page).contains("Full moon on"));
		String text = Screens.texts(page);

		// 2025 Sep 1 18h UT and the two days after
		Matcher fraction = Pattern.compile("Illuminated fraction\n([\\d.]+) %\n([\\d.]+) %\n([\\d.]+) %").matcher(text);
		// The text must hold "Illuminated fraction" followed by three percentages on lines of
		// their own, one for each day.
		assertTrue(text, fraction.find());
		for (int day = 0; day < 3; day++) {
			// 2460919.5 is the Julian day of 2025 Sep 1 0h UT. 20:00 Berlin time is 18h UT, and
			// day adds 0, 1 and 2.
			double jd = 2460919.5 + 18 / 24.0 + day;
			// The page shows percent, so the fraction is scaled by 100, with half a percentage
			// point allowed.
			assertEquals(100 * illuminatedFraction(jd), Double.parseDouble(fraction.group(day + 1)), 0.5);
		}
		// The full-moon text is matched only up to "8:0", so any minute from 8:00 to 8:09 passes;
		// 18:09 UT is 20:09 in Berlin.
		assertTrue(text.contains("Waxing gibbous"));
		// published: full moon 2025 Sep 7 18:09 UT
		assertTrue(text.contains("Full moon on Sun, Sep 7, 2025 at 8:0"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void showsRiseSetAndLibrationOfTheDate() throws Exception {
		MobileObservatory main = Screens.start("Berlin").get();
		// Meeus, Astronomical Algorithms, example 53.a: 1992 Apr 12 0h TD
		Screens.setDate(main, 1992, 4, 12, 2, 0);
		// The date is set before the tab opens; 2:00 in Berlin (UTC+2 that April) is 0h UT.
		Screens.clickMenuItem(main, 7);
		View page = Screens.page(main);
		AppStart.waitFor(() -> Screens.texts(page).contains("Full moon on"));
		String text = Screens.texts(page);

		// the Moon for Berlin that day, computed apart (Meeus ch. 15, h0 = 0.7275 pi - 0.5667°, positions of
		// ch. 47): set 3:58, rise 14:10 local time
		Matcher set = Pattern.compile("Set\n(\\d+):(\\d\\d)am").matcher(text);
		assertTrue(text, set.find());
		// The set time in minutes after midnight, 3:58 giving 238, with three minutes allowed
		// either way.
		assertEquals(3 * 60 + 58, 60 * Integer.parseInt(set.group(1)) + Integer.parseInt(set.group(2)), 3);
		Matcher rise = Pattern.compile("Rise\n(\\d+):(\\d\\d)pm").matcher(text);
		assertTrue(text, rise.find());
		// A pm hour gets 12 added, so 2:10pm gives 14 × 60 + 10 = 850.
		assertEquals(14 * 60 + 10, 60 * (12 + Integer.parseInt(rise.group(1))) + Integer.parseInt(rise.group(2)), 3);
		// libration, shown in whole degrees: b = +4.20, l = -1.23
		Matcher libration = Pattern.compile("Libration\n(\\d+)° ([NS])\n(\\d+)° ([EW])").matcher(text);
		assertTrue(text, libration.find());
		// N counts as positive and S as negative. Whole degrees may be 0.5 off the book value, so
		// 4° N passes for +4.20.
		assertEquals(4.20, Integer.parseInt(libration.group(1)) * (libration.group(2).equals("N") ? 1 : -1), 0.5);
		// E counts as positive and W as negative, so 1° W gives -1, against -1.23.
		assertEquals(-1.23, Integer.parseInt(libration.group(3)) * (libration.group(4).equals("E") ? 1 : -1), 0.5);
		// on a 360x640 dp phone the table's rise, transit and set rows show on the opened page, above the
		// events (Robolectric's default screen, 470 dp high, ends 7 px above the set row)
		TableView table = page.findViewById(R.id.tableViewRiseSet);
		// Window coordinates for both page and rows, so they are compared in one frame.
		int[] pageAt = new int[2];
		page.getLocationInWindow(pageAt);
		for (int row = 1; row <= 3; row++) {
			int[] rowAt = new int[2];
			table.trObject[row].getLocationInWindow(rowAt);
			// Each of rows 1 to 3 must end at or above the page's bottom edge.
			assertTrue(row + ": " + rowAt[1], rowAt[1] + table.trObject[row].getHeight() <= pageAt[1] + page.getHeight());
		}
	}

	/** Meeus, Astronomical Algorithms, ch. 48: the Moon's illuminated fraction, low accuracy. */
	private static double illuminatedFraction(double jd) {
		// t is Julian centuries from J2000.0. D, m and mMoon are the Moon's mean elongation and
		// the mean anomalies of the Sun and the Moon, in radians.
		double t = (jd - 2451545.0) / 36525;
		double d = Math.toRadians(297.8501921 + 445267.1114034 * t);
		double m = Math.toRadians(357.5291092 + 35999.0502909 * t);
		double mMoon = Math.toRadians(134.9633964 + 477198.8675055 * t);
		// The phase angle is 180° less the elongation, with the main periodic terms in degrees
		// turned into radians.
		double i = Math.PI - d - Math.toRadians(6.289 * Math.sin(mMoon) - 2.100 * Math.sin(m)
				+ 1.274 * Math.sin(2 * d - mMoon) + 0.658 * Math.sin(2 * d) + 0.214 * Math.sin(2 * mMoon)
				+ 0.110 * Math.sin(d));
		// i = 0 gives 1 (full) and i = π gives 0 (new).
		return (1 + Math.cos(i)) / 2;
	}
}
