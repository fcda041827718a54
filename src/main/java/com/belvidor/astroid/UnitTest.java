/*
 * Resets the favorite-locations database and fills it with four fixed test locations, logging when
 * it starts and finishes. The private log overloads write a value to the debug log, or a marker
 * when an object or string is null or a string is empty.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.util.Log;

import com.belvidor.astroid.database.FavoriteLocationsDataBaseManager;

/**
 * A class for unit tests.
 */
public class UnitTest {
	
	private Context context;
	
	public UnitTest(Context context) {
		this.context = context;
	}
	
	/**
	 * Resets the favorite locations and adds some test locations.
	 */
	public void test() {
		
		Log.d("UnitTest", "STARTING");
		
		FavoriteLocation loc0 = new FavoriteLocation(0, "Capetown", "EU", 16, -30, -999);
		FavoriteLocation loc1 = new FavoriteLocation(1, "Northcape", "EU", 6, 72, 1);
		FavoriteLocation loc2 = new FavoriteLocation(2, "Freiburg", "EU", 7, 48, -999);
		FavoriteLocation loc3 = new FavoriteLocation(3, "LA", "EU", -100, 35, -999);
		
		// The reset runs before the adds, so the four locations go into the reset store instead of
		// being wiped by it.
		FavoriteLocationsDataBaseManager.reset(context);
		
		FavoriteLocationsDataBaseManager.addLocation(context, loc0);
		FavoriteLocationsDataBaseManager.addLocation(context, loc1);
		FavoriteLocationsDataBaseManager.addLocation(context, loc2);
		FavoriteLocationsDataBaseManager.addLocation(context, loc3);
		
		Log.d("UnitTest", "FINISHED");
	}
	
	private void log(String tag, Object object) {
		if(object == null)
			Log.d(tag, "OBJECT IS NULL!!!!!!");
		else
			Log.d(tag, "OBJECT EXISISTS");
	}
	
	/**
	 * For a String argument, including a plain null, Java picks this overload over the Object one
	 * because String is more specific.
	 */
	private void log(String tag, String string) {
		
		if(string == null)
			Log.d(tag, "STRING VARIABLE IS NULL!!!!!!");
		else
			if(string.length() == 0)
				Log.d(tag, "EMPTY TAG");
			else
				Log.d(tag, string);
	}
	
	/**
	 * The primitive overloads log the value itself. A boxed primitive would instead reach the
	 * Object overload, which only reports whether it exists.
	 */
	private void log(String tag, int value) {
		Log.d(tag, Integer.toString(value));
	}
	
	private void log(String tag, long value) {
		Log.d(tag, Long.toString(value));
	}
	
	private void log(String tag, double value) {
		Log.d(tag, Double.toString(value));
	}
	
	private void log(String tag, float value) {
		Log.d(tag, Float.toString(value));
	}
	
	private void log(String tag, boolean value) {
		Log.d(tag, Boolean.toString(value));
	}
}
