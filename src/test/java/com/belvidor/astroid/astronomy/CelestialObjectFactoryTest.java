/*
 * Checks that CelestialObjectFactory.getCelestialObject turns stored id strings back into objects
 * whose getObjectId returns the same string. Each id is a type prefix followed by a number, a
 * designation or an index. For null, unknown or malformed ids the call must return null rather
 * than throw. Minor planet and comet ids are looked up in a database, so createDataBase must run
 * before any lookup.
 */
package com.belvidor.astroid.astronomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.database.DataBaseMinorPlanetHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CelestialObjectFactoryTest {

    @Test
    public void storedIdsGiveTheirObjectAndUnknownOrBrokenIdsGiveNone() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Puts the minor planet database in place; the minor planet and comet lookups below read
        // from it.
        DataBaseMinorPlanetHelper.createDataBase(context, false);
        // Ids as favourites and search results keep them
        assertEquals("ID20MinorPlanet4", CelestialObjectFactory.getCelestialObject(context, "ID20MinorPlanet4").getObjectId());
        assertEquals("ID30Comet1P", CelestialObjectFactory.getCelestialObject(context, "ID30Comet1P").getObjectId());
        // Solar system index 4 must give the MarsObject subclass, not a generic object.
        assertEquals(MarsObject.class, CelestialObjectFactory.getCelestialObject(context, "ID10SolarSystem4").getClass());

        assertNull(CelestialObjectFactory.getCelestialObject(context, null));
        assertNull(CelestialObjectFactory.getCelestialObject(context, "ID20MinorPlanet99999999"));
        assertNull(CelestialObjectFactory.getCelestialObject(context, "ID30CometNoSuchComet"));
        // An out-of-range index, a name where a number belongs, and an unknown prefix all give
        // null.
        assertNull(CelestialObjectFactory.getCelestialObject(context, "ID10SolarSystem11"));
        assertNull(CelestialObjectFactory.getCelestialObject(context, "ID10SolarSystemMars"));
        assertNull(CelestialObjectFactory.getCelestialObject(context, "ID99Nothing"));
    }
}
