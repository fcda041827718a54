/*
 * Holds the results that the compass calculators fill and the compass views draw. It carries the
 * current az/alt of a set of objects, the sun, the moon and a marked object, plus the marked
 * object's sampled track with hourly marks and the sun altitude at each sample. Fields are public
 * and written directly by the calculators. The lists start empty, so a calculator can clear() and
 * add() without null checks.
 */
package com.belvidor.astroid.draw;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.MoonObject;

import java.util.ArrayList;
import java.util.List;

public class CompassData {
    public CelestialObjectCollection celestialObjects = new CelestialObjectCollection();
    /**
     * Parallel by index to celestialObjects: the view pairs celestialObjects.get(i) with
     * coordAzAltCurrents.get(i).
     */
    public List<Coordinates3D> coordAzAltCurrents = new ArrayList<Coordinates3D>();
    public Coordinates3D coordAzAltSun = new Coordinates3D();
    public Coordinates3D coordAzAltMoon = new Coordinates3D();
    public Coordinates3D coordAzAltMarked = new Coordinates3D();
    /**
     * One entry per track sample, in the same order as coordAzAlts.
     */
    public List<Double> altitudeSun = new ArrayList<Double>();
    public List<Coordinates3D> coordAzAlts = new ArrayList<Coordinates3D>();
    /**
     * Parallel to coordHours: each hour-mark position pairs with the hour of day at which it was
     * sampled.
     */
    public List<Coordinates3D> coordHourMarks = new ArrayList<Coordinates3D>();
    public List<Integer> coordHours = new ArrayList<Integer>();
    public CelestialObject celestialObjectMarked;
    public MoonObject moonObject;

    public CompassData() {
    }

    public CompassData(CelestialObjectCollection celestialObjects) {
        this.celestialObjects = celestialObjects;
    }

    public CompassData(CelestialObject celestialObjectMarked) {
        this.celestialObjectMarked = celestialObjectMarked;
    }

    public CompassData(CelestialObjectCollection celestialObjects, List<Coordinates3D> coordAzAltCurrents,
                       List<Coordinates3D> coordAzAlts, CelestialObject celestialObjectMarked,
                       Coordinates3D coordAzAltMarked, List<Coordinates3D> coordHourMarks, List<Integer> coordHours,
                       Coordinates3D coordAzAltSun, MoonObject moonObject, Coordinates3D coordAzAltMoon, List<Double> altitudeSun) {
        this.celestialObjects = celestialObjects;
        this.coordAzAltCurrents = coordAzAltCurrents;
        this.coordAzAlts = coordAzAlts;
        this.coordHourMarks = coordHourMarks;
        this.coordHours = coordHours;
        this.coordAzAltSun = coordAzAltSun;
        this.coordAzAltMoon = coordAzAltMoon;
        this.moonObject = moonObject;
        this.altitudeSun = altitudeSun;
        this.coordAzAltMarked = coordAzAltMarked;
        this.celestialObjectMarked = celestialObjectMarked;
    }

    public CompassData(Coordinates3D coordAzAltMarked) {
        this.coordAzAltMarked = coordAzAltMarked;
    }

    /**
     * Passes the same references, so the copy shares every list and coordinate with this instance,
     * and a list edited through one is seen through the other.
     */
    protected CompassData copy() {
        return new CompassData(celestialObjects, coordAzAltCurrents, coordAzAlts, celestialObjectMarked, coordAzAltMarked, coordHourMarks, coordHours, coordAzAltSun, moonObject, coordAzAltMoon, altitudeSun);
    }
}
