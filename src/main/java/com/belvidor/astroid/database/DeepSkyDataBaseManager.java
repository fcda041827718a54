/*
 * Static entry points for the bundled deep-sky database. Each call builds a new
 * DataBaseDeepSkyHelper from the given Context, opens it, runs one query and closes it before
 * returning. No connection or other state is kept between calls, so the methods can be called in
 * any order without setup. An SQLException raised while opening reaches the caller unchanged.
 * Results come back as collections, a single object or a type name, or are written into a
 * caller-supplied adapter.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.SQLException;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.DeepSkyObject;
import com.belvidor.astroid.tools.CelestialObjectAdapter;

public class DeepSkyDataBaseManager {
	
	/**
	 * Returns objects from all catalogs down to maxMagnitude, computed for basisPosition; the
	 * context is passed on to the helper query as well as to the helper's constructor.
	 */
	public static BasisCelestialObjectCollection getObjectsAllCatalogs(Context context, DatePosition basisPosition, float maxMagnitude, boolean dawnTwilight)
	{
		DataBaseDeepSkyHelper dataBaseHelper = new DataBaseDeepSkyHelper(context);
		
        // Opening must come before any query. The catch only rethrows, so an open failure surfaces
        // as the same SQLException and no query runs.
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        BasisCelestialObjectCollection collection = dataBaseHelper.getObjectsAllCatalogs(context, basisPosition, maxMagnitude);
        
        // Closed right after the single query, so each call holds the database only for its own
        // duration.
        dataBaseHelper.close();
        
        return collection;
	}
	
	public static BasisCelestialObjectCollection getObjectsAllCatalogsFromConstellation(Context context, String abbreviation, float maxMagnitude, boolean dawnTwilight)
	{
		DataBaseDeepSkyHelper dataBaseHelper = new DataBaseDeepSkyHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        // Narrows the query to the constellation given by its abbreviation, with the same
        // magnitude cutoff; no date or position is passed here.
        BasisCelestialObjectCollection collection = dataBaseHelper.getObjectsAllCatalogsFromConstellation(abbreviation, maxMagnitude);
        
        dataBaseHelper.close();
        
        return collection;
	}
	
	/**
	 * offset and limit are forwarded untouched, so any paging arithmetic is the caller's job.
	 */
	public static CelestialObjectCollection getAllObjects(Context context, short type, int offset, int limit) {
		
		DataBaseDeepSkyHelper dataBaseHelper = new DataBaseDeepSkyHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }

		CelestialObjectCollection collection = dataBaseHelper.getAllObjects(type, offset, limit);

        dataBaseHelper.close();

		return collection;
	}
	
	/**
	 * Same helper path as getAllObjects for one type, but with no offset or limit.
	 */
	public static CelestialObjectCollection getAllObjectsFromType(Context context, short type) {
		
		DataBaseDeepSkyHelper dataBaseHelper = new DataBaseDeepSkyHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }

		CelestialObjectCollection collection = dataBaseHelper.getAllObjectsFromType(type);

        dataBaseHelper.close();

		return collection;
	}
	
	/**
	 * Free-text search; maxResults is forwarded unchanged to the helper.
	 */
	public static CelestialObjectCollection search(Context context, String searchText, int maxResults) {
		
		DataBaseDeepSkyHelper dataBaseHelper = new DataBaseDeepSkyHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }

		CelestialObjectCollection collection = dataBaseHelper.search(searchText, maxResults);

        dataBaseHelper.close();

		return collection;
	}
	
	/**
	 * Writes suggestion matches into the adapter instead of returning a result.
	 */
	public static void getAdapterFromSuggestion(Context context, String suggestion, CelestialObjectAdapter adapter, boolean headerItems) {
		
		// When headerItems is false, the method returns before opening the database, and nothing
		// is added to the adapter.
		if(!headerItems)
			return;
		
		if(adapter == null)
			adapter = new CelestialObjectAdapter(context);
		
		DataBaseDeepSkyHelper dataBaseHelper = new DataBaseDeepSkyHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }

        dataBaseHelper.getAdapterFromSuggestion(suggestion, adapter);

        dataBaseHelper.close();
	}
	
	public static DeepSkyObject getObjectFromID(Context context, short type, int id, DatePosition datePosition) {
		
		DataBaseDeepSkyHelper dataBaseHelper = new DataBaseDeepSkyHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }
        
        // The lookup goes through getObjectFromM with the type and id; datePosition is handed
        // along for the object it builds.
        DeepSkyObject object = dataBaseHelper.getObjectFromM(type, id, datePosition);
        
        dataBaseHelper.close();
        
        return object;
	}
	
	/**
	 * Takes the type code as an int, while the other methods here take it as a short.
	 */
	public static String getTypeName(Context context, int type) {
		
		DataBaseDeepSkyHelper dataBaseHelper = new DataBaseDeepSkyHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }
        
        String name = dataBaseHelper.getTypeName(type);
        
        dataBaseHelper.close();
        
        return name;
	}

}
