/*
 * Looks up the physical data for one celestial object: it opens a new solar-system database
 * helper, queries it, closes it and returns the result, and an SQLException from opening reaches
 * the caller.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.SQLException;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.PhysicalData;

public class PhysicalDataSolarSystemDataBaseManager {
	
	public static PhysicalData getPhysicalData(Context context, CelestialObject co) {
		DataBasePhysicalDataSolarSystemHelper dbpdssh = new DataBasePhysicalDataSolarSystemHelper(context);
		try {
			dbpdssh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		PhysicalData pd = dbpdssh.getPhysicalData(co);
		dbpdssh.close();
		return pd;
	}

}
