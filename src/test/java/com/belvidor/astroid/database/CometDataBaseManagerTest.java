/*
 * Loads a comet from the installed minor planet database through its factory id and checks its
 * geocentric distance near a close approach. This tests the stored orbital elements as well as the
 * conversion from a database row into a comet.
 */
package com.belvidor.astroid.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CometDataBaseManagerTest {

    @Test
    public void cometFromTheShippedDatabaseIsPlacedAsPublished() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The comets are kept in the minor planet database, so it must be installed before the
        // lookup.
        DataBaseMinorPlanetHelper.createDataBase(context, false);
        // C/2020 F3 (NEOWISE), row K20F030: perihelion 2020 Jul 3 (stored month 6), closest to
        // Earth 2020 Jul 23 at 0.69 AU (103 million km; NASA/JPL)
        CelestialObject neowise = CelestialObjectFactory.getCelestialObject(context, CelestialObjectFactory.ID_COMET + "K20F030");
        MutableDateTime t = new MutableDateTime(2020, 7, 23, 0, 0, 0, 0, DateTimeZone.UTC);
        neowise.getGeocentricEquatorialCoordinates(new DatePosition(t, new GeoLocation("test", "UTC", 0f, 0f), true, 0));
        // getDistanceAU is set by the coordinates call above; 0.005 AU is about 750,000 km.
        assertEquals(0.69, neowise.getDistanceAU(), 0.005);
    }
}
