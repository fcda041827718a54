/*
 * Checks the Events listings against published times by matching the page's text. The first test
 * reads the main screen's event list (menu item 5) and parses moon-phase times. It then turns moon
 * phases off in the events preferences and follows one conjunction through its dialog, both to a
 * calendar intent and to the sky view at its time. The second test opens Saturn's object page and
 * checks that its Events tab lists the opposition. Every shown time is Berlin local and is turned
 * back into epoch milliseconds with millis before comparing.
 */
package com.belvidor.astroid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.View;

import com.belvidor.astroid.AppStart;
import com.belvidor.astroid.R;
import com.belvidor.astroid.Screens;
import com.belvidor.astroid.activities.MobileObservatory;
import com.belvidor.astroid.activities.SolarSystemInformationActivity;
import com.belvidor.astroid.draw.VisibilityTimeButtonView;
import com.belvidor.astroid.preferences.PreferencesEvents;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Events tab of the main screen (the PixelBuffer shadow serves the Moon widget's update on a place change). */
@RunWith(RobolectricTestRunner.class)
public class EventsFragmentTest {

	/**
	 * Group 1 takes the date after the weekday, such as "Sep 7, 2025". Group 2 takes the clock
	 * time, with am or pm in either case and with or without a space before it.
	 */
	private static final Pattern EVENT_TIME = Pattern.compile("on \\w+, (\\w+ \\d+, \\d{4}) at (\\d+:\\d+ ?[AaPp][Mm])");

	@Test
	public void moonPhasesAtAlmanacTimesAFilterRemovesThemAndAnEventGoesToTheCalendar() throws Exception {
		// The controller is kept, not just the activity, because the test later pauses, stops and
		// restarts the screen.
		ActivityController<MobileObservatory> screen = Screens.start("Berlin");
		MobileObservatory main = screen.get();
		// 20:00 in Berlin (UTC+2) is 18:00 UT, a few minutes before the full moon, so that phase
		// is still in the list.
		Screens.setDate(main, 2025, 9, 7, 20, 0);
		Screens.clickMenuItem(main, 5);
		View page = Screens.page(main);
		AppStart.waitFor(() -> Screens.texts(page).contains("New moon on"));

		// Moon phases in the 15 days shown (UT, published almanac values)
		Map<String, Long> phases = new HashMap<>();
		// The phase names are joined in front of EVENT_TIME, so group 1 here is the phase, and
		// groups 2 and 3 are the date and time.
		Matcher phase = Pattern.compile("(Full moon|Last quarter|New moon|First quarter) " + EVENT_TIME.pattern())
				.matcher(Screens.texts(page));
		while (phase.find()) {
			// putIfAbsent keeps the first time found for each phase name, so a phase listed twice
			// in the days shown is checked at its first listing.
			phases.putIfAbsent(phase.group(1), millis(phase.group(2), phase.group(3)));
		}
		// Each listed time must be within two minutes (120000 ms) of the almanac's UT instant.
		assertEquals((double) utc("2025-09-07T18:09"), (double) phases.get("Full moon"), 120000);
		assertEquals((double) utc("2025-09-14T10:33"), (double) phases.get("Last quarter"), 120000);
		assertEquals((double) utc("2025-09-21T19:54"), (double) phases.get("New moon"), 120000);

		// The filter button opens the events preferences; switching off moon phases removes them.
		page.findViewById(R.id.imageViewPreferences).performClick();
		// The filter button fires an intent for PreferencesEvents rather than changing the list in
		// place.
		Intent prefs = shadowOf(main).getNextStartedActivity();
		assertEquals(PreferencesEvents.class.getName(), prefs.getComponent().getClassName());
		// The main screen is paused before the preferences screen is built. It is stopped,
		// restarted and resumed only after the box is unchecked, and the list is checked only
		// after that resume.
		screen.pause();
		ActivityController<PreferencesEvents> settings = Robolectric.buildActivity(PreferencesEvents.class, prefs).setup();
		((CheckBoxPreference) settings.get().findPreference("preferenceShowAllObjectsEventMoonPhases")).setChecked(false);
		settings.pause();
		screen.stop();
		screen.restart().resume();
		settings.stop().destroy();
		// The wait needs both conditions, phases gone and a conjunction present, so a list that is
		// still empty does not pass.
		AppStart.waitFor(() -> !Screens.texts(page).contains("New moon on")
				&& Screens.texts(page).contains("Moon and Saturn are in conjunction"));
		String events = Screens.texts(page);
		assertFalse(events, events.contains("Full moon on") || events.contains("New moon on"));
		// Eclipses stay listed with the moon-phase filter off.
		assertTrue(events.contains("Total lunar eclipse"));

		// An event's dialog adds it to the calendar at the event's time.
		View row = Screens.first(page, v -> v.getTag(R.id.idEvent) != null
				&& Screens.texts(v).contains("Moon and Saturn are in conjunction"));
		// The time is read from the conjunction's own row, so the calendar and sky checks compare
		// against what the list shows.
		Matcher time = EVENT_TIME.matcher(Screens.texts(row));
		assertTrue(time.find());
		// The row's click opens a dialog. Its add-to-calendar button opens a second dialog, whose
		// time button sends the calendar intent.
		row.performClick();
		AppStart.idle();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.buttonAddToCalendar).performClick();
		AppStart.idle();
		Screens.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof VisibilityTimeButtonView)
				.performClick();
		Intent calendar = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("vnd.android.cursor.item/event", calendar.getType());
		// The list shows whole minutes, so the intent's beginTime may differ from the parsed time
		// by up to 60000 ms.
		assertEquals((double) millis(time.group(1), time.group(2)), calendar.getLongExtra("beginTime", 0), 60000);
		assertTrue(calendar.getStringExtra("title").contains("Saturn"));

		// ... and shows the sky at the event's time.
		dialog.findViewById(R.id.buttonShowOnMap).performClick();
		AppStart.idle();
		Screens.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof VisibilityTimeButtonView)
				.performClick();
		AppStart.idle();
		// The time button of the show-on-map dialog must switch the main screen to the SkyView tab
		// and set the model to the event's time, again within a minute.
		assertEquals("SkyView", Screens.tab(main));
		assertEquals((double) millis(time.group(1), time.group(2)),
				Screens.model(main).getDatePosition().getTimeInMillis(), 60000);
	}

	@Test
	public void anObjectsEventsTabListsItsOpposition() throws Exception {
		MobileObservatory main = Screens.start("Berlin").get();
		// Menu item 14 opens Saturn's page, as in the Saturn moons test.
		Screens.clickMenuItem(main, 14);
		Intent intent = shadowOf(main).getNextStartedActivity();
		SolarSystemInformationActivity saturn = Robolectric.buildActivity(SolarSystemInformationActivity.class, intent)
				.setup().visible().get();
		Screens.setDate(saturn, 2025, 9, 10, 20, 0);
		// The Events tab is chosen by name through the page's controller rather than by a tap.
		Screens.controller(saturn).setCurrentTab("Events");
		AppStart.idle();
		View page = Screens.page(saturn);
		AppStart.waitFor(() -> Screens.texts(page).contains("opposition"));
		// published: Saturn at opposition 2025 Sep 21
		assertTrue(Screens.texts(page), Screens.texts(page).contains("Saturn is in opposition to the Sun on Sun, Sep 21, 2025"));
	}

	/**
	 * Normalises the time to "h:mm AM" or "h:mm PM". All spaces are dropped, one is put back
	 * before am/pm, and only the time is upper-cased, so "8:09pm" and "8:09 PM" both become "8:09
	 * PM". Date and time are then parsed as Berlin local time.
	 */
	private static long millis(String date, String time) {
		return DateTimeFormat.forPattern("MMM d, yyyy h:mm a").withLocale(Locale.US)
				.withZone(DateTimeZone.forID("Europe/Berlin")).parseMillis(date + " " + time.replace(" ", "").replaceAll("(?i)([ap]m)", " $1").toUpperCase(Locale.US));
	}

	/**
	 * Appending Z makes Joda read the ISO string as UTC, so "2025-09-07T18:09" becomes that
	 * instant in UT.
	 */
	private static long utc(String time) {
		return new DateTime(time + "Z").getMillis();
	}
}
