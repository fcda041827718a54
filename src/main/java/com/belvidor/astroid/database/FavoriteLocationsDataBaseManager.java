/*
 * Keeps the user's favourite locations in their own database through
 * DataBaseFavoriteLocationsHelper. Each static method opens a fresh helper, performs one read or
 * write and closes it, so none of them needs an instance. An instance is needed only for backup
 * and restore, which override DataBaseManager and build their helper from the instance's context
 * field. Reads swallow query exceptions and return null, while writes let them through.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.SQLException;

import com.belvidor.astroid.GeoLocation;

import java.util.ArrayList;

public class FavoriteLocationsDataBaseManager extends DataBaseManager {

	/**
	 * The context goes to DataBaseManager. backup and restore read it back through this.context.
	 */
	public FavoriteLocationsDataBaseManager(Context context) {
		super(context);
	}
	
	/**
	 * initialize and reset are forwarded as they are; they differ from the other methods only in
	 * the helper call.
	 */
	public static void initialize(Context context) {
		DataBaseFavoriteLocationsHelper dataBaseHelper = new DataBaseFavoriteLocationsHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        dataBaseHelper.initialize();
        dataBaseHelper.close();
	}
	
	public static void reset(Context context) {
		DataBaseFavoriteLocationsHelper dataBaseHelper = new DataBaseFavoriteLocationsHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        dataBaseHelper.reset();
        dataBaseHelper.close();
	}
	
	public static ArrayList<GeoLocation> getAll(Context context) {
		DataBaseFavoriteLocationsHelper dataBaseHelper = new DataBaseFavoriteLocationsHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
		// Starts as null so that, if the query throws, the helper is still closed and null is
		// returned. Callers must treat null as a failed read.
		ArrayList<GeoLocation> list = null;
		
        try {
        	list = dataBaseHelper.getAll();
        } catch(Exception ex) {
        	
        }
        
        dataBaseHelper.close();
		return list;
	}
	
	/**
	 * pos is a position handed to the helper. removeLocation takes the same kind of position,
	 * while updateLocation takes the location object itself.
	 */
	public static GeoLocation getLocation(Context context, int pos) {
		DataBaseFavoriteLocationsHelper dataBaseHelper = new DataBaseFavoriteLocationsHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
		GeoLocation location = null;
		
        // Any exception from the lookup is caught and dropped, which leaves location null.
        try {
        	location = dataBaseHelper.getLocation(pos);
        } catch(Exception ex) {
        	
        }
        
        dataBaseHelper.close();
		return location;
	}
	
	public static void addLocation(Context context, GeoLocation location) {
		DataBaseFavoriteLocationsHelper dataBaseHelper = new DataBaseFavoriteLocationsHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        // Write failures are not caught here, unlike the reads above.
        dataBaseHelper.addLocation(location);
        dataBaseHelper.close();
	}
	
	public static void removeLocation(Context context, int pos) {
		DataBaseFavoriteLocationsHelper dataBaseHelper = new DataBaseFavoriteLocationsHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        dataBaseHelper.removeLocation(pos);
        dataBaseHelper.close();
	}
	
	public static void updateLocation(Context context, GeoLocation location) {
		DataBaseFavoriteLocationsHelper dataBaseHelper = new DataBaseFavoriteLocationsHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        dataBaseHelper.updateLocation(location);
        dataBaseHelper.close();
	}
	
	@Override
	public boolean backup(Context context) {
		// The helper is built from the instance's context field rather than the argument, so the
		// instance must have been constructed with a usable context.
		DataBaseFavoriteLocationsHelper dataBaseHelper = new DataBaseFavoriteLocationsHelper(this.context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        // Returns what the helper reports. A failure to open escapes as SQLException rather than
        // as false.
        boolean success = dataBaseHelper.backup();
        
        dataBaseHelper.close();
        
		return success;
	}

	@Override
	public boolean restore(Context context) {
		// Same pattern as backup: the helper is built from the instance field and the argument is
		// not used.
		DataBaseFavoriteLocationsHelper dataBaseHelper = new DataBaseFavoriteLocationsHelper(this.context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        boolean success = dataBaseHelper.restore();
        
        dataBaseHelper.close();
        
		return success;
	}
	
}
