/*
 * Static wrappers for the natural-satellite database. Each method creates a new helper, opens it,
 * runs one query, closes the helper and returns the helper's result. An SQLException thrown while
 * opening is rethrown to the caller unchanged.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.SQLException;

import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;

public class PhysicalDataNaturalSatellitesDataBaseManager {
	
	/**
	 * Returns 0 when the count query throws. Any Exception from the query is swallowed and count
	 * keeps its initial value, but failures while opening still propagate.
	 */
	public static int getNumberMoonsOfPlanet(Context context, String planet) {
		int count = 0;
		DataBasePhysicalDataNaturalSatellitesHelper dbpdnsh = new DataBasePhysicalDataNaturalSatellitesHelper(context);
		try {
			dbpdnsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}		
		try {
			count = dbpdnsh.getNumberMoonsOfPlanet(planet);
		} catch (Exception e) {
		}
		// This close runs even after a failed count query, because that failure was caught just
		// above.
		dbpdnsh.close();
		
		return count;
	}
	
	public static BasisCelestialObjectCollection getMoonsOfPlanet(Context context, String planet) {
		DataBasePhysicalDataNaturalSatellitesHelper dbpdnsh = new DataBasePhysicalDataNaturalSatellitesHelper(context);
		try {
			dbpdnsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		// The collection is returned exactly as the helper built it, with no filtering or copying
		// here.
		BasisCelestialObjectCollection mc = dbpdnsh.getMoonsOfPlanet(planet);
		dbpdnsh.close();
		
		return mc;
	}
	
	public static CelestialObjectCollection getGalileianSatellites(Context context) {
		DataBasePhysicalDataNaturalSatellitesHelper dbpdnsh = new DataBasePhysicalDataNaturalSatellitesHelper(context);
		try {
			dbpdnsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		CelestialObjectCollection mc = dbpdnsh.getGalileianSatellites();
		dbpdnsh.close();
		
		return mc;				
	}
	
	public static CelestialObjectCollection getBrightSaturnSatellites(Context context) {
		DataBasePhysicalDataNaturalSatellitesHelper dbpdnsh = new DataBasePhysicalDataNaturalSatellitesHelper(context);
		try {
			dbpdnsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		CelestialObjectCollection mc = dbpdnsh.getBrightSaturnSatellites();
		dbpdnsh.close();
		
		return mc;		
	}
	
	public static BasisCelestialObjectCollection getAll(Context context) {
		DataBasePhysicalDataNaturalSatellitesHelper dbpdnsh = new DataBasePhysicalDataNaturalSatellitesHelper(context);
		try {
			dbpdnsh.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		BasisCelestialObjectCollection mc = dbpdnsh.getAll();
		dbpdnsh.close();
		
		return mc;			
	}

}
