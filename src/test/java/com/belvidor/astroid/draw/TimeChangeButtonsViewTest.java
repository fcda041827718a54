/*
 * Drives the time bar on the main screen through every step button and checks the model's date
 * after each click. It also checks that the page shown after menu item 7 refreshes for the new
 * day. Dates are read in the location's own time zone, so month steps across the end of summer
 * time can be checked in local time. The Now button is checked against the system clock.
 */
package com.belvidor.astroid.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screens;
import com.belvidor.astroid.activities.MobileObservatory;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The time bar of the main screen (the PixelBuffer shadow serves the Moon widget's update). */
@RunWith(RobolectricTestRunner.class)
public class TimeChangeButtonsViewTest {

	@Test
	public void buttonsMoveTheDateAndThePageFollows() throws Exception {
		MobileObservatory main = Screens.start("Berlin").get();
		// The start is Berlin, 2025-09-01 20:00 local time.
		Screens.setDate(main, 2025, 9, 1, 20, 0);
		Screens.clickMenuItem(main, 7);
		View page = Screens.page(main);

		main.findViewById(R.id.Buttonp1d).performClick();
		assertEquals("2025-09-02T20:00", date(main));
		// The page text refreshes in the background, so the test polls until it shows the new
		// date.
		AppStart.waitFor(() -> Screens.texts(page).startsWith("Waxing gibbous") && Screens.texts(page).contains("\nSep 2, 2025\n"));
		assertTrue(Screens.texts(page).contains("\nSep 2, 2025\nTomorrow\nSep 3, 2025"));
		main.findViewById(R.id.Buttonp1w).performClick();
		assertEquals("2025-09-09T20:00", date(main));
		main.findViewById(R.id.Buttonp1m).performClick();
		// A month on from 9 September is 9 October, at the same local time.
		assertEquals("2025-10-09T20:00", date(main));
		main.findViewById(R.id.Buttonm1w).performClick();
		main.findViewById(R.id.Buttonm1d).performClick();
		// 9 October minus a week is 2 October, minus a day is 1 October.
		assertEquals("2025-10-01T20:00", date(main));
		main.findViewById(R.id.Buttonm1m).performClick();
		// across the change from summer time the local time stays
		main.findViewById(R.id.Buttonp1m).performClick();
		main.findViewById(R.id.Buttonp1m).performClick();
		// From 1 October, minus one month then plus two gives 1 November. Berlin has left summer
		// time by then, so 20:00 here means a UTC offset one hour smaller than on 1 October.
		assertEquals("2025-11-01T20:00", date(main));

		main.findViewById(R.id.ButtonNow).performClick();
		// Now must land within 60 seconds of the system clock.
		assertEquals(System.currentTimeMillis(), Screens.model(main).getDatePosition().getTimeInMillis(), 60000);
	}

	/**
	 * Runs AppStart.idle so that the click's work is done, then formats the model time in the
	 * location's zone, to minute precision.
	 */
	private static String date(MobileObservatory main) {
		AppStart.idle();
		return new DateTime(Screens.model(main).getDatePosition().getTimeInMillis(),
				Screens.model(main).getDatePosition().getGeoLocation().getTimeZone()).toString("yyyy-MM-dd'T'HH:mm");
	}
}
