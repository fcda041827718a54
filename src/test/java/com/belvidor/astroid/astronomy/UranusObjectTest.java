/*
 * Checks the heliocentric ecliptic place of Uranus near an opposition. computeElements fills the
 * object's state for the date, and getHeliocentricEclipticalCoordinates then returns longitude in
 * x and latitude in y, both in radians, with the distance in AU in r.
 */
package com.belvidor.astroid.astronomy;

import static org.junit.Assert.assertEquals;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.junit.Test;

public class UranusObjectTest {

    @Test
    public void heliocentricPlaceNearThe2018Opposition() {
        // Full VSOP87 (PyMeeus documentation, Uranus examples), 2018 Oct 27.0:
        // L 30.5888°, B -0.5315°, R 19.86964 AU
        MutableDateTime t = new MutableDateTime(2018, 10, 27, 0, 0, 0, 0, DateTimeZone.UTC);
        DatePosition date = new DatePosition(t, new GeoLocation("test", "UTC", 0f, 0f), true, 0);
        date.computeJD();
        UranusObject uranus = new UranusObject();
        uranus.computeElements(date);
        Coordinates3D h = uranus.getHeliocentricEclipticalCoordinates();
        assertEquals(30.5888, Math.toDegrees(h.x), 0.001);
        assertEquals(-0.5315, Math.toDegrees(h.y), 0.001);
        // A tolerance of 0.0002 AU is about 30,000 km at this distance.
        assertEquals(19.86964, h.r, 0.0002);
    }
}
