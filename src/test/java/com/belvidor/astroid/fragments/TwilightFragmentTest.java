/*
 * Opens the main screen's Twilight tab (menu item 8) in Berlin on 2025 Sep 1. It checks the blue
 * and golden hours and that the twilight table is laid out whole. It also checks each twilight's
 * morning and evening times against sunAtAltitude at -18°, -12° and -6°. The page shows Berlin
 * local times in 12-hour form; hours turns them into decimal hours, and the 2-hour offset puts the
 * computed UT on the same clock.
 */
package com.belvidor.astroid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screens;
import com.belvidor.astroid.activities.MobileObservatory;
import com.belvidor.astroid.table.TableView;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Twilight tab of the main screen (the PixelBuffer shadow serves the Moon widget's update). */
@RunWith(RobolectricTestRunner.class)
public class TwilightFragmentTest {

	@Test
	public void showsAstronomicalNauticalAndCivilTwilightForThePlaceAndDate() throws Exception {
		MobileObservatory main = Screens.start("Berlin").get();
		Screens.setDate(main, 2025, 9, 1, 20, 0);
		Screens.clickMenuItem(main, 8);
		View page = Screens.page(main);
		AppStart.waitFor(() -> Screens.texts(page).contains("Astronomical\n"));
		String text = Screens.texts(page);
		assertTrue(text, text.contains("BLUE HOUR") && text.contains("GOLDEN HOUR"));
		// the twilight table shows whole below the diagram and the two hours: the page scrolls to it
		TableView table = page.findViewById(R.id.tableView);
		// The table must have a height, and be at least as tall as its first row.
		assertTrue(table.getHeight() > 0 && table.getHeight() >= table.getChildAt(0).getHeight());

		GeoLocation place = Screens.model(main).getDatePosition().getGeoLocation();
		LocalDate date = new LocalDate(2025, 9, 1);
		double offset = 2; // CEST
		// first row after each name: the morning one, then the evening one
		String[] names = { "Astronomical", "Nautical", "Civil" };
		double[] altitudes = { -18, -12, -6 };
		for (int i = 0; i < names.length; i++) {
			// Latitude and east longitude come from the model's place, so the check follows
			// whatever Berlin coordinates the app holds.
			double[] times = sunAtAltitude(date, place.getLatitudeDeg(), place.getLongitudeDeg(), altitudes[i]);
			Matcher row = Pattern.compile(names[i] + "\n(\\d+):(\\d+)(am|pm)").matcher(text);
			// The first match after the name is the morning time; the second find continues after
			// it for the evening time.
			assertTrue(row.find());
			// Three minutes either way, given in hours.
			assertEquals(names[i], times[0] + offset, hours(row), 3 / 60.0);
			assertTrue(row.find());
			assertEquals(names[i], times[1] + offset, hours(row), 3 / 60.0);
		}
	}

	private static double hours(Matcher time) {
		// 12 o'clock maps to 0 before pm adds 12, so 12:30am gives 0.5 and 12:30pm gives 12.5.
		return Integer.parseInt(time.group(1)) % 12 + (time.group(3).equals("pm") ? 12 : 0)
				+ Integer.parseInt(time.group(2)) / 60.0;
	}

	/**
	 * Times in hours UT when the Sun's centre is at the given altitude in the morning and the
	 * evening, by the sunrise equation with the Astronomical Almanac's low-precision solar
	 * formulae (about a minute).
	 */
	private static double[] sunAtAltitude(LocalDate date, double latitude, double longitudeEast, double altitude) {
		// 2025 Sep 1 0h UT is JD 2460919.5; less 2451545.0, plus 0.5, that gives n = 9375, a whole
		// day count from J2000.0 at noon.
		double n = date.toDateTimeAtStartOfDay(org.joda.time.DateTimeZone.UTC).getMillis() / 86400000.0 + 2440587.5
				- 2451545.0 + 0.5;
		double[] times = new double[2];
		for (int side = 0; side < 2; side++) {
			// the Sun's declination at the time sought, found by repeating
			double hourAngle = 0;
			// Three rounds, each using the previous round's hour angle to move the Sun's place to
			// the event's time; the first round starts at local noon.
			for (int i = 0; i < 3; i++) {
				// jStar is the day count at the event, shifted west by the longitude, then back by
				// the hour angle for the morning or on for the evening.
				double jStar = n - longitudeEast / 360 + (side == 0 ? -hourAngle : hourAngle) / 360;
				double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360);
				double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
				// lambda is the Sun's ecliptic longitude, from the mean anomaly, the equation of
				// centre and 102.9372° for the perihelion.
				double lambda = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
				// transit is local solar noon in days from J2000.0, with the equation-of-time
				// terms.
				double transit = n - longitudeEast / 360 + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
				double sinDec = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
				double cosDec = Math.cos(Math.asin(sinDec));
				double phi = Math.toRadians(latitude);
				// The hour angle for the altitude. Math.acos gives NaN when the Sun never reaches
				// that altitude, and the times are then NaN too.
				hourAngle = Math.toDegrees(Math.acos(
						(Math.sin(Math.toRadians(altitude)) - Math.sin(phi) * sinDec) / (Math.cos(phi) * cosDec)));
				// Hours UT after 0h of the date. A transit at n, which is noon UT, gives 12 h, and
				// a 100° hour angle then puts the morning at 12 - 6.67 = 5.33 h.
				times[side] = (transit - (n - 0.5)) * 24 + (side == 0 ? -hourAngle : hourAngle) / 15;
			}
		}
		return times;
	}
}
