/*
 * Computes compass data for one marked object: its current azimuth/altitude and a track of its
 * positions sampled hourly from the given time. update() runs compute() only when the
 * date/position differs from the last one it stored, and callers then read the result with
 * getCompassData(). Subclasses replace compute() and reuse the stored date, marked object and
 * result field.
 */
package com.belvidor.astroid.draw;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;

import org.joda.time.DurationFieldType;

public class CompassCalculator {
    protected DatePosition datePosition;
    protected CompassData compassData = null;
    protected Context context;
    protected CelestialObject celestialObjectMarked;

    public CompassCalculator(Context context) {
        this.context = context;
    }

    /**
     * The marked object is copied and set to low precision; null leaves compute() with nothing to
     * do.
     */
    public CompassCalculator(Context context, CelestialObject celestialObject) {
        this.context = context;
        if (celestialObject != null) {
            celestialObjectMarked = celestialObject.copy();
            celestialObjectMarked.setLowPrecision(true);
        } else {
            celestialObjectMarked = null;
        }
    }

    public void update(DatePosition datePosition) {
        // The first call always computes; later calls with an equal date/position keep the
        // previous result.
        if ((this.datePosition == null) || !this.datePosition.equals(datePosition)) {
            this.datePosition = datePosition.copy();
            compute();
        }
    }

    protected void compute() {
        if (celestialObjectMarked == null) {
            compassData = null;
            return;
        }

        // If anything throws, compassData keeps whatever was filled before the exception.
        try {
            compassData = new CompassData();

            //Marked object
            Coordinates3D equatorialCoordinatesMarked = celestialObjectMarked.getTopocentricEquatorialCoordinates(datePosition);

            Ephemeris.getAzAltFromRADec(datePosition, equatorialCoordinatesMarked, compassData.coordAzAltMarked);

            DatePosition dt = datePosition.copy();

            compassData.coordAzAlts.clear();
            // A single scratch coordinate is refilled each step, and a copy is added, so list
            // entries do not all point at the same instance.
            Coordinates3D coordinate3D = new Coordinates3D();
            // i takes 0, 60, …, 1380: 24 samples, each 60 minutes after the last, covering 23
            // hours from the start.
            for (int i = 0; i < 24 * 60; i += 60) {
                Ephemeris.getAzAltFromRADec(dt, celestialObjectMarked.getTopocentricEquatorialCoordinates(dt), coordinate3D);
                compassData.coordAzAlts.add(coordinate3D.copy());
                dt.add(DurationFieldType.minutes(), 60);
            }
        } catch (Exception ex) {
        }
    }

    public CompassData getCompassData() {
        return compassData;
    }

}
