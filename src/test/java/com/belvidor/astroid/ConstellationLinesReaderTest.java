/*
 * Starts the app through SplashScreen so the constellation lines get loaded. It then checks that
 * ObjectCoordinatesManager returns them as a flat array in radians, four values per segment,
 * beginning with the file's first segment and ending with the last number on the file's last line.
 */
package com.belvidor.astroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstellationLinesReaderTest {

    @Test
    public void skyObjectsReadTheConstellationLinesFile() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Runs the start-up work that SplashScreen queued on the main looper before the data is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        DatePosition datePosition = new DatePosition(CurrentDate.getInstance(app),
                new GeoLocation("Berlin", "Europe/Berlin", 13.4f, 52.5f));
        float[] lines = ObjectCoordinatesManager.getInstance(app, datePosition).getConstellationLines();

        // First segment of Andromeda in the file: 30.9748 42.3297 -> 17.4330 35.6206 (degrees)
        assertEquals(Math.toRadians(30.9748), lines[0], 1e-5);
        assertEquals(Math.toRadians(42.3297), lines[1], 1e-5);
        assertEquals(Math.toRadians(17.4330), lines[2], 1e-5);
        assertEquals(Math.toRadians(35.6206), lines[3], 1e-5);
        // Last segment of the file ends the array.
        String[] last = lastLine(app).split("\\s+");
        assertEquals(Math.toRadians(Float.parseFloat(last[last.length - 1])), lines[lines.length - 1], 1e-5);
    }

    private static String lastLine(Application app) {
        // Trimmed so a trailing newline does not leave an empty last line; with no newline at all,
        // lastIndexOf gives −1 and the whole text is used.
        String text = HtmlDialogBuilder.loadRawResourceString(app, R.raw.constellation_lines_coord).trim();
        return text.substring(text.lastIndexOf('\n') + 1);
    }
}
