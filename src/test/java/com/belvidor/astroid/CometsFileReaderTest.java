package com.belvidor.astroid;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.database.DataBaseMinorPlanetHelper;
import com.belvidor.astroid.tools.IOTools;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class CometsFileReaderTest {

    static DatePosition utc(int y, int mo, int d) {
        MutableDateTime t = new MutableDateTime(y, mo, d, 0, 0, 0, 0, DateTimeZone.UTC);
        DatePosition p = new DatePosition(t, new GeoLocation("test", "UTC", 0f, 0f), true, 0);
        p.computeJD();
        return p;
    }

    @Test
    public void cometFromTheElementsFileIsPlacedAsPublished() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        DataBaseMinorPlanetHelper.createDataBase(context, false);
        // Meeus ex. 33.b elements of 2P/Encke (T 1990 Oct 28.54502 TD, q = 2.2091404 (1 - e),
        // e 0.8502196, w 186.23352°, node 334.75006°, i 11.94524°, J2000) as a line of the MPC
        // comet elements file
        FileWriter writer = new FileWriter(IOTools.getInternalFilePath(context) + CometsFileReader.COMETS_FILE);
        writer.write("0002P         1990 10 28.5450  0.330886  0.850220  186.2335  334.7501   11.9452  19901006  11.5  6.0  "
                + "2P/Encke                                                 MPC 75000\n");
        writer.close();

        CometsFileReader.readFile(context);

        // Meeus ex. 33.b, 1990 Oct 6.0: RA 10h34m13.7s, Dec +19°09'32" (J2000), elongation 40.51°;
        // precessed to the equinox of date (Meeus 21.4): RA 158.4322°, Dec +19.2067°
        DatePosition date = utc(1990, 10, 6);
        CelestialObject encke = CelestialObjectFactory.getCelestialObject(context, CelestialObjectFactory.ID_COMET + "0002P");
        Coordinates3D c = encke.getGeocentricEquatorialCoordinates(date);
        assertEquals(158.4322, Math.toDegrees(c.x), 0.01);
        assertEquals(19.2067, Math.toDegrees(c.y), 0.01);
        assertEquals(40.51, Math.abs(Math.toDegrees(encke.getElongation())), 0.02);

        // Halley, added by hand with the month stored zero-based (1 = February, perihelion 1986 Feb 9.66):
        // closest to Earth 1986 Apr 11 at 0.417 AU. The row's angles look referred to B1950 (node
        // 58.15° against 58.86° for J2000), which puts the minimum at 0.409 AU; the tolerance allows
        // that but not a month or unit slip.
        CelestialObject halley = CelestialObjectFactory.getCelestialObject(context, CelestialObjectFactory.ID_COMET + "1P");
        halley.getGeocentricEquatorialCoordinates(utc(1986, 4, 11));
        assertEquals(0.417, halley.getDistanceAU(), 0.01);
    }
}
