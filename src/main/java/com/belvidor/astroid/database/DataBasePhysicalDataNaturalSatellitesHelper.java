/*
 * Reads natural satellites from the moons' physical-parameters table through the database handle
 * inherited from DataBaseDescriptionsHelper. One SELECT text fixes the column order, and
 * getNaturalSatelliteFromCursor reads the columns by that index. Queries filter by host planet id
 * (bound as an argument), by a fixed list of names, or not at all. The planet-filtered and full
 * lookups return plain NaturalSatellite objects; the two name-list methods wrap each moon in a
 * NaturalSatelliteObject inside a CelestialObjectCollection.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.Cursor;

import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.NaturalSatellite;
import com.belvidor.astroid.astronomy.NaturalSatelliteObject;
import com.belvidor.astroid.astronomy.PhysicalData;

public class DataBasePhysicalDataNaturalSatellitesHelper extends DataBaseDescriptionsHelper {

    public static String TBL_NAME_PHYSICAL_PARAMETERS_MOONS = "PhysicalParametersMoons";

    public DataBasePhysicalDataNaturalSatellitesHelper(Context context){
        super(context);
    }

    // the planet id is bound as query argument
    private String getQueryTextPhysicalDataOfPlanet(){
        return getQueryTextPhysicalData() + " WHERE PlanetID=?";
    }

    /**
     * Columns 0 to 7 here must match the reads in getNaturalSatelliteFromCursor. There is no ORDER
     * BY, so row order is whatever SQLite returns.
     */
    private String getQueryTextPhysicalData(){
        return "SELECT Name, Diameter, MajorAxis, OrbitalPeriod, DiscoveryDate, PlanetID, ImageResource, Magnitude" +
                " FROM " + TBL_NAME_PHYSICAL_PARAMETERS_MOONS;
    }

    /**
     * Reads DiscoveryDate as an int and stores it as the discovery year. The host planet id is set
     * through a method that also takes the context.
     */
    private static NaturalSatellite getNaturalSatelliteFromCursor(Context context, Cursor cursor){
        PhysicalData physicalData = new PhysicalData();

        physicalData.setName(cursor.getString(0));
        physicalData.setDiameter(cursor.getFloat(1));
        physicalData.setMajorAxis(cursor.getFloat(2));
        physicalData.setOrbitalPeriod(cursor.getFloat(3));
        physicalData.setDiscoveryYear(cursor.getInt(4));

        NaturalSatellite moon = new NaturalSatellite(physicalData);
        moon.setHostPlanetID(context, cursor.getString(5));
        moon.setImageResource(cursor.getString(6));
        moon.setMag(cursor.getFloat(7));

        return  moon;
    }
    /**
     * Wraps the same mapping in a NaturalSatelliteObject for the collections built from name
     * lists.
     */
    private static NaturalSatelliteObject getNaturalSatelliteObjectFromCursor(Context context, Cursor cursor){
        return new NaturalSatelliteObject(getNaturalSatelliteFromCursor(context, cursor));
    }

    /**
     * Return the number of moons which are orbiting around the specified planet.
     * @param hostPlanetID of the planet the moon is orbiting
     * @return number of moons, 0 if hostPlanetID is null
     */
    public int getNumberMoonsOfPlanet(String hostPlanetID){
        // count(*) yields exactly one row, so the loop reads a single value, and a planet with no
        // moons in the table gives 0.
        if(hostPlanetID == null)
            return 0;

        int number = 0;
        Cursor cursor = null;

        String query = "SELECT count(*) FROM " + TBL_NAME_PHYSICAL_PARAMETERS_MOONS + " WHERE " +
                "PlanetID=?";
        cursor = myDataBase.rawQuery(query, new String[]{hostPlanetID});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            number = cursor.getInt(0);

            cursor.moveToNext();
        }

        cursor.close();


        return number;
    }

    /**
     * Return all moons orbiting the specified planet. If hostPlanetID == null the
     * getAll method will be called.
     * @param hostPlanetID
     * @return
     */
    public BasisCelestialObjectCollection getMoonsOfPlanet(String hostPlanetID){
        // Builds one NaturalSatellite per row matching the bound planet id; an id with no rows
        // gives an empty collection.
        if(hostPlanetID == null)
            return getAll();

        BasisCelestialObjectCollection moons = new BasisCelestialObjectCollection();
        Cursor cursor = null;

        String query = getQueryTextPhysicalDataOfPlanet();
        cursor = myDataBase.rawQuery(query, new String[]{hostPlanetID});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            NaturalSatellite moon = getNaturalSatelliteFromCursor(context, cursor);
            moons.add(moon);
            cursor.moveToNext();
        }

        cursor.close();


        return moons;
    }


    /**
     * Return all Galileian satellites
     * @return
     */
    public CelestialObjectCollection getGalileianSatellites(){
        // Matches the four names exactly; a name missing from the table is simply absent from the
        // result.
        CelestialObjectCollection moons = new CelestialObjectCollection();
        Cursor cursor = null;

        String query = getQueryTextPhysicalData() +
                " WHERE Name='Io' OR Name='Europa' OR Name='Ganymede' OR Name='Callisto'";
        cursor = myDataBase.rawQuery(query, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            NaturalSatelliteObject  moon =getNaturalSatelliteObjectFromCursor(context, cursor);
            moons.add(moon);
            cursor.moveToNext();
        }

        cursor.close();


        return moons;
    }
    /**
     * Return brightest Saturn moons
     * @return
     */
    public CelestialObjectCollection getBrightSaturnSatellites(){
        // Matches the five names exactly, in the same way as getGalileianSatellites.
        CelestialObjectCollection moons = new CelestialObjectCollection();
        Cursor cursor = null;

        String query = getQueryTextPhysicalData() +
                " WHERE Name='Enceladus' OR Name='Tethys' OR Name='Dione' OR Name='Rhea' OR Name='Titan'";
        cursor = myDataBase.rawQuery(query, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            NaturalSatelliteObject  moon =getNaturalSatelliteObjectFromCursor(context, cursor);
            moons.add(moon);
            cursor.moveToNext();
        }

        cursor.close();


        return moons;
    }

    /**
     * Return all moons of the solar system.
     * @return
     */
    public BasisCelestialObjectCollection getAll(){
        // Same mapping as getMoonsOfPlanet, but without a WHERE clause, so every row of the table
        // is returned.
        BasisCelestialObjectCollection moons = new BasisCelestialObjectCollection();
        Cursor cursor = null;

        String query = getQueryTextPhysicalData();
        cursor = myDataBase.rawQuery(query, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            NaturalSatellite moon = getNaturalSatelliteFromCursor(context, cursor);
            moons.add(moon);
            cursor.moveToNext();
        }

        cursor.close();


        return moons;
    }
}
