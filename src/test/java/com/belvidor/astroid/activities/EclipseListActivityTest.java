/*
 * Opens the eclipse list from the main screen's menu, sets its date to 1 Sep 2025 20:00 and reads
 * every text of the page as one string. The first thirteen eclipses found are compared, by type
 * and date, with a fixed list. Two entries have their time of maximum parsed as Berlin wall-clock
 * time and compared with a UT instant to within two minutes.
 */
package com.belvidor.astroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.Screens;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The eclipse list, reached from the main menu (the PixelBuffer shadow serves the Moon widget's update). */
@RunWith(RobolectricTestRunner.class)
public class EclipseListActivityTest {

	@Test
	public void listsTheEclipsesAfterTheDateWithTheirTimesAndLocalVisibility() throws Exception {
		MobileObservatory main = Screens.start("Berlin").get();
		// Position 11 of the grid is the item that starts EclipseListActivity, as the assertion
		// below checks.
		Screens.clickMenuItem(main, 11);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(EclipseListActivity.class.getName(), intent.getComponent().getClassName());
		EclipseListActivity eclipses = Robolectric.buildActivity(EclipseListActivity.class, intent).setup().visible().get();
		// The list starts after this date, so Sep 7, 2025 is the first eclipse expected.
		Screens.setDate(eclipses, 2025, 9, 1, 20, 0);
		View page = Screens.page(eclipses);
		// The list fills in asynchronously, so the test waits for the last expected date; only
		// then are all thirteen entries in the text.
		AppStart.waitFor(() -> Screens.texts(page).contains("Jan 26, 2028"));
		String text = Screens.texts(page);

		// NASA's eclipse canon, 2025 Sep - 2028 Jan (dates at Berlin)
		List<String> listed = new ArrayList<>();
		Matcher eclipse = Pattern.compile("(\\w+) (lunar|solar) eclipse on \\w+, (\\w+ \\d+, \\d{4})").matcher(text);
		// Stops at thirteen matches, so eclipses the page lists after Jan 26, 2028 do not change
		// the comparison.
		while (eclipse.find() && listed.size() < 13) {
			listed.add(eclipse.group(1) + " " + eclipse.group(2) + " " + eclipse.group(3));
		}
		assertEquals(List.of("Total lunar Sep 7, 2025", "Partial solar Sep 21, 2025", "Annular solar Feb 17, 2026",
				"Total lunar Mar 3, 2026", "Total solar Aug 12, 2026", "Partial lunar Aug 28, 2026",
				"Annular solar Feb 6, 2027", "Penumbral lunar Feb 21, 2027", "Penumbral lunar Jul 18, 2027",
				"Total solar Aug 2, 2027", "Penumbral lunar Aug 17, 2027", "Partial lunar Jan 12, 2028",
				"Annular solar Jan 26, 2028"), listed);

		// greatest eclipse: 2025 Sep 7 18:12 UT (the Moon rises at Berlin during totality), 2026 Aug 12 17:46 UT
		Matcher lunar = Pattern.compile("Total lunar eclipse on \\w+, (Sep 7, 2025), maximum at (\\d+:\\d+ [AP]M)\\.[^\\n]*")
				.matcher(text);
		assertTrue(lunar.find());
		// Both sides are epoch milliseconds, and the 120000 ms delta allows two minutes for a time
		// shown without seconds. Example: Sep 7, 2025 falls in Berlin's summer time (UTC+2), so
		// 18:12 UT is shown as 8:12 PM.
		assertEquals(utc("2025-09-07T18:12"), berlin(lunar.group(1), lunar.group(2)), 120000);
		assertTrue(lunar.group(), lunar.group().contains("only visible after the start of totality"));
		Matcher solar = Pattern.compile("Total solar eclipse on \\w+, (Aug 12, 2026), maximum at (\\d+:\\d+):\\d+ ([AP]M)")
				.matcher(text);
		assertTrue(solar.find());
		// The seconds are dropped before parsing, which cuts up to 59 s and still fits the
		// two-minute delta; 17:46 UT on Aug 12, 2026 is 7:46 PM in Berlin.
		assertEquals(utc("2026-08-12T17:46"), berlin(solar.group(1), solar.group(2) + " " + solar.group(3)), 120000);
	}

	/**
	 * Parses a US-English date and 12-hour time as Europe/Berlin wall-clock time, so the zone
	 * rules apply daylight saving. The result is returned as a double to match assertEquals with a
	 * delta.
	 */
	private static double berlin(String date, String time) {
		return DateTimeFormat.forPattern("MMM d, yyyy h:mm a").withLocale(Locale.US)
				.withZone(DateTimeZone.forID("Europe/Berlin")).parseMillis(date + " " + time);
	}

	private static double utc(String time) {
		// The appended Z makes the ISO string UTC whatever the JVM's default zone is.
		return new org.joda.time.DateTime(time + "Z").getMillis();
	}
}
