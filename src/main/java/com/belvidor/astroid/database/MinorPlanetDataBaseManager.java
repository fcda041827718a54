/*
 * Reads and writes the minor planet table through DataBaseMinorPlanetHelper, opening a fresh
 * helper for every call and closing it before returning. Queries return collections or a single
 * MinorPlanet, and getMinorPlanetObjectFromID wraps a found record in a MinorPlanetObject. Writes
 * go one row at a time: resetTable, addObject and createIndex are separate calls, each with its
 * own open and close. Adding many objects therefore costs one open and one close per object.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.SQLException;

import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.MinorPlanet;
import com.belvidor.astroid.astronomy.MinorPlanetObject;
import com.belvidor.astroid.tools.CelestialObjectAdapter;

public class MinorPlanetDataBaseManager {
	
	/**
	 * Fetches the whole table in one query, with no paging or limit.
	 */
	public static CelestialObjectCollection getAllMinorPlanets(Context context) {
		
		DataBaseMinorPlanetHelper dataBaseHelper = new DataBaseMinorPlanetHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        CelestialObjectCollection collection = dataBaseHelper.getAllMinorPlanets();
        
        dataBaseHelper.close();
        
        return collection;
	}
	
	/**
	 * Text search; maxResults is forwarded unchanged.
	 */
	public static CelestialObjectCollection searchMinorPlanets(Context context, String searchText, int maxResults) {
		
		DataBaseMinorPlanetHelper dataBaseHelper = new DataBaseMinorPlanetHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        CelestialObjectCollection collection = dataBaseHelper.searchMinorPlanets(searchText, maxResults);
        
        dataBaseHelper.close();
        
        return collection;
	}
	
	/**
	 * Returns the record exactly as the helper gives it, without wrapping it.
	 */
	public static MinorPlanet getMinorPlanetFromID(Context context, String id) {
		
		DataBaseMinorPlanetHelper dataBaseHelper = new DataBaseMinorPlanetHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        MinorPlanet minorPlanet = dataBaseHelper.getMinorPlanetFromID(id);
        
        dataBaseHelper.close();
        
        return minorPlanet;
	}
	
	public static MinorPlanetObject getMinorPlanetObjectFromID(Context context, String id) {
		
		DataBaseMinorPlanetHelper dataBaseHelper = new DataBaseMinorPlanetHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        MinorPlanetObject object = null;
        // The same helper lookup as getMinorPlanetFromID, done inside this method's own open
        // connection.
        MinorPlanet minorPlanet = dataBaseHelper.getMinorPlanetFromID(id);
        
        // When the lookup returns null, no MinorPlanetObject is built and null is returned.
        if(minorPlanet != null)
        	object = new MinorPlanetObject(minorPlanet);
        
        dataBaseHelper.close();
        
        return object;
	}
	
	/**
	 * Looks up several ids within one open connection, instead of one open per id through
	 * getMinorPlanetFromID.
	 */
	public static CelestialObjectCollection getMinorPlanetFromIDs(Context context, String[] ids) {
		
		DataBaseMinorPlanetHelper dataBaseHelper = new DataBaseMinorPlanetHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        CelestialObjectCollection collection = dataBaseHelper.getMinorPlanetFromIDs(ids);
        
        dataBaseHelper.close();
        
        return collection;
	}
	
	/**
	 * Forwarded to the helper. An open failure propagates as SQLException and the reset never
	 * runs.
	 */
	public static void resetTable(Context context) {
		DataBaseMinorPlanetHelper dataBaseHelper = new DataBaseMinorPlanetHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }

        dataBaseHelper.resetTable();
        
        dataBaseHelper.close();
	}
	
	/**
	 * Inserts one minor planet record. Every value is forwarded in the same order, so the
	 * parameter order must match the helper's addObject.
	 */
	public static void addObject(Context context, String own_unpacked_desig, float major_semiaxis, float eccentricity, String simple_name, 
			float inclination, float arg_perihel, float asc_nodes, float m5, float mu, float m0_julian, float abs_mag, String class_id) {
		
		DataBaseMinorPlanetHelper dataBaseHelper = new DataBaseMinorPlanetHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }

        dataBaseHelper.addObject(own_unpacked_desig, major_semiaxis, eccentricity, simple_name, inclination, arg_perihel, 
        		asc_nodes, m5, mu, m0_julian, abs_mag, class_id);
        
        dataBaseHelper.close();
	}
	
	public static void getAdapterFromSuggestion(Context context, String suggestion, CelestialObjectAdapter adapter, boolean headerItems) {
		
		// With headerItems false, the method returns before opening the database.
		if(!headerItems)
			return;
		
		if(adapter == null)
			adapter = new CelestialObjectAdapter(context);
		
		DataBaseMinorPlanetHelper dataBaseHelper = new DataBaseMinorPlanetHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }

        dataBaseHelper.getAdapterFromSuggestion(suggestion, adapter);

        dataBaseHelper.close();
	}
	
	/**
	 * Opens the database only so the helper can create its index; nothing is returned.
	 */
	public static void createIndex(Context context) {
		DataBaseMinorPlanetHelper dataBaseHelper = new DataBaseMinorPlanetHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }

        dataBaseHelper.createIndex();

        dataBaseHelper.close();
	}
	
}
