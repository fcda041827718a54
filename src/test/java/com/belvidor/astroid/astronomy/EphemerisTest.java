/*
 * Compares sidereal time, the geocentric places of planets, angular separation and position angle
 * with worked reference values. Each DatePosition is built at a whole UTC minute on a location
 * whose name and zone are fixed. computeJD is called before the date is used. Angles go into and
 * come out of the tested code in radians and are converted to degrees or hours only for the
 * comparisons.
 */
package com.belvidor.astroid.astronomy;

import static org.junit.Assert.assertEquals;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.junit.Test;

/** Positions, sidereal time and angles against Meeus, Astronomical Algorithms (2nd ed.). */
public class EphemerisTest {

    /**
     * Builds a UTC instant at the given place and computes its Julian day before returning it.
     */
    static DatePosition utc(int y, int mo, int d, int h, int mi, float lon, float lat) {
        MutableDateTime t = new MutableDateTime(y, mo, d, h, mi, 0, 0, DateTimeZone.UTC);
        DatePosition p = new DatePosition(t, new GeoLocation("test", "UTC", lon, lat), true, 0);
        p.computeJD();
        return p;
    }

    @Test
    public void siderealTimeAtGreenwich() {
        // Meeus ex. 12.a: 1987 Apr 10 0h UT, 13h10m46.3668s; ex. 12.b: 19h21m UT, 8h34m57.0896s
        double st0 = Math.toDegrees(Ephemeris.getSiderealTime(utc(1987, 4, 10, 0, 0, 0f, 0f))) / 15;
        double st1 = Math.toDegrees(Ephemeris.getSiderealTime(utc(1987, 4, 10, 19, 21, 0f, 0f))) / 15;
        // The tolerance of 0.1/3600 hour is a tenth of a second of time.
        assertEquals(13 + 10/60.0 + 46.3668/3600, st0, 0.1/3600);
        assertEquals(8 + 34/60.0 + 57.0896/3600, st1, 0.1/3600);
    }

    @Test
    public void venusPlaceOfDate() {
        // Meeus ex. 33.a: Venus 1992 Dec 20 0h TD, apparent RA 21h04m41.454s, Dec -18°53'16.84", distance 0.910947 AU
        DatePosition date = utc(1992, 12, 20, 0, 0, 0f, 0f);
        VenusObject venus = new VenusObject();
        Coordinates3D c = venus.getGeocentricEquatorialCoordinates(date);
        assertEquals(21 + 4/60.0 + 41.454/3600, Math.toDegrees(c.x) / 15, 1.0/3600);
        assertEquals(-(18 + 53/60.0 + 16.84/3600), Math.toDegrees(c.y), 15.0/3600);
        // getDistanceAU gives the distance left by the coordinates call above, so that call must
        // come first.
        assertEquals(0.910947, venus.getDistanceAU(), 0.0002);
    }

    @Test
    public void separationAndPositionAngle() {
        // Meeus ex. 17.a: Arcturus (213.9154°, +19.1825°) to Spica (201.2983°, -11.1614°) 32.7930°
        Coordinates3D arcturus = new Coordinates3D(Math.toRadians(213.9154), Math.toRadians(19.1825));
        Coordinates3D spica = new Coordinates3D(Math.toRadians(201.2983), Math.toRadians(-11.1614));
        // A Coordinates3D built from two angles takes right ascension first and declination
        // second, in radians.
        assertEquals(32.7930, Math.toDegrees(SphericalMath.getAngularDistanceSphere(arcturus, spica)), 0.0001);
        // Meeus ex. 48.b: Moon (134.6885°, +13.7684°), Sun (20.6579°, +8.6964°), bright limb chi = 285.0°
        Coordinates3D moon = new Coordinates3D(Math.toRadians(134.6885), Math.toRadians(13.7684));
        Coordinates3D sun = new Coordinates3D(Math.toRadians(20.6579), Math.toRadians(8.6964));
        assertEquals(285.0, Math.toDegrees(SphericalMath.getPositionAngleSphere(moon, sun)), 0.1);
        // The bright limb method takes the Sun first and the Moon second, the reverse of
        // getPositionAngleSphere, and must give the same 285 degrees.
        assertEquals(285.0, Math.toDegrees(new MoonObject().getPositionAngleBrightLimb(sun, moon)), 0.1);
    }
}
