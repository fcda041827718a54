/*
 * Loads the physical parameters of one solar-system body from a single table keyed by the object's
 * id. The query lists 23 columns whose positions getPhysicalDataFromCursor reads by index.
 * getPhysicalData binds the id, runs the query and returns the mapped result.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.Cursor;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.PhysicalData;

public class DataBasePhysicalDataSolarSystemHelper extends DataBaseDescriptionsHelper {

    public static String TBL_NAME_PHYSICAL_PARAMETERS_SOLAR_SYSTEM = "PhysicalParametersSolarSystem";

    public DataBasePhysicalDataSolarSystemHelper(Context context){
        super(context);
    }

    // the object id is bound as query argument
    private String getQueryTextPhysicalData(){

        // Columns 0 to 22 come in this order. MaxMagnitude is index 20 and MaxDiameter index 21,
        // matching the reads below even though the setters are called in the other order.
        return  "SELECT Mass, Diameter, Density, Gravity, EscapeVelocity, RotationPeriod, " +
                "LengthOfDay, MajorAxis, Perihelion, Aphelion, OrbitalPeriod, OrbitalVelocity, " +
                "OrbitalInclination, OrbitalEccentricity, AxialTilt, MeanTemperature, " +
                "SurfacePressure, NumberOfMoons, RingSystem, MagneticField, MaxMagnitude, " +
                "MaxDiameter, DiscoveryDate FROM " + TBL_NAME_PHYSICAL_PARAMETERS_SOLAR_SYSTEM +
                " WHERE ID=?";
    }

    private static PhysicalData getPhysicalDataFromCursor(Cursor cursor){
        PhysicalData physicalData = new PhysicalData();

        physicalData.setMass(cursor.getFloat(0));
        physicalData.setDiameter(cursor.getFloat(1));
        physicalData.setDensity(cursor.getFloat(2));

        physicalData.setGravity(cursor.getFloat(3));
        physicalData.setEscapeVelocity(cursor.getFloat(4));
        physicalData.setRotationPeriod(cursor.getFloat(5));
        physicalData.setLengthOfDay(cursor.getFloat(6));

        // The three orbital distances are multiplied by 1,000,000 before being stored; for
        // example, a column value of 2.5 becomes 2,500,000.
        physicalData.setMajorAxis(cursor.getFloat(7) * 1000000);
        physicalData.setPerihelion(cursor.getFloat(8) * 1000000);
        physicalData.setAphelion(cursor.getFloat(9) * 1000000);

        physicalData.setOrbitalPeriod(cursor.getFloat(10));
        physicalData.setOrbitalVelocity(cursor.getFloat(11));
        physicalData.setOrbitalInclination(cursor.getFloat(12));
        physicalData.setEccentricity(cursor.getFloat(13));

        physicalData.setAxialTilt(cursor.getFloat(14));
        physicalData.setMeanTemperature(cursor.getFloat(15));
        physicalData.setSurfacePressure(cursor.getFloat(16));
        physicalData.setNumberOfMoons(cursor.getInt(17));
        // Both flags are stored as integers: 0 means false and any other value true.
        if(cursor.getInt(18) == 0)
            physicalData.setRings(false);
        else
            physicalData.setRings(true);
        if(cursor.getInt(19) == 0)
            physicalData.setMagneticField(false);
        else
            physicalData.setMagneticField(true);

        physicalData.setMaxDiameter(cursor.getFloat(21));
        physicalData.setMaxMagnitude(cursor.getFloat(20));
        physicalData.setDiscoveryYear(cursor.getInt(22));

        return  physicalData;
    }

    /**
     * The id is bound in its string form. With no matching row, the freshly created, unfilled
     * PhysicalData is returned; with several rows, the last one wins.
     */
    public PhysicalData getPhysicalData(CelestialObject celestialObject){
        PhysicalData physicalData = new PhysicalData();

        Cursor cursor = null;

        String query = getQueryTextPhysicalData();
        cursor = myDataBase.rawQuery(query, new String[]{String.valueOf(celestialObject.getObjectId())});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            physicalData = getPhysicalDataFromCursor(cursor);
            cursor.moveToNext();
        }

        cursor.close();


        return physicalData;
    }
}
