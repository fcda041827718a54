/*
 * Holds a list of moons and a planet radius, and paints the moons together on one canvas. Both
 * draw paths build negated distances, pass them with the list to Sorting.sort, then paint in list
 * order, so moons painted later cover earlier ones. draw centres every moon on the view, while
 * drawSpiral repeats this for each stored time step, giving each step its own pixel row.
 */
package com.belvidor.astroid.draw;

import android.graphics.Canvas;

import com.belvidor.astroid.astronomy.Sorting;

import java.util.ArrayList;

/**
 * Class managing a group (list) of BasisMoonDraw objects and draws them on the canvas
 * Additionally it is used to draw SpiralMode.
 */


public class BasisMoonGroup {
    private final ArrayList<BasisMoonDraw> group = new ArrayList<>();
    private float planetRadiusKm;

    public BasisMoonGroup(float planetRadiusKm) {
        this.planetRadiusKm = planetRadiusKm;
    }

    public boolean add(BasisMoonDraw object) {
        return group.add(object);
    }

    public void clear() {
        group.clear();
    }

    public BasisMoonDraw get(int location) {
        return group.get(location);
    }

    public BasisMoonDraw remove(int location) {
        return group.remove(location);
    }

    public boolean remove(Object object) {
        return group.remove(object);
    }

    public int size() {
        return group.size();
    }

    /**
     * Draws all moons, sorted by distance
     */
    public void draw(Canvas canvas, float width, float height, float scale) {
        float xCenter = width / 2;
        float yCenter = height / 2;

        ArrayList<Double> distance = new ArrayList<>();
        for (int i = 0; i < group.size(); i++) {
            distance.add(-(double) group.get(i).getCoordXYZ().getDistance());        // Move nearest to front
        }
        Sorting.sort(distance, group);
        // Later entries are painted over earlier ones.
        for (int i = 0; i < group.size(); i++) {
            group.get(i).draw(canvas, xCenter, yCenter, scale);
        }
    }

    /**
     * Spiral mode: Draw all BasisMoonDraw passed objects, one row per time step
     */
    public void drawSpiral(Canvas canvas, float width, float height, float scale) {
        float xCenter = width / 2;
        // The group must not be empty, and every moon needs at least as many stored positions as
        // the first one, or get and getPosition throw.
        int numTimes = group.get(0).getNumTimes();

        for (int time = 0; time < numTimes; time++) {
            ArrayList<Double> distance = new ArrayList<>();
            for (int i = 0; i < group.size(); i++) {
                distance.add(-(double) group.get(i).getPosition(time).getDistance());
            }
            Sorting.sort(distance, group);
            for (int i = 0; i < group.size(); i++) {
                // The time index is passed as yCenter, so step 0 is the top row and each later
                // step lies one pixel lower.
                group.get(i).drawSpiral(canvas, xCenter, time, scale, time);
            }
        }
    }

    public float getPlanetRadiusKm() {
        return planetRadiusKm;
    }

    /**
     * Removes each moon's stored positions but keeps the moons in the group.
     */
    public void clearTimeData() {
        for (BasisMoonDraw pm : group) {
            pm.clear();
        }
    }
}
