/*
 * Checks the Moon's ecliptic place and the timing of its new and full phases. The UTC helper
 * returns a DatePosition whose Julian day is already computed. utHours reads any result back as
 * decimal hours of UT, whatever zone the result carries.
 */
package com.belvidor.astroid.astronomy;

import static org.junit.Assert.assertEquals;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.junit.Test;

public class MoonObjectTest {

    static DatePosition utc(int y, int mo, int d, int h, int mi, int s) {
        MutableDateTime t = new MutableDateTime(y, mo, d, h, mi, s, 0, DateTimeZone.UTC);
        DatePosition p = new DatePosition(t, new GeoLocation("test", "UTC", 0f, 0f), true, 0);
        p.computeJD();
        return p;
    }

    static double utHours(DatePosition p) {
        // The time is copied first so that setZone does not change the zone of the returned
        // phase's own DatePosition.
        MutableDateTime t = p.getDateTime().copy();
        t.setZone(DateTimeZone.UTC);
        // For example, 3:36:54 gives 3 + 0.6 + 0.015 = 3.615 hours.
        return t.getHourOfDay() + t.getMinuteOfHour()/60.0 + t.getSecondOfMinute()/3600.0;
    }

    @Test
    public void moonPlace() {
        // Meeus ex. 47.a: 1992 Apr 12 0h TD (23:59:01 UT, Delta T 59 s):
        // lambda 133.162655°, beta -3.229126°, distance 368409.7 km
        MoonObject moon = new MoonObject();
        // The instant is given in UT; the coordinates read next are the ones computeElements
        // stored for that instant.
        moon.computeElements(utc(1992, 4, 11, 23, 59, 1));
        Coordinates3D c = moon.getGeocentricEclipticalCoordinates();
        assertEquals(133.162655, Math.toDegrees(c.x), 0.001);
        assertEquals(-3.229126, Math.toDegrees(c.y), 0.001);
        // c.r is in AU; multiplying by the kilometres in one AU gives kilometres, checked to
        // within 2 km.
        assertEquals(368409.7, c.r * 149597870.7, 2.0);
    }

    @Test
    public void newAndFullMoonTimes() {
        MoonPhase phases = new MoonPhase();
        // Meeus ex. 49.a: new moon 1977 Feb 18, 3h37m42s TD = 3h36m54s UT (Delta T 48 s)
        DatePosition newMoon = phases.getDateOfNextPhase(utc(1977, 2, 10, 0, 0, 0), 0.0, true);
        assertEquals(18, newMoon.getDateTime().getDayOfMonth());
        assertEquals(3 + 36/60.0 + 54/3600.0, utHours(newMoon), 0.5/60);
        // Full moon 2024 Jan 25, 17:54 UT (USNO phases of the Moon)
        DatePosition fullMoon = phases.getDateOfNextPhase(utc(2024, 1, 12, 0, 0, 0), 0.5, true);
        assertEquals(25, fullMoon.getDateTime().getDayOfMonth());
        assertEquals(17 + 54/60.0, utHours(fullMoon), 1.0/60);
    }
}
