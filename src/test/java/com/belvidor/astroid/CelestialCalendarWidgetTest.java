/*
 * Robolectric tests of CelestialCalendarWidget. Each test creates the widget through the shadow
 * AppWidgetManager, with the clock and place fixed in setUp, and reads times and event pages back
 * from the widget's view. The first test checks the rise and set times, the first event text and
 * the effect of one tap. The second steps through every page by sending the widget's own broadcast
 * and expects to arrive back at the start.
 */
package com.belvidor.astroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProviderAppWidgetManager.class)
public class CelestialCalendarWidgetTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /** Berlin, 15 April 2024, 12:00 CEST. */
    @Before
    public void setUp() throws Exception {
        // Database setup is shared with TwilightWidgetTest and runs before the position is set.
        TwilightWidgetTest.writeDatabases(context);
        // Freezes Joda-Time's clock, so every "now" the widget asks for is the same instant and
        // the times below are reproducible.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 4, 15, 12, 0, DateTimeZone.forID("Europe/Berlin")).getMillis());
        // commit writes synchronously, so the widget sees the 24-hour preference when it is
        // created.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(CurrentDate.PREFERENCE_24HOUR, true).commit();
        CurrentPosition.getInstance(context).setGeoLocation(context, new GeoLocation(7, "Berlin", "Europe/Berlin", 13.405f, 52.52f));
    }

    @After
    public void tearDown() {
        // Restores the system clock so the frozen instant does not carry into later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Reference (astronomy-engine, local time): Sun rises 6:07 and sets 20:05, the Moon rises
     * 10:17 and sets 3:39. The first event is the first quarter Moon of 15 April 19:13 UT, shown
     * in the 24-hour format the preference asks for (this widget sets the app's language and time
     * locale). A tap on the event text sends "nextEvent" and shows the next page.
     */
    @Test
    public void createdWidgetShowsTimesAndEventsAndTapOnEventPagesOn() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Creating the widget runs its update, so the view already holds the computed values.
        int id = widgets.createWidget(CelestialCalendarWidget.class, R.layout.celestial_calendar_widget);
        View view = widgets.getViewFor(id);

        RiseSetWidgetTest.assertMinutes(6 * 60 + 7, view, R.id.textViewSunRise);
        RiseSetWidgetTest.assertMinutes(20 * 60 + 5, view, R.id.textViewSunSet);
        RiseSetWidgetTest.assertMinutes(10 * 60 + 17, view, R.id.textViewMoonRise);
        RiseSetWidgetTest.assertMinutes(3 * 60 + 39, view, R.id.textViewMoonSet);
        // The page text is "current/total", so page[0] and page[1] are those two numbers as
        // strings.
        String[] page = TwilightWidgetTest.text(view, R.id.textViewPage).split("/");
        String description = TwilightWidgetTest.text(view, R.id.textViewEventDescription);
        assertEquals("1", page[0]);
        // The quarter at 19:13 UT is 21:13 in summer time (UT + 2); checking only "21:1" accepts
        // any minute from 21:10 to 21:19.
        assertTrue(description, description.startsWith("First quarter on Mon, Apr 15, 2024 at 21:1"));

        view.findViewById(R.id.textViewEventDescription).performClick();
        // The click sends a broadcast; idling the main looper delivers it before the view is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();

        view = widgets.getViewFor(id);
        String[] nextPage = TwilightWidgetTest.text(view, R.id.textViewPage).split("/");
        assertEquals(page[1], nextPage[1]);
        // Page numbers wrap: page 1 of 5 goes to 2, and page 5 of 5 goes to 5 % 5 + 1 = 1.
        assertEquals(Integer.parseInt(page[0]) % Integer.parseInt(page[1]) + 1, Integer.parseInt(nextPage[0]));
        assertNotEquals(description, TwilightWidgetTest.text(view, R.id.textViewEventDescription));
    }

    /**
     * As many taps on the event as the page count says lead back to the page shown first. Android
     * makes a new receiver for each broadcast (Robolectric keeps one), so each tap's "nextEvent"
     * goes to a new CelestialCalendarWidget here.
     */
    @Test
    public void tappingThroughAllPagesComesBackToTheFirstPage() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(CelestialCalendarWidget.class, R.layout.celestial_calendar_widget);
        String page = TwilightWidgetTest.text(widgets.getViewFor(id), R.id.textViewPage);
        String description = TwilightWidgetTest.text(widgets.getViewFor(id), R.id.textViewEventDescription);
        // With a total of n, n steps of p → p % n + 1 return to p; for example, page 2 of 3 goes
        // through 3 and 1 back to 2.
        for (int i = 0; i < Integer.parseInt(page.split("/")[1]); i++) {
            // A new instance for every broadcast, so the receiver cannot carry state from one tap
            // to the next.
            new CelestialCalendarWidget().onReceive(context,
                    new Intent(context, CelestialCalendarWidget.class).setAction("nextEvent"));
        }
        assertEquals(page, TwilightWidgetTest.text(widgets.getViewFor(id), R.id.textViewPage));
        assertEquals(description, TwilightWidgetTest.text(widgets.getViewFor(id), R.id.textViewEventDescription));
    }
}
