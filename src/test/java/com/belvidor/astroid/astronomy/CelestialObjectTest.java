/*
 * Tests the rise, transit and set times returned by getRise, getTransit and getSet, each as a
 * RiseSetEvent whose getTime is in hours on the clock of the place's zone. The helpers build a
 * DatePosition at noon and call computeJD, because the calculations read the Julian day. The cases
 * are a planet, a star that rises normally, stars that stay up or stay down at high latitude, and
 * a day with no moonset. That missing moonset must be reported as not visible with the normal
 * type, not as circumpolar.
 */
package com.belvidor.astroid.astronomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.database.DataBaseStarsHelper;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rise, transit and set (CelestialObject.getRiseSetEvent) of a planet and of catalogue stars. */
@RunWith(RobolectricTestRunner.class)
public class CelestialObjectTest {

    /**
     * Noon UTC at a longitude and latitude in degrees, east and north positive, so western places
     * such as Boston pass a negative longitude.
     */
    static DatePosition utc(int y, int mo, int d, float lon, float lat) {
        MutableDateTime t = new MutableDateTime(y, mo, d, 12, 0, 0, 0, DateTimeZone.UTC);
        DatePosition p = new DatePosition(t, new GeoLocation("test", "UTC", lon, lat), true, 0);
        p.computeJD();
        return p;
    }

    /** A star of the shipped catalogue by its HD number, as favourites and search results keep it. */
    static CelestialObject star(int hd) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The star database must be installed before the factory can resolve a star id.
        DataBaseStarsHelper.createDataBase(context, false);
        // A star id is ID_STAR followed directly by the HD number, for example ID_STAR + 48915.
        return CelestialObjectFactory.getCelestialObject(context, CelestialObjectFactory.ID_STAR + hd);
    }

    @Test
    public void venusRiseTransitSetAtBoston() {
        // Meeus ex. 15.a: Venus at Boston (42.3333 N, 71.0833 W) 1988 Mar 20, UT:
        // rise 12h25m26s (m1 0.51766), transit 19h40m17s (m0 0.81965), set 2h54m40s (m2 0.12130)
        DatePosition date = utc(1988, 3, 20, -71.0833f, 42.3333f);
        VenusObject venus = new VenusObject();
        // The tolerance of 1/60 hour is one minute on each event.
        assertEquals(12 + 25/60.0 + 26/3600.0, venus.getRise(date).getTime(), 1/60.0);
        assertEquals(19 + 40/60.0 + 17/3600.0, venus.getTransit(date).getTime(), 1/60.0);
        // The set, at about 2.9 hours, comes before the rise at about 12.4 hours. Each event is
        // the one that falls within the given day, not the one that follows the rise.
        assertEquals(2 + 54/60.0 + 40/3600.0, venus.getSet(date).getTime(), 1/60.0);
    }

    @Test
    public void starRisesSetsOrStaysUpOrDown() throws Exception {
        // Sirius (HD 48915, J2000 101.2875°, -16.7161°) at Greenwich 1987 Apr 10, h0 -0.5667°: Meeus eq. 15.1/15.2
        // with the sidereal time of ex. 12.a (13h10m46.37s) gives rise 12:56:49, transit 17:31:30,
        // set 22:06:11 UT.
        DatePosition greenwich = utc(1987, 4, 10, 0f, 51.4779f);
        CelestialObject sirius = star(48915);
        // The tolerance of 0.5/60 hour is thirty seconds.
        assertEquals(12 + 56/60.0 + 49/3600.0, sirius.getRise(greenwich).getTime(), 0.5/60);
        assertEquals(17 + 31/60.0 + 30/3600.0, sirius.getTransit(greenwich).getTime(), 0.5/60);
        assertEquals(22 + 6/60.0 + 11/3600.0, sirius.getSet(greenwich).getTime(), 0.5/60);

        // At Tromso (69.65 N) Vega (HD 172167, Dec +38.78°) never sets and Canopus (HD 45348, Dec -52.70°) never rises.
        DatePosition tromso = utc(2020, 6, 21, 18.95f, 69.65f);
        CelestialObject vega = star(172167);
        RiseSetEvent vegaRise = vega.getRise(tromso);
        // notVisible is true for a star that never sets as well as for one that never rises;
        // isAlwaysAboveHorizon tells the two apart.
        assertTrue(vegaRise.notVisible());
        assertTrue(vegaRise.isAlwaysAboveHorizon());
        assertTrue(vega.getSet(tromso).isAlwaysAboveHorizon());
        // Its upper transit still happens: altitude 90 - 69.65 + 38.78
        assertEquals(59.13, Math.toDegrees(vega.getTransit(tromso).getAltitude()), 0.05);

        CelestialObject canopus = star(45348);
        RiseSetEvent canopusSet = canopus.getSet(tromso);
        assertTrue(canopusSet.notVisible());
        // At latitude 69.65 a star never rises when its declination is below -(90 - 69.65) =
        // -20.35 degrees; Canopus at -52.70 is well below that.
        assertTrue(canopusSet.isAlwaysBelowHorizon());
    }

    @Test
    public void moonsetSkippedOnOneDayIsNotVisible() {
        // Berlin 2020 Mar 28-30, waxing crescent setting about 70 minutes later each night. Meeus
        // ch. 15 (h0 = 0.7275 parallax - 0.5667°) with the ch. 47 Moon, evaluated independently
        // (astronomia moonposition, geocentric altitude): set 22:58 CET on the 28th, none on the
        // 29th, next set 01:07 CEST on the 30th.
        MoonObject moon = new MoonObject();
        RiseSetEvent set28 = moon.getSet(berlin(28));
        RiseSetEvent set29 = moon.getSet(berlin(29));
        RiseSetEvent set30 = moon.getSet(berlin(30));
        assertEquals(22 + 58/60.0, set28.getTime(), 1.5/60);
        assertTrue(set29.notVisible());
        // TYPE_NORMAL shows that the set is simply missed on this day, rather than the Moon being
        // circumpolar.
        assertEquals(RiseSetEvent.TYPE_NORMAL, set29.getRiseSetType());
        assertEquals(1 + 7/60.0, set30.getTime(), 1.5/60);
    }

    static DatePosition berlin(int day) {
        // Noon in the Berlin zone, so each day's events are read on that day's own clock, standard
        // or summer.
        MutableDateTime t = new MutableDateTime(2020, 3, day, 12, 0, 0, 0, DateTimeZone.forID("Europe/Berlin"));
        DatePosition p = new DatePosition(t, new GeoLocation("Berlin", "Europe/Berlin", 13.4f, 52.52f), true, 0);
        p.computeJD();
        return p;
    }
}
