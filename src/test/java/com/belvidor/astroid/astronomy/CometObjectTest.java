/*
 * Builds a comet from a single set of orbital elements and checks its geocentric equatorial place
 * and its elongation. The element list goes into a Comet, which is wrapped by CometObject.
 * getElongation is read only after getGeocentricEquatorialCoordinates has run for the date.
 */
package com.belvidor.astroid.astronomy;

import static org.junit.Assert.assertEquals;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CometObjectTest {

    @Test
    public void enckeFromItsElementsIsPlacedAsPublished() {
        // Meeus ex. 33.b elements of 2P/Encke (J2000): T 1990 Oct 28.54502 TD, q = 2.2091404 (1 - e),
        // e 0.8502196, w 186.23352°, node 334.75006°, i 11.94524°; built as DataBaseCometHelper builds
        // a row (angles in radians, the stored zero-based month plus one)
        int storedMonth = 9;
        double e = 0.8502196;
        List<EllipticMotionParameters> elements = new ArrayList<EllipticMotionParameters>();
        // The perihelion distance is passed as q = 2.2091404 × (1 - 0.8502196) ≈ 0.330886 AU.
        // Inclination, argument of perihelion and node follow, in radians.
        elements.add(new EllipticMotionParameters("P", 1990, storedMonth + 1, 28.54502f, (float) (2.2091404*(1 - e)), (float) e,
                (float) Math.toRadians(11.94524), (float) Math.toRadians(186.23352), (float) Math.toRadians(334.75006), 0f));
        CometObject encke = new CometObject(new Comet("0002P", "2P", "Encke", elements, 11.5f, 6f));

        // Meeus ex. 33.b, 1990 Oct 6.0: RA 10h34m13.7s, Dec +19°09'32" (J2000), elongation 40.51°;
        // precessed to the equinox of date (Meeus 21.4): RA 158.4322°, Dec +19.2067°
        MutableDateTime t = new MutableDateTime(1990, 10, 6, 0, 0, 0, 0, DateTimeZone.UTC);
        DatePosition date = new DatePosition(t, new GeoLocation("test", "UTC", 0f, 0f), true, 0);
        Coordinates3D c = encke.getGeocentricEquatorialCoordinates(date);
        // c.x is right ascension and c.y is declination, both in radians; the tolerance is 0.01
        // degree.
        assertEquals(158.4322, Math.toDegrees(c.x), 0.01);
        assertEquals(19.2067, Math.toDegrees(c.y), 0.01);
        // Only the size of the elongation is compared, so its sign is not checked.
        assertEquals(40.51, Math.abs(Math.toDegrees(encke.getElongation())), 0.02);
    }
}
