/*
 * Stores which celestial objects the user has marked as favourites, backed by
 * DataBaseFavoriteObjectHelper. Each static method opens its own helper, makes one call and closes
 * it, so add, remove, toggle and exists can be mixed freely with no shared state. Unlike the
 * favourite locations manager, no query call is wrapped, so helper exceptions reach the caller.
 * Instances exist only to back up and restore through DataBaseManager, using the context given to
 * the constructor.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.SQLException;

import com.belvidor.astroid.astronomy.CelestialObject;

import java.util.ArrayList;

public class FavoriteObjectDataBaseManager extends DataBaseManager {

	public FavoriteObjectDataBaseManager(Context context) {
		super(context);
	}
	
	/**
	 * Returns the favourites as id strings only, not as celestial objects.
	 */
	public static ArrayList<String> getAllObjectIds(Context context) {
        DataBaseFavoriteObjectHelper dataBaseHelper = new DataBaseFavoriteObjectHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        ArrayList<String> favorites = dataBaseHelper.getAllObjectIds();
        
        dataBaseHelper.close();
		
		return favorites;
	}
	
	/**
	 * initialize and reset are forwarded as they are; each costs one open and close.
	 */
	public static void initialize(Context context) {
		DataBaseFavoriteObjectHelper dataBaseHelper = new DataBaseFavoriteObjectHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        dataBaseHelper.initialize();
        dataBaseHelper.close();
	}
	
	public static void reset(Context context) {
		DataBaseFavoriteObjectHelper dataBaseHelper = new DataBaseFavoriteObjectHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        dataBaseHelper.reset();
        dataBaseHelper.close();
	}
	
	public static void addCelestialObject(Context context, CelestialObject object) {
		DataBaseFavoriteObjectHelper dataBaseHelper = new DataBaseFavoriteObjectHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }

        dataBaseHelper.addCelestialObject(object);

        dataBaseHelper.close();
	}
	
	/**
	 * Checking with exists and then calling add or remove takes two separate opens, while
	 * toggleCelestialObject makes the change in one helper call.
	 */
	public static boolean exists(Context context, CelestialObject object) {
		DataBaseFavoriteObjectHelper dataBaseHelper = new DataBaseFavoriteObjectHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }

        boolean exists = dataBaseHelper.exists(object);

        dataBaseHelper.close();
        
        return exists;
	}
	
	public static void removeCelestialObject(Context context, CelestialObject object) {
        DataBaseFavoriteObjectHelper dataBaseHelper = new DataBaseFavoriteObjectHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }

        dataBaseHelper.removeCelestialObject(object);

        dataBaseHelper.close();
	}
	
	/**
	 * The whole toggle decision is left to the helper, inside a single open connection.
	 */
	public static void toggleCelestialObject(Context context, CelestialObject object) {
		DataBaseFavoriteObjectHelper dataBaseHelper = new DataBaseFavoriteObjectHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }

        dataBaseHelper.toggleCelestialObject(object);

        dataBaseHelper.close();
	}
	
	@Override
	public boolean backup(Context context) {
		// Built from the instance's context field rather than the argument, as in restore.
		DataBaseFavoriteObjectHelper dataBaseHelper = new DataBaseFavoriteObjectHelper(this.context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	
        	throw sqle;
        }
        
        // Success comes from the helper. An open failure is thrown as SQLException rather than
        // reported as false.
        boolean success = dataBaseHelper.backup();
        
        dataBaseHelper.close();
        
		return success;
	}

	@Override
	public boolean restore(Context context) {
        DataBaseFavoriteObjectHelper dataBaseHelper = new DataBaseFavoriteObjectHelper(this.context);
		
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
