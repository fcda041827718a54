/*
 * Checks the bundled minor-planet database against reference values. The first test builds a Ceres
 * object from the database row, places it at one fixed instant and compares its coordinates,
 * distances and magnitude with a published ephemeris. The second test makes sure that every id in
 * the near-Earth list has a matching row. Both tests copy the database into place first, because
 * the manager queries it through the context.
 */
package com.belvidor.astroid.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.MinorPlanetObject;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinorPlanetDataBaseManagerTest {

    @Test
    public void ceresFromTheShippedDatabaseIsPlacedAsPublished() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The database must be copied into place before any manager query, since both lookups in
        // this class read it through the same context.
        DataBaseMinorPlanetHelper.createDataBase(context, false);
        MinorPlanetObject ceres = MinorPlanetDataBaseManager.getMinorPlanetObjectFromID(context, "1");

        // JPL Horizons (astroquery test data ceres_ephemerides_range.txt), 2022 Jun 30 0h UT:
        // astrometric RA 111.42655°, Dec +26.26772° (ICRF), precessed to the equinox of date
        // (Meeus 21.4) 111.7722°, +26.2216°; distance 3.578445 AU, Sun distance 2.592764 AU;
        // magnitude 8.586 (H 3.33, G 0.12 as in the database row)
        MutableDateTime t = new MutableDateTime(2022, 6, 30, 0, 0, 0, 0, DateTimeZone.UTC);
        // The observer stands at longitude 0, latitude 0 in zone UTC, so the date's local time and
        // UT are the same.
        DatePosition date = new DatePosition(t, new GeoLocation("test", "UTC", 0f, 0f), true, 0);
        // The Julian day is computed here, before any coordinates are asked for, so the position
        // below works from this instant.
        date.computeJD();
        // The distance, Sun-distance and magnitude assertions run only after this call, so it
        // comes first.
        Coordinates3D c = ceres.getGeocentricEquatorialCoordinates(date);
        // x and y come back in radians and are right ascension and declination; a tolerance of
        // 0.02° is 1.2 arcminutes.
        assertEquals(111.7722, Math.toDegrees(c.x), 0.02);
        assertEquals(26.2216, Math.toDegrees(c.y), 0.02);
        assertEquals(3.578445, ceres.getDistanceAU(), 0.001);
        assertEquals(2.592764, ceres.getSolarDistanceAU(), 0.001);
        // The magnitude is allowed a 0.03 margin.
        assertEquals(8.586, ceres.getVmag(), 0.03);
    }

    @Test
    public void theNearEarthListFindsEveryAsteroidItNames() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        DataBaseMinorPlanetHelper.createDataBase(context, false);
        // MinorPlanetList's near-Earth list reads these ids; an id without a row would be dropped
        assertEquals(ObjectCoordinatesManager.MINOR_PLANETS_NEAR.length,
                MinorPlanetDataBaseManager.getMinorPlanetFromIDs(context, ObjectCoordinatesManager.MINOR_PLANETS_NEAR).size());
    }
}
