/*
 * Reads meteor shower data through DataBaseMeteorShowerHelper. Each call opens the helper, runs
 * one query and closes it. The date-dependent queries take a DatePosition that is passed to the
 * helper. The suggestion method writes into the caller's adapter instead of returning a result.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.SQLException;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.MeteorShower;
import com.belvidor.astroid.tools.CelestialObjectAdapter;

public class MeteorShowerDataBaseManager {
	
	/**
	 * dawnTwilight is forwarded to the helper here, while getAllMeteorShowerObjects takes no such
	 * flag.
	 */
	public static BasisCelestialObjectCollection getMeteorShowerObjects(Context context, DatePosition basisDatePosition, boolean dawnTwilight) {
		
		DataBaseMeteorShowerHelper dataBaseHelper = new DataBaseMeteorShowerHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }

        BasisCelestialObjectCollection collection = dataBaseHelper.getMeteorShowerObjects(basisDatePosition, dawnTwilight);

        dataBaseHelper.close();
        
        return collection;
	}
	
	public static BasisCelestialObjectCollection getAllMeteorShowerObjects(Context context, DatePosition basisDatePosition) {
		
		DataBaseMeteorShowerHelper dataBaseHelper = new DataBaseMeteorShowerHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }

        BasisCelestialObjectCollection collection = dataBaseHelper.getAllMeteorShowerObjects(basisDatePosition);

        dataBaseHelper.close();
        
        return collection;
	}
	
	/**
	 * Fetches one shower by its numeric id, with the date position passed along.
	 */
	public static MeteorShower getMeteorShowerFromID(Context context, DatePosition basisDatePosition, int id) {
		
		DataBaseMeteorShowerHelper dataBaseHelper = new DataBaseMeteorShowerHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }

        MeteorShower shower = dataBaseHelper.getMeteorShowerFromID(basisDatePosition, id);

        dataBaseHelper.close();
        
        return shower;
	}
	
	public static void getAdapterFromSuggestion(Context context, String suggestion, CelestialObjectAdapter adapter, boolean header) {
		
		// With header false, the method returns before opening anything.
		if(!header)
			return;
		
		if(adapter == null)
			adapter = new CelestialObjectAdapter(context);
		
		DataBaseMeteorShowerHelper dataBaseHelper = new DataBaseMeteorShowerHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }

        dataBaseHelper.getAdapterFromSuggestion(suggestion, adapter);

        dataBaseHelper.close();
	}
}
