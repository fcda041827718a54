/*
 * Extends the compass computation with current sun and moon positions and a finer track for the
 * marked object. The track is sampled every 5 minutes over 24 hours, starting at a whole hour
 * chosen from the object's hour angle. Each sample also records the sun's altitude, and every full
 * hour adds a mark with its hour of day. Any exception turns the whole result into null.
 */
package com.belvidor.astroid.draw;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.SunObject;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

public class CompassLargeCalculator extends CompassCalculator {

    public CompassLargeCalculator(Context context, CelestialObject celestialObject) {
        super(context, celestialObject);
    }

    /**
     * There is no null check on the marked object here; with none, the first call throws and the
     * catch leaves compassData null.
     */
    protected void compute() {
        try {
            compassData = new CompassData();

            Coordinates3D equatorialCoordinatesMarked = celestialObjectMarked.getTopocentricEquatorialCoordinates(datePosition);

            Ephemeris.getAzAltFromRADec(datePosition, equatorialCoordinatesMarked, compassData.coordAzAltMarked);

            SunObject sun = new SunObject();
            Coordinates3D equatorialCoordinatesSun = sun.getTopocentricEquatorialCoordinates(datePosition);
            Ephemeris.getAzAltFromRADec(datePosition, equatorialCoordinatesSun, compassData.coordAzAltSun);

            compassData.moonObject = new MoonObject();
            Coordinates3D equatorialCoordinatesMoon = compassData.moonObject.getTopocentricEquatorialCoordinates(datePosition);
            Ephemeris.getAzAltFromRADec(datePosition, equatorialCoordinatesMoon, compassData.coordAzAltMoon);

            double HA = Ephemeris.getHourAngle(datePosition, equatorialCoordinatesMarked.getRA());
            // HA is in radians; converted to hours, the start moves back by HA + 12 h, truncated
            // toward zero. HA = 30° gives −(2 + 12) = −14 h; HA = −45° gives −(−3 + 12) = −9 h.
            // The window then starts roughly 12 hours before the meridian crossing.
            double localTimeLowOffset = -(int) (Math.toDegrees(HA) / 15.0 + 12);

            DatePosition dt = datePosition.copy();
            dt.add(DurationFieldType.hours(), (int) (localTimeLowOffset));
            // Zeroing minutes and seconds puts the samples on the clock grid, so every twelfth
            // sample (i % 60 == 0) falls on a full hour.
            dt.set(DateTimeFieldType.minuteOfHour(), 0);
            dt.set(DateTimeFieldType.secondOfMinute(), 0);

            compassData.coordAzAlts.clear();
            compassData.coordHourMarks.clear();
            compassData.altitudeSun.clear();

            Coordinates3D coordinate3D = new Coordinates3D();
            Coordinates3D coordinate3DSun = new Coordinates3D();
            // i runs 0 to 1435 in steps of 5: 288 track and sun samples, of which 24 are hour
            // marks.
            for (int i = 0; i < 24 * 60; i += 5) {
                Ephemeris.getAzAltFromRADec(dt, celestialObjectMarked.getTopocentricEquatorialCoordinates(dt), coordinate3D);
                compassData.coordAzAlts.add(coordinate3D.copy());

                Ephemeris.getAzAltFromRADec(dt, sun.getTopocentricEquatorialCoordinates(dt), coordinate3DSun);
                compassData.altitudeSun.add(coordinate3DSun.getAltitude());

                if ((i % 60) == 0) {
                    compassData.coordHourMarks.add(coordinate3D.copy());
                    compassData.coordHours.add(dt.get(DateTimeFieldType.hourOfDay()));
                }
                dt.add(DurationFieldType.minutes(), 5);
            }

        } catch (Exception ex) {
            compassData = null;
        }
    }
}
