/*
 * Tests the Sun's place, the equation of time, rise and set on the local clock, the search for the
 * next June solstice, and the Sun tab's event list. The local helper builds a whole hour in a
 * named zone and computes its Julian day. getRise and getSet give hours on that zone's clock, so a
 * change to summer time appears as a jump of one hour. getNextSummer and getEvents need an Android
 * context, which is why the test runs under Robolectric.
 */
package com.belvidor.astroid.astronomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.events.EquationOfTimeEventExtremum;
import com.belvidor.astroid.events.EquationOfTimeEventZero;
import com.belvidor.astroid.events.Event;
import com.belvidor.astroid.events.EventManager;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SunObjectTest {

    /**
     * Builds an instant at a whole hour on the named zone's clock and computes its Julian day
     * before returning it.
     */
    static DatePosition local(int y, int mo, int d, int h, String zone, float lon, float lat) {
        MutableDateTime t = new MutableDateTime(y, mo, d, h, 0, 0, 0, DateTimeZone.forID(zone));
        DatePosition p = new DatePosition(t, new GeoLocation("test", zone, lon, lat), true, 0);
        p.computeJD();
        return p;
    }

    @Test
    public void sunPlaceAndEquationOfTime() {
        // Meeus ex. 25.b: 1992 Oct 13.0 TD, RA 13h13m31.4s, Dec -7°47'06"; ex. 28.b: equation of time +13m42.7s
        DatePosition date = local(1992, 10, 13, 0, "UTC", 0f, 0f);
        SunObject sun = new SunObject();
        Coordinates3D c = sun.getGeocentricEquatorialCoordinates(date);
        assertEquals(13 + 13/60.0 + 31.4/3600, Math.toDegrees(c.x) / 15, 1.0/3600);
        assertEquals(-(7 + 47/60.0 + 6/3600.0), Math.toDegrees(c.y), 10.0/3600);
        // getEquationOfTime returns hours, so multiplying by 60 gives minutes: 13 + 42.7/60 ≈
        // 13.712 minutes, within a tenth of a second.
        assertEquals(13 + 42.7/60, SunObject.getEquationOfTime(date) * 60, 0.1/60);
    }

    @Test
    public void sunriseAndSunsetInLocalClockTime() {
        // London (51.5 N, 0.13 W), 2024 Jun 21: sunrise 04:43, sunset 21:21 BST (almanac, e.g. timeanddate.com)
        DatePosition london = local(2024, 6, 21, 12, "Europe/London", -0.13f, 51.5f);
        SunObject sun = new SunObject();
        // The times are British Summer Time clock hours, since the zone is Europe/London.
        assertEquals(4 + 43/60.0, sun.getRise(london).getTime(), 1.5/60);
        assertEquals(21 + 21/60.0, sun.getSet(london).getTime(), 1.5/60);

        // Berlin, clocks go forward on 2020 Mar 29: that day's sunrise is read on the summer clock,
        // one hour later than the day before less the 2.3 minutes the mornings gain in late March.
        SunObject sun2 = new SunObject();
        double before = sun2.getRise(local(2020, 3, 28, 12, "Europe/Berlin", 13.4f, 52.52f)).getTime();
        double after = sun2.getRise(local(2020, 3, 29, 12, "Europe/Berlin", 13.4f, 52.52f)).getTime();
        // The expected step is 1 - 0.0383 ≈ 0.962 hour, about 57.7 minutes.
        assertEquals(1 - 2.3/60, after - before, 0.5/60);
    }

    @Test
    public void solsticeOfTheYearOrOfTheNext() {
        // Meeus ex. 27.a: June solstice 1962, JDE 2437837.39245 = Jun 21 21:25:08 TD = 21:24:34 UT (Delta T 34 s)
        android.content.Context context = ApplicationProvider.getApplicationContext();
        DatePosition june1 = local(1962, 6, 1, 0, "UTC", 0f, 0f);
        // getNextSummer looks ahead the given number of days and returns the solstice event, or
        // null when none falls inside that window.
        MutableDateTime solstice = SunObject.getNextSummer(context, june1, 30).getDatePosition().getDateTime();
        assertEquals(21, solstice.getDayOfMonth());
        assertEquals(21 + 24/60.0 + 34/3600.0, solstice.getHourOfDay() + solstice.getMinuteOfHour()/60.0
                + solstice.getSecondOfMinute()/3600.0, 1/60.0);
        // A day later the next one is a year away: none within 30 days, the 1963 one within 400
        DatePosition june22 = local(1962, 6, 22, 0, "UTC", 0f, 0f);
        // Starting the day after the solstice, the next one lies about 364 days ahead, so a 30-day
        // window finds nothing.
        assertNull(SunObject.getNextSummer(context, june22, 30));
        assertEquals(1963, SunObject.getNextSummer(context, june22, 400).getDatePosition().getDateTime().getYear());
    }

    @Test
    public void sunEventsKeepTheEquationOfTimeExtremaAndZerosAfterOneJustPast() {
        // The Sun tab's events from 2025 Feb 20, nine days after the minimum of Feb 11: the equation of
        // time still has its maximum on May 14 and zeros on Apr 15 and Jun 13 (almanac)
        android.content.Context context = ApplicationProvider.getApplicationContext();
        // Builds the whole event list the Sun tab shows from this date; the TextProgressBar only
        // receives progress.
        EventManager events = new SunObject().getEvents(context, local(2025, 2, 20, 12, "UTC", 0f, 0f), false, new TextProgressBar(context));
        long may14 = local(2025, 5, 14, 12, "UTC", 0f, 0f).getDateTime().getMillis();
        long jun13 = local(2025, 6, 13, 12, "UTC", 0f, 0f).getDateTime().getMillis();
        // The flags are combined with OR, so one matching event anywhere in the list is enough.
        boolean maximum = false, zero = false;
        for (int i = 0; i < events.size(); i++) {
            Event e = events.get(i);
            long t = e.getDatePosition().getDateTime().getMillis();
            // 86400000 ms is one day, the allowed distance from the expected noon.
            maximum |= e instanceof EquationOfTimeEventExtremum && Math.abs(t - may14) < 86400000L;
            zero |= e instanceof EquationOfTimeEventZero && Math.abs(t - jun13) < 86400000L;
        }
        assertTrue("maximum of May 14", maximum);
        assertTrue("zero of Jun 13", zero);
    }
}
