/*
 * Checks the geocentric distance of Mars at a close approach. getDistanceAU returns the value set
 * by the last getGeocentricEquatorialCoordinates call, so that call must run first even though its
 * coordinates are discarded.
 */
package com.belvidor.astroid.astronomy;

import static org.junit.Assert.assertEquals;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.junit.Test;

public class MarsObjectTest {

    @Test
    public void distanceAtTheCloseApproachOf2003() {
        // Mars closest to Earth 2003 Aug 27, 9:51 UT: 55 758 006 km = 0.372719 AU (NASA/JPL)
        MutableDateTime t = new MutableDateTime(2003, 8, 27, 9, 51, 0, 0, DateTimeZone.UTC);
        DatePosition date = new DatePosition(t, new GeoLocation("test", "UTC", 0f, 0f), true, 0);
        date.computeJD();
        MarsObject mars = new MarsObject();
        mars.getGeocentricEquatorialCoordinates(date);
        // A tolerance of 0.0001 AU is roughly 15,000 km.
        assertEquals(0.372719, mars.getDistanceAU(), 0.0001);
    }
}
