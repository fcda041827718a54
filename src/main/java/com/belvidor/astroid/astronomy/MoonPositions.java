/*
 * Holds one snapshot of a planet's moons: sky coordinates, shadow coordinates and four event flags
 * for each moon, plus a red-spot longitude difference and a planet visibility flag that are only
 * stored and copied. The constructor fills every list to full size, so index i always addresses
 * moon i, and copy duplicates all of it. sortByDistance reorders only the separate index array,
 * which lists the planet as entry 0 at depth 0 so it can be painted between moons behind and in
 * front of it.
 */
package com.belvidor.astroid.astronomy;

import java.util.ArrayList;

/**
 * Positions of the moons of a planet (Jupiter: 4, Saturn: 5) in planet radii as seen from the
 * Earth: x, y in the sky plane and r the depth (r &gt; 0 behind the planet), the shadows as seen
 * from the Sun, and the occultation/transit/eclipse/shadow flags per moon. Every list holds one
 * entry per moon from the start, so callers can set(i, ...) and get(i).
 * sortByDistance() only orders an index list for drawing; the data lists stay indexed by moon.
 */
public class MoonPositions {

    public ArrayList<CoordinatesFloat3D> coordXYZ, coordXYZShadow;
    public ArrayList<Boolean> occultation, transit, eclipsed, shadowVisible;

    private int numberOfMoons;
    /** 0 = the planet, k + 1 = moon k; painting order (far to near) after sortByDistance. */
    private int[] indicesSorted;
    private float redSpotLonDiff;
    private boolean planetVisible;

    /** An empty placeholder without moons. */
    public MoonPositions() {
        this(0);
    }

    public MoonPositions(int numberOfMoons) {
        this.numberOfMoons = numberOfMoons;
        coordXYZ = new ArrayList<CoordinatesFloat3D>(numberOfMoons);
        coordXYZShadow = new ArrayList<CoordinatesFloat3D>(numberOfMoons);
        occultation = new ArrayList<Boolean>(numberOfMoons);
        transit = new ArrayList<Boolean>(numberOfMoons);
        eclipsed = new ArrayList<Boolean>(numberOfMoons);
        shadowVisible = new ArrayList<Boolean>(numberOfMoons);
        for (int i = 0; i < numberOfMoons; i++) {
            coordXYZ.add(new CoordinatesFloat3D());
            coordXYZShadow.add(new CoordinatesFloat3D());
            occultation.add(false);
            transit.add(false);
            eclipsed.add(false);
            shadowVisible.add(false);
        }
        // The array has one slot more than the number of moons, for the planet; with zero moons
        // the order is just {0}.
        indicesSorted = new int[numberOfMoons + 1];
        for (int i = 0; i <= numberOfMoons; i++)
            indicesSorted[i] = i;
    }

    /** Deep copy: new coordinate objects and lists. */
    public MoonPositions copy() {
        MoonPositions copy = new MoonPositions(numberOfMoons);
        for (int i = 0; i < numberOfMoons; i++) {
            CoordinatesFloat3D c = coordXYZ.get(i), s = coordXYZShadow.get(i);
            // Coordinates are rebuilt from x, y and r, so the copy shares no coordinate objects
            // with this instance.
            copy.coordXYZ.set(i, new CoordinatesFloat3D(c.x, c.y, c.r));
            copy.coordXYZShadow.set(i, new CoordinatesFloat3D(s.x, s.y, s.r));
            copy.occultation.set(i, occultation.get(i));
            copy.transit.set(i, transit.get(i));
            copy.eclipsed.set(i, eclipsed.get(i));
            copy.shadowVisible.set(i, shadowVisible.get(i));
        }
        copy.indicesSorted = indicesSorted.clone();
        copy.redSpotLonDiff = redSpotLonDiff;
        copy.planetVisible = planetVisible;
        return copy;
    }

    /** Orders the indices (0 = planet at depth 0, k + 1 = moon k) by depth r from far to near. */
    public void sortByDistance() {
        // Insertion sort by descending depth, starting from the previous order, so a nearly
        // unchanged scene needs few moves. The strict < keeps equal depths in their earlier order.
        // Example: depths 2 for moon 0 and −3 for moon 1 turn {0, 1, 2} into {1, 0, 2}, painting
        // moon 0 behind the planet first and moon 1 in front last.
        for (int i = 1; i < indicesSorted.length; i++) {
            int index = indicesSorted[i];
            float depth = getDepth(index);
            int j = i - 1;
            while (j >= 0 && getDepth(indicesSorted[j]) < depth) {
                indicesSorted[j + 1] = indicesSorted[j];
                j--;
            }
            indicesSorted[j + 1] = index;
        }
    }

    private float getDepth(int index) {
        // Index 0 is the planet at depth 0; every other index is shifted down by one into
        // coordXYZ.
        return index == 0 ? 0f : coordXYZ.get(index - 1).r;
    }

    /** Painting order: 0 stands for the planet, k + 1 for moon k. */
    public int[] getIndicesSorted() {
        // The internal array itself is returned, so a caller who changes it changes this
        // instance's painting order.
        return indicesSorted;
    }

    public void setRedSpotLonDiff(float redSpotLonDiff) {
        this.redSpotLonDiff = redSpotLonDiff;
    }

    public float getRedSpotLonDiff() {
        return redSpotLonDiff;
    }

    public void setPlanetVisible(boolean planetVisible) {
        this.planetVisible = planetVisible;
    }

    public boolean isPlanetVisible() {
        return planetVisible;
    }
}
