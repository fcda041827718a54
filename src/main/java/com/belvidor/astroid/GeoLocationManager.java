/*
 * Static helpers that read location data either from a delimited raw resource or from the
 * locations database. Each database method follows one pattern: it opens a
 * DataBaseLocationsHelper, passes an SQLException from opening on to the caller, runs one query,
 * closes the helper and returns the result. No state is kept between calls.
 */
package com.belvidor.astroid;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.belvidor.astroid.database.DataBaseLocationsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The class supplies helper functions for managing list with geolocations.
 * 
 */
public class GeoLocationManager {

	/**
	 * Read a column from a list with locations
	 * 
	 * @param ctx
	 * @param resource
	 * @param col
	 * @param separator
	 * @return
	 */
	public static ArrayList<Float> readColumnFloat(Context ctx, int resource, int col, String separator)
	{
		InputStream inputStream = ctx.getResources().openRawResource(resource);

		ArrayList<Float> list = new ArrayList<Float>();

		try
		{
			InputStreamReader inputreader = new InputStreamReader(inputStream);

			BufferedReader buffreader = new BufferedReader(inputreader);

			String inLine;

			// Each line is split on separator, which String.split treats as a regular expression,
			// and field col is parsed. For the line "4.9,52.3" with separator "," and col 1, the
			// value 52.3 is added.
			while ( (inLine = buffreader.readLine()) != null)
			{
				String s[] = inLine.split(separator);
				// A line with fewer than col+1 fields throws ArrayIndexOutOfBoundsException, and a
				// non-numeric field throws NumberFormatException. Neither is caught here.
				Float t = Float.valueOf(s[col]);
				list.add(t);
			}

			inputStream.close();

		}
		catch (IOException e)
		{
			// On an IOException the error is printed and the values read before it are still
			// returned.
			System.out.println(e.toString());
		}

		return list;
	}


	/**
	 * @param context
	 * @return
	 */
	public static Cursor getTimezoneNames(Context context)
	{
		Cursor cursor;

		DataBaseLocationsHelper myDbHelper = new DataBaseLocationsHelper(context);

		try 
		{
			// Failures to open reach the caller unchanged, so no query runs.
			myDbHelper.openDataBase();	        	 
		}
		catch(SQLException sqle)
		{
			throw sqle;

		}

		cursor = myDbHelper.getTimezoneNames();
 
		
		myDbHelper.close();

		return cursor;
	}	

	/**
	 * @param context
	 * @param locLon
	 * @param locLat
	 * @return
	 */
	public static GeoLocation getClosestGeoLocation(Context context, double locLon, double locLat)
	{
		GeoLocation location;

		LogManager.log("getClosestGeoLocation", "start");

		DataBaseLocationsHelper myDbHelper = new DataBaseLocationsHelper(context);

		try 
		{
			myDbHelper.openDataBase();	        	 
		}
		catch(SQLException sqle)
		{
			throw sqle;

		}

		// The helper takes float coordinates, so the doubles are narrowed. Longitude comes first,
		// as in this method's own parameters.
		location = myDbHelper.getClosestGeoLocation((float)locLon, (float)locLat);
 
		
		myDbHelper.close();

		return location;
	}	

	
	/**
	 * @param context
	 * @return
	 */
	public static String[][] getLocationSearchList(Context context)
	{
		String[][] locations;

		LogManager.log("getLocationSearchList", "start");

		DataBaseLocationsHelper myDbHelper = new DataBaseLocationsHelper(context);

		try 
		{
			myDbHelper.openDataBase();	        	 
		}
		catch(SQLException sqle)
		{
			throw sqle;

		}

		locations = myDbHelper.getLocationSearchList();
 
		
		myDbHelper.close();

		return locations;
	}

	/**
	 * @param context
	 * @param suggestion
	 * @return
	 */
	public static GeoLocation getGeoLocationFromSuggestion(Context context, String suggestion)
	{
		GeoLocation geoLocation;

		LogManager.log("getGeoLocationFromSuggestion", "start");

		DataBaseLocationsHelper myDbHelper = new DataBaseLocationsHelper(context);

		try 
		{
			myDbHelper.openDataBase();	        	 
		}
		catch(SQLException sqle)
		{
			throw sqle;

		}

		geoLocation = myDbHelper.getGeoLocationFromSuggestion(suggestion);
 
		
		myDbHelper.close();

		return geoLocation;
	}

}
