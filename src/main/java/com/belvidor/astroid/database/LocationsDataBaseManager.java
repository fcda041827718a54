/*
 * Gives access to the bundled places data. Time zones, nearest-city lookups and suggestion
 * adapters go through DataBaseLocationsHelper, which is opened and closed inside each call. Two
 * methods need no database: readColumnFloat parses a raw text resource line by line, and
 * getSimpleTimezones builds whole-hour zones in memory.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.SQLException;

import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.tools.GeoLocationAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.joda.time.DateTimeZone;

public class LocationsDataBaseManager {

	/**
	 * Reads one column of floats from a raw text resource.
	 * 
	 * @param column zero-based index of the column after splitting each line by the separator
	 */
	public static ArrayList<Float> readColumnFloat(Context context, int resourceID, int column, String separator) {
		InputStream stream = context.getResources().openRawResource(resourceID);
		
		ArrayList<Float> list = new ArrayList<Float>();
		
		InputStreamReader inputreader;
		BufferedReader buffreader;
		String line;
		
		try {
        	inputreader = new InputStreamReader(stream);
        	buffreader = new BufferedReader(inputreader);
        	
        	while (( line = buffreader.readLine()) != null) {
        		// split takes a regular expression, so separators such as "|" or "." must be
        		// escaped. For example, separator ";" with column 1 turns the line "3.5;7.25" into
        		// 7.25. A line with too few fields, or a field that is not a number, throws an
        		// unchecked exception that the IOException catch does not handle.
        		list.add(Float.valueOf(line.split(separator)[column]));
			}
        	
        	stream.close();
        } catch (IOException e) {
        	// Read errors are only printed, and the values parsed before the error are still
        	// returned.
        	System.out.println(e.toString());
        }
		
		return list;
	}
	
	/**
	 * Unlike getSimpleTimezones, this zone list comes from the database.
	 */
	public static ArrayList<DateTimeZone> getTimezones(Context context) {
		DataBaseLocationsHelper dataBaseHelper = new DataBaseLocationsHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        ArrayList<DateTimeZone> list = dataBaseHelper.getTimezones();
        
        dataBaseHelper.close();
        
		return list;
	}
	
	/**
	 * Opens the database only so the helper can create its index; nothing is returned.
	 */
	public static void createIndex(Context context) {
		DataBaseLocationsHelper dataBaseHelper = new DataBaseLocationsHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        dataBaseHelper.createIndex();
        
        dataBaseHelper.close();
	}
	
	public static ArrayList<DateTimeZone> getSimpleTimezones(Context context) {
		ArrayList<DateTimeZone> list = new ArrayList<DateTimeZone>();
		
		// Runs from -12 to +12 inclusive, giving 25 fixed-offset zones. For example, offset -5
		// gives -5 * 3,600,000 = -18,000,000 ms.
		for(int offset = -12; offset < 13; offset++)
			list.add(DateTimeZone.forOffsetMillis(offset * 60 * 60 * 1000));
		
		return list;
	}
	
	/**
	 * The coordinates go to the helper as floats, and renderNullAtTooBigDistance is passed
	 * through, so whether null can come back depends on the helper's handling of that flag.
	 */
	public static GeoLocation getClosestCity(Context context, float latitude, float longitude, boolean renderNullAtTooBigDistance) {
DataBaseLocationsHelper dataBaseHelper = new DataBaseLocationsHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }
        
        GeoLocation location = dataBaseHelper.getClosestCity(latitude, longitude, renderNullAtTooBigDistance);
        
        dataBaseHelper.close();
        
		return location;
	}
	
	/**
	 * The three parts of a chosen suggestion are handed to getGeoLocationFromValue in the order
	 * city, state, country.
	 */
	public static GeoLocation getGeoLocationFromSuggestion(Context context, String cityName, String state, String country) {
		DataBaseLocationsHelper dataBaseHelper = new DataBaseLocationsHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }

        GeoLocation location = dataBaseHelper.getGeoLocationFromValue(cityName, state, country);

        dataBaseHelper.close();

		return location;
	}
	
	/**
	 * Returns the adapter the helper builds, whereas the celestial managers fill an adapter passed
	 * in by the caller.
	 */
	public static GeoLocationAdapter getGeoLocationAdapterFromSuggestion(Context context, String suggestion) {
		DataBaseLocationsHelper dataBaseHelper = new DataBaseLocationsHelper(context);
		
        try {
        	dataBaseHelper.openDataBase();
        }catch(SQLException sqle){
        	throw sqle;
        }

        GeoLocationAdapter adapter = dataBaseHelper.getGeoLocationAdapterFromSuggestion(suggestion);

        dataBaseHelper.close();

		return adapter;
	}
}
