/*
 * Like the large calculator, but it also computes the current az/alt of a whole collection of
 * objects, for drawing many pointers at once. The sun and moon are always computed. The marked
 * object's 24-hour track, hour marks and sun altitudes are added only when a marked object exists.
 * Any exception discards the entire result, including positions already computed.
 */
package com.belvidor.astroid.draw;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.SunObject;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

public class CompassLargeMultiCalculator extends CompassCalculator {

    private CelestialObjectCollection celestialObjects;

    /**
     * An empty collection is stored as null, so compute() skips the per-object loop. The marked
     * object is copied and set to low precision, as in the base class.
     */
    public CompassLargeMultiCalculator(Context context, CelestialObjectCollection celestialObjects, CelestialObject celestialObject) {
        super(context);
        if ((celestialObjects != null) && (celestialObjects.size() > 0)) {
            this.celestialObjects = celestialObjects;
        } else {
            this.celestialObjects = null;
        }

        if (celestialObject != null) {
            celestialObjectMarked = celestialObject.copy();
            celestialObjectMarked.setLowPrecision(true);
        } else {
            celestialObjectMarked = null;
        }
    }

    protected void compute() {
        try {
            compassData = new CompassData();
            // The view indexes this collection with the same i as coordAzAltCurrents, so both must
            // keep the loop's order.
            compassData.celestialObjects = celestialObjects;

            Coordinates3D azAltCurrent;
            compassData.coordAzAltCurrents.clear();
            if (celestialObjects != null) {
            for (CelestialObject celestialObject : celestialObjects) {

                // This sets low precision on the caller's own objects in the collection, not on
                // copies.
                celestialObject.setLowPrecision(true);
                Coordinates3D equatorialCoordinates = celestialObject.getTopocentricEquatorialCoordinates(datePosition);
                // A fresh instance per object, because each one is stored in the list.
                azAltCurrent = new Coordinates3D();
                Ephemeris.getAzAltFromRADec(datePosition, equatorialCoordinates, azAltCurrent);
                compassData.coordAzAltCurrents.add(azAltCurrent);
            }
            }

            SunObject sun = new SunObject();
            Coordinates3D equatorialCoordinatesSun = sun.getTopocentricEquatorialCoordinates(datePosition);
            Ephemeris.getAzAltFromRADec(datePosition, equatorialCoordinatesSun, compassData.coordAzAltSun);

            compassData.moonObject = new MoonObject();
            Coordinates3D equatorialCoordinatesMoon = compassData.moonObject.getTopocentricEquatorialCoordinates(datePosition);
            Ephemeris.getAzAltFromRADec(datePosition, equatorialCoordinatesMoon, compassData.coordAzAltMoon);

            // Without a marked object, the track lists stay empty and coordAzAltMarked keeps its
            // default. The per-object positions, sun and moon are still kept.
            if (celestialObjectMarked == null) {
                return;
            }

            Coordinates3D equatorialCoordinatesMarked = celestialObjectMarked.getTopocentricEquatorialCoordinates(datePosition);
            Ephemeris.getAzAltFromRADec(datePosition, equatorialCoordinatesMarked, compassData.coordAzAltMarked);

            double HA = Ephemeris.getHourAngle(datePosition, equatorialCoordinatesMarked.getRA());
            // Same start offset as the large calculator: HA = 30° moves the start back 14 hours,
            // and HA = −45° moves it back 9.
            double localTimeLowOffset = -(int) (Math.toDegrees(HA) / 15.0 + 12);

            DatePosition dt = datePosition.copy();
            dt.add(DurationFieldType.hours(), (int) (localTimeLowOffset));
            // Zeroed minutes and seconds make every twelfth 5-minute sample land on a full hour
            // for coordHours.
            dt.set(DateTimeFieldType.minuteOfHour(), 0);
            dt.set(DateTimeFieldType.secondOfMinute(), 0);

            compassData.coordAzAlts.clear();
            compassData.coordHourMarks.clear();
            compassData.altitudeSun.clear();

            Coordinates3D coordinate3D = new Coordinates3D();
            Coordinates3D coordinate3DSun = new Coordinates3D();
            // 288 samples over 24 hours; i % 60 == 0 holds 24 times, giving one hour mark per
            // hour.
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
