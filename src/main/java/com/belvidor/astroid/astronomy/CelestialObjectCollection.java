/*
 * Holds an ordered list of CelestialObject and offers ways to filter, look up and reorder it. The
 * single-object add methods drop null and any object already present by equals, while add(List)
 * and add(CelestialObjectCollection) append without that check. Most sort methods compute one key
 * per object for a given date and place into a parallel list, then pass both lists to Sorting so
 * the objects are reordered in place. Many of these sorts call
 * getTopocentricEquatorialCoordinates(dp) first, before reading values such as distance or
 * elongation that take no date argument. sortByMagnitude instead uses a comparator and ignores dp.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.tools.CelestialObjectMagnitudeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CelestialObjectCollection implements Iterable<CelestialObject> {

    private List<CelestialObject> celestialObjects;

    public CelestialObjectCollection() {
        celestialObjects = new ArrayList<CelestialObject>();
    }

    public CelestialObjectCollection(int initialCapacity) {
        celestialObjects = new ArrayList<CelestialObject>(initialCapacity);
    }

    /**
     * Wraps the given list without copying it, so later changes through either reference show in
     * both.
     */
    public CelestialObjectCollection(List<CelestialObject> celestialObjects) {
        this.celestialObjects = celestialObjects;
    }

    /**
     * Shallow copy: a new list holding the same object references.
     */
    public CelestialObjectCollection(CelestialObjectCollection co) {
        celestialObjects = new ArrayList<CelestialObject>(co.size());
        celestialObjects.addAll(co.celestialObjects);
    }

    public CelestialObjectCollection copy() {
        return new CelestialObjectCollection(this);
    }

    public void add(CelestialObject co) {
        if (co != null && celestialObjects.indexOf(co) == -1)
            celestialObjects.add(co);
    }

    /**
     * Also skips objects that Ephemeris reports as never rising above the horizon at the
     * observer's location, using the object's geth0() value.
     */
    public void addIfVisible(CelestialObject co, DatePosition dp) {
        if (co != null && celestialObjects.indexOf(co) == -1) {
            if (!Ephemeris.isAlwaysBelowHorizon(dp.getGeoLocation(), co.getTopocentricEquatorialCoordinates(), co.geth0())) {
                celestialObjects.add(co);
            }
        }
    }

    public void add(int index, CelestialObject co) {
        if (co != null && celestialObjects.indexOf(co) == -1)
            celestialObjects.add(index, co);
    }

    /**
     * Removes the first element equal to co; nothing happens when it is absent.
     */
    public void remove(CelestialObject co) {
        if (co != null && celestialObjects.indexOf(co) > -1)
            celestialObjects.remove(co);
    }

    /**
     * Unlike get, a bad index here throws from the underlying List.
     */
    public void remove(int index) {
        celestialObjects.remove(index);
    }

    public void add(List<CelestialObject> co) {
        // Bulk adds skip the null and duplicate checks done by the single-object add.
        celestialObjects.addAll(co);
    }

    public void add(CelestialObjectCollection cc) {
        celestialObjects.addAll(cc.getCelestialObjects());
    }

    /**
     * Filters element by element, so the duplicate and horizon checks apply to each one.
     */
    public void addIfVisible(CelestialObjectCollection cc, DatePosition dp) {

        for (CelestialObject celestialObject : cc)
            addIfVisible(celestialObject, dp);
    }

    // Returns null for an index out of range
    public CelestialObject get(int i) {

        CelestialObject co = null;

        // Any exception is swallowed, so both a negative index and one past the end return null.
        try {
            co = celestialObjects.get(i);
        } catch (Exception e) {

        }

        return co;
    }

    /**
     * Returns the live list, so edits made through it change this collection.
     */
    public List<CelestialObject> getCelestialObjects() {
        return celestialObjects;
    }

    @Override
    public Iterator<CelestialObject> iterator() {
        return celestialObjects.iterator();
    }

    public void clear() {
        celestialObjects.clear();
    }

    public int size() {
        return celestialObjects.size();
    }

    /**
     * Clamps the bounds; for example, on a size-5 list, subList(-2, 8) becomes subList(0, 5). The
     * result wraps a List.subList view, so it shares storage with this collection.
     */
    public CelestialObjectCollection subList(int start, int end) {

        if (start < 0)
            start = 0;
        if (end > celestialObjects.size())
            end = celestialObjects.size();

        return new CelestialObjectCollection(celestialObjects.subList(start, end));
    }

    /**
     * Removes the object if present or appends it if absent, then restores order by object id.
     */
    public void toggleCelestialObject(CelestialObject co) {
        if (celestialObjects.contains(co))
            celestialObjects.remove(co);
        else
            celestialObjects.add(co);

        sortByObjectId();
    }

    /**
     * Matches by object id rather than equals and returns the first match, or null when none
     * matches.
     */
    public CelestialObject getFromID(String id) {

        for (CelestialObject co : celestialObjects) {
            if (co.getObjectId().equals(id))
                return co;
        }

        return null;
    }

    public void sortByObjectId() {

        List<String> id = new ArrayList<String>();
        for (CelestialObject co : celestialObjects) {
            id.add(co.getObjectId());
        }

        Sorting.shakersortS(id, celestialObjects, 1);
    }

    public boolean contains(CelestialObject co) {
        return celestialObjects.contains(co);
    }

    /**
     * Compares ids, so a different instance with the same id also counts as contained.
     */
    public boolean containsId(CelestialObject co) {

        String id = co.getObjectId();

        for (CelestialObject celestialObject : celestialObjects)
            if (id.equals(celestialObject.getObjectId()))
                return true;

        return false;
    }

    public void swap(int i, int j) {
        Collections.swap(celestialObjects, i, j);
    }

    /**
     * Hash and equality depend on the list's contents and order, so the same objects in a
     * different order give unequal collections.
     */
    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;

        result = prime * result + ((celestialObjects == null) ? 0 : celestialObjects.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        CelestialObjectCollection other = (CelestialObjectCollection) obj;

        if (celestialObjects == null) {
            if (other.celestialObjects != null)
                return false;
        } else if (!celestialObjects.equals(other.celestialObjects))
            return false;

        return true;
    }

    public void sortByMagnitude(DatePosition dp, int sorting) {
        // Collections.sort is stable, so objects with equal magnitude keep their relative order;
        // the sorting flag is handed to the comparator.
        Collections.sort(celestialObjects, new CelestialObjectMagnitudeComparator(sorting));
    }

    public void sortByAzimuth(DatePosition dp, int sorting) {

        List<Double> azimuth = new ArrayList<Double>();

        // One Coordinates3D is reused as an output buffer; each call fills it, and the azimuth is
        // read before the next call overwrites it.
        Coordinates3D coordinates = new Coordinates3D();

        for (CelestialObject co : celestialObjects) {
            Ephemeris.getAzAltFromRADec(dp, co.getTopocentricEquatorialCoordinates(dp), coordinates);
            azimuth.add(coordinates.getAzimuth());
        }

        Sorting.shakersortD(azimuth, celestialObjects, sorting);
    }

    public void sortByHourAngle(DatePosition dp, int sorting) {

        List<Double> hourAngle = new ArrayList<Double>();

        new Coordinates3D();

        for (Iterator<CelestialObject> iterator = celestialObjects.iterator(); iterator.hasNext();) {
            CelestialObject celestialObject = iterator.next();
            // Hour angle is derived from each object's topocentric right ascension at dp.
            hourAngle.add(Ephemeris.getHourAngle(dp, celestialObject.getTopocentricEquatorialCoordinates(dp).getRA()));
        }

        Sorting.shakersortD(hourAngle, celestialObjects, sorting);
    }

    public void sortByAltitude(DatePosition dp, int sorting) {

        List<Double> altitude = new ArrayList<Double>();

        Coordinates3D coordinates = new Coordinates3D();

        for (CelestialObject co : celestialObjects) {
            Ephemeris.getAzAltFromRADec(dp, co.getTopocentricEquatorialCoordinates(dp), coordinates);
            altitude.add(coordinates.getAltitude());
        }

        Sorting.shakersortD(altitude, celestialObjects, sorting);
    }

    public void sortByRA(DatePosition dp, int sorting) {
        List<Double> tmp = new ArrayList<Double>();

        for (CelestialObject co : celestialObjects) {
            tmp.add(co.getTopocentricEquatorialCoordinates(dp).getRA());
        }

        Sorting.shakersortD(tmp, celestialObjects, sorting);
    }

    public void sortByDec(DatePosition dp, int sorting) {
        List<Double> tmp = new ArrayList<Double>();

        for (CelestialObject co : celestialObjects) {
            tmp.add(co.getTopocentricEquatorialCoordinates(dp).getDec());
        }

        Sorting.shakersortD(tmp, celestialObjects, sorting);
    }

    public void sortByConstellation(Context context, DatePosition dp, int sorting) {

        List<String> tmp = new ArrayList<String>();

        for (CelestialObject co : celestialObjects) {
            // Sorts by the constellation abbreviation looked up in the stars database, compared as
            // a string.
            tmp.add(StarsDataBaseManager.getConstellationName(context, co).getAbbrevName());
        }

        Sorting.shakersortS(tmp, celestialObjects, sorting);
    }

    public void sortByRise(DatePosition dp, int sorting) {

        List<Float> risings = new ArrayList<Float>();

        for (CelestialObject co : celestialObjects) {

            // Computes coordinates for dp before asking for the rise time; the time is stored as a
            // float key.
            co.getTopocentricEquatorialCoordinates(dp);

            risings.add((float) co.getRise(dp).getTime());
        }

        Sorting.shakersortF(risings, celestialObjects, sorting);
    }

    public void sortByTransit(DatePosition dp, int sorting) {

        List<Float> transits = new ArrayList<Float>();

        for (CelestialObject co : celestialObjects) {

            co.getTopocentricEquatorialCoordinates(dp);

            transits.add((float) co.getTransit(dp).getTime());
        }

        Sorting.shakersortF(transits, celestialObjects, sorting);
    }

    public void sortBySet(DatePosition dp, int sorting) {

        List<Float> sets = new ArrayList<Float>();

        for (CelestialObject co : celestialObjects) {

            co.getTopocentricEquatorialCoordinates(dp);

            sets.add((float) co.getSet(dp).getTime());
        }

        Sorting.shakersortF(sets, celestialObjects, sorting);
    }

    public void sortByType(Context context, int sorting) {
        List<String> tmp = new ArrayList<String>();

        for (CelestialObject co : celestialObjects) {
            tmp.add(co.getBasisObject().getTypeName(context));
        }

        Sorting.shakersortS(tmp, celestialObjects, sorting);
    }

    public void sortByElongation(DatePosition dp, int sorting) {

        List<Double> elongation = new ArrayList<Double>();

        for (CelestialObject co : celestialObjects) {
            co.getTopocentricEquatorialCoordinates(dp);
            // Absolute value, so elongations of -30 and 30 sort as equal.
            elongation.add(Math.abs(co.getElongation()));
        }

        Sorting.shakersortD(elongation, celestialObjects, sorting);
    }

    public void sortByIllumination(DatePosition dp, int sorting) {
        List<Double> illumination = new ArrayList<Double>();

        for (CelestialObject co : celestialObjects) {

            co.getTopocentricEquatorialCoordinates(dp);
            illumination.add(co.getIlluminatedFraction());
        }

        Sorting.shakersortD(illumination, celestialObjects, sorting);
    }

    public void sortByDiameter(DatePosition dp, int sorting) {
        List<Double> diameter = new ArrayList<Double>();

        Coordinates3D coordinates = new Coordinates3D();

        for (CelestialObject co : celestialObjects) {
            Ephemeris.getAzAltFromRADec(dp, co.getTopocentricEquatorialCoordinates(dp), coordinates);
            // The object with id 1 gets its diameter from its altitude, while all others use their
            // distance in AU.
            if (co.getID() == 1)
                diameter.add(co.getGeocentricDiameterArcsec(coordinates.getAltitude()));
            else
                diameter.add(co.getGeocentricDiameterArcsec(co.getDistanceAU()));
        }

        Sorting.shakersortD(diameter, celestialObjects, sorting);
    }

    public void sortByDistance(DatePosition dp, int sorting) {
        List<Double> distances = new ArrayList<Double>();

        for (CelestialObject co : celestialObjects) {
            co.getTopocentricEquatorialCoordinates(dp);
            distances.add(co.getDistanceAU());
        }

        Sorting.shakersortD(distances, celestialObjects, sorting);
    }

    public void sortByDistanceSun(DatePosition dp, int sorting) {
        List<Double> distances = new ArrayList<Double>();

        for (CelestialObject co : celestialObjects) {
            // Solar distance is read after the coordinates have been computed for dp.
            co.getTopocentricEquatorialCoordinates(dp);
            distances.add(co.getSolarDistanceAU());
        }

        Sorting.shakersortD(distances, celestialObjects, sorting);
    }

}
