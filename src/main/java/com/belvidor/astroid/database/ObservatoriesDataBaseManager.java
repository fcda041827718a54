/*
 * Reads the observatory list and observatory suggestions through DataBaseObservatoriesHelper,
 * opening and closing it within each call.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.SQLException;

import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.tools.GeoLocationAdapter;

import java.util.ArrayList;

public class ObservatoriesDataBaseManager {
	
	public static ArrayList<GeoLocation> getAll(Context context) {
		DataBaseObservatoriesHelper dataBaseHelper = new DataBaseObservatoriesHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
		// Stays null if the query throws, because the catch swallows every Exception, so callers
		// must check for null.
		ArrayList<GeoLocation> list = null;
		
        try {
        	list = dataBaseHelper.getAll();

        } catch(Exception ex) {
        	
        }
        
        dataBaseHelper.close();
        
		return list;
	}
	
	public static GeoLocationAdapter getGeoLocationAdapterFromSuggestion(Context context, String suggestion) {
		DataBaseObservatoriesHelper dataBaseHelper = new DataBaseObservatoriesHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }

        // Returns the adapter built by the helper; an open failure throws before any adapter is
        // made.
        GeoLocationAdapter adapter = dataBaseHelper.getGeoLocationAdapterFromSuggestion(suggestion);

        dataBaseHelper.close();
        
		return adapter;
	}
}
