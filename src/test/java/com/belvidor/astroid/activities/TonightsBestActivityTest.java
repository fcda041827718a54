/*
 * Opens Tonight's best from the main menu of a started app and checks two of its date buttons
 * against astronomy worked out in the test. After +1 day the screen must stand at the next
 * evening's dusk, the moment the Sun's centre reaches -15 degrees, which sunSetsTo recomputes.
 * After Now it must show today's date at a place where no such dusk comes. The Joda clock is fixed
 * only around the Now click and is reset in a finally block, so later tests see real time.
 */
package com.belvidor.astroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screens;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tonight's best, reached from the main menu (the PixelBuffer shadow serves the Moon widget's update). */
@RunWith(RobolectricTestRunner.class)
public class TonightsBestActivityTest {

	@Test
	public void nextDayMovesToItsDarknessAndListsTheObjectsUpThen() throws Exception {
		MobileObservatory main = Screens.start("Berlin").get();
		Screens.clickMenuItem(main, 12);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TonightsBestActivity.class.getName(), intent.getComponent().getClassName());
		TonightsBestActivity best = Robolectric.buildActivity(TonightsBestActivity.class, intent).setup().visible().get();
		Screens.setDate(best, 2025, 9, 1, 12, 0);

		// +1 day goes to the evening when the Sun reaches -15°
		best.findViewById(R.id.Buttonp1d).performClick();
		AppStart.idle();
		GeoLocation place = Screens.model(best).getDatePosition().getGeoLocation();
		// The place comes from the screen's own model, so the expected dusk uses the same latitude
		// and longitude as the app.
		double dusk = sunSetsTo(-15, 2025, 9, 2, place.getLatitudeDeg(), place.getLongitudeDeg());
		long millis = Screens.model(best).getDatePosition().getTimeInMillis();
		// Midnight UT of 2 September plus the dusk in hours times 3,600,000 ms gives the expected
		// instant; the delta of 180000 ms allows three minutes.
		assertEquals(new DateTime(2025, 9, 2, 0, 0, DateTimeZone.UTC).getMillis() + dusk * 3600000, millis, 180000);

		View page = Screens.page(best);
		// The list fills in the background, so the test waits until Saturn shows before reading
		// all texts.
		AppStart.waitFor(() -> Screens.texts(page).contains("Saturn"));
		String list = Screens.texts(page);
		// at about 21:45 CEST the Moon (risen 17:49) and Saturn (risen 20:30) are up; the Sun is not listed
		assertTrue(list, list.contains("Moon\n") && list.contains("Saturn\nPlanet"));
		assertFalse(list.contains("Sun\n"));
	}

	@Test
	public void nowUnderTheMidnightSunShowsTheCurrentDate() throws Exception {
		MobileObservatory main = Screens.start("Murmansk").get();
		Screens.clickMenuItem(main, 12);
		TonightsBestActivity best = Robolectric.buildActivity(TonightsBestActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().visible().get();
		Screens.setDate(best, 2025, 12, 1, 12, 0);

		// in Murmansk the Sun stays above -6° on a June night
		DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 21, 12, 0, DateTimeZone.forID("Europe/Moscow")).getMillis());
		try {
			best.findViewById(R.id.ButtonNow).performClick();
			AppStart.idle();
		} finally {
			DateTimeUtils.setCurrentMillisSystem();
		}
		String title = ((TextView) best.findViewById(R.id.TextViewTitleDate)).getText().toString();
		assertTrue(title, title.contains("Jun 21, 2026"));
	}

	/**
	 * Hours UT at which the Sun's centre sinks to the altitude in the evening, by the sunrise
	 * equation with the Astronomical Almanac's low-precision solar formulae (about a minute).
	 */
	private static double sunSetsTo(double altitude, int year, int month, int day, double latitude, double longitudeEast) {
		// Milliseconds since 1970 over 86,400,000, plus 2440587.5, give the Julian day of 0h UT;
		// subtracting 2451545.0 and adding 0.5 leaves whole days counted from the J2000 epoch.
		double n = new DateTime(year, month, day, 0, 0, DateTimeZone.UTC).getMillis() / 86400000.0 + 2440587.5
				- 2451545.0 + 0.5;
		double hourAngle = 0;
		double time = 0;
		// Three passes: the first takes the Sun at noon (hour angle 0), and each later one takes
		// it at the evening time the pass before found.
		for (int i = 0; i < 3; i++) {
			double jStar = n - longitudeEast / 360 + hourAngle / 360;
			double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360);
			double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
			double lambda = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
			double transit = n - longitudeEast / 360 + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
			double sinDec = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
			double phi = Math.toRadians(latitude);
			// Where the Sun never sinks to the altitude, the argument of Math.acos leaves [-1, 1]
			// and the result is NaN.
			hourAngle = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(altitude)) - Math.sin(phi) * sinDec)
					/ (Math.cos(phi) * Math.cos(Math.asin(sinDec)))));
			// transit minus (n - 0.5) is solar noon in days after 0h UT; times 24 makes hours, and
			// hourAngle / 15 turns degrees into the hours from noon to the evening crossing.
			time = (transit - (n - 0.5)) * 24 + hourAngle / 15;
		}
		return time;
	}
}
