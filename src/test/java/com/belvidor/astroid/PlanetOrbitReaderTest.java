/*
 * Reads the raw Mars orbit resource with PlanetOrbitReader and checks the points it yields against
 * Mars's known orbit: the count, every radius between perihelion and aphelion, every latitude
 * within the inclination, and the first point's longitude and radius. Longitudes and latitudes are
 * in radians, radii in AU.
 */
package com.belvidor.astroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.astronomy.Coordinates3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlanetOrbitReaderTest {

    @Test
    public void marsOrbitFileGivesOneRevolutionBetweenPerihelionAndAphelion() {
        PlanetOrbitReader reader = new PlanetOrbitReader();
        reader.readFile(ApplicationProvider.getApplicationContext(), R.raw.orbit_mars_180);
        List<Coordinates3D> orbit = reader.getOrbitCoordinates();

        assertEquals(180, orbit.size());
        for (Coordinates3D point : orbit) {
            // Mars: perihelion 1.381 AU, aphelion 1.666 AU, inclination 1.85 degrees
            assertTrue(point.getRadius() > 1.38 && point.getRadius() < 1.67);
            // Latitude is compared in radians; 1.9° leaves a small margin over the 1.85°
            // inclination.
            assertTrue(Math.abs(point.getLatitude()) < Math.toRadians(1.9));
        }
        // 2000 January 1: heliocentric longitude 359.13 degrees, radius 1.391 AU
        assertEquals(Math.toRadians(359.134), orbit.get(0).getLongitude(), 1e-4);
        assertEquals(1.391, orbit.get(0).getRadius(), 1e-3);
    }
}
