/*
 * Supplies observatory locations to the location search inherited from DataBaseLocationsHelper,
 * reading the observatories table through the inherited myDataBase handle. getLocationFromCursor
 * turns one row into a GeoLocation and is shared by getAll and the suggestion search. The
 * suggestion search first runs the count query and stops if there are no matches, then runs the
 * matching query and wraps at most 20 results in a GeoLocationAdapter.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.Cursor;

import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.GeoLocationAdapter;

import java.util.ArrayList;

public class DataBaseObservatoriesHelper extends DataBaseLocationsHelper {

	public static String TBL_NAME_OBSERVATORIES = "observatories";
	
	public DataBaseObservatoriesHelper(Context context) {
		super(context);
	}

	@Override
	protected GeoLocation getLocationFromCursor(Cursor cursor) {
		
		// Reads columns by position because the queries use SELECT *, so this depends on the
		// table's column order: name, town, latitude, longitude, altitude, country.
		String name_ = cursor.getString(0);
		String town_ = cursor.getString(1);
		float latitude_ = cursor.getFloat(2);
		float longitude_ = cursor.getFloat(3);
		float altitude_ = cursor.getFloat(4);
		String country_ = cursor.getString(5);

		// The constructor takes longitude before latitude.
		GeoLocation tmpGeoLocation = new GeoLocation(town_ , "Antarctica/South_Pole" , longitude_, latitude_);

		tmpGeoLocation.setAltitude(altitude_);
		// The observatory name is folded into the country text, so country "Chile" and name "X"
		// give "Chile, X".
		tmpGeoLocation.setCountry(country_ + ", " + name_);
		
		return tmpGeoLocation;
	}
	
	// Doubles single quotes so the search text stays inside the SQL string literal
	private static String escapeQuotes(String text) {
		return text == null ? null : text.replace("'", "''");
	}
	
	@Override
	protected String getQueryText(String queryPart) {		
		queryPart = escapeQuotes(queryPart);
		// Matches the text anywhere in name, city or country, sorted by name and capped at 20
		// rows; "Kitt" becomes LIKE '%Kitt%' on each of the three columns.
		return "SELECT * FROM " + TBL_NAME_OBSERVATORIES + " WHERE " + COLUMN_NAME + " LIKE '%" + queryPart + "%' OR " + COLUMN_CITY + " LIKE '%" + queryPart +	"%' OR " + COLUMN_COUNTRY + " LIKE '%" + queryPart + "%' ORDER BY " + COLUMN_NAME + " ASC LIMIT 20;";
	}
	
	@Override
	protected String getCountQueryText(String queryPart) {		
		queryPart = escapeQuotes(queryPart);
		// count(*) returns a single row, so ORDER BY and LIMIT do not cap it: the result is the
		// total number of matches and can exceed 20.
		return "SELECT count(*) FROM " + TBL_NAME_OBSERVATORIES + " WHERE " + COLUMN_NAME + " LIKE '%" + queryPart + "%' OR " + COLUMN_CITY + " LIKE '%" + queryPart +	"%' OR " + COLUMN_COUNTRY + " LIKE '%" + queryPart + "%' ORDER BY " + COLUMN_NAME + " ASC LIMIT 20;";
	}

	/**
	 * Returns every observatory, in whatever order the table yields.
	 */
	public ArrayList<GeoLocation> getAll() {
		
		ArrayList<GeoLocation> geoLocations = new ArrayList<GeoLocation>();
		
		String selectQuery = "SELECT * FROM " + TBL_NAME_OBSERVATORIES + ";";
		
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			GeoLocation tmpGeoLocation = getLocationFromCursor(cursor);		
				
			geoLocations.add(tmpGeoLocation);
			
			cursor.moveToNext();
		}
		cursor.close();
		
		return geoLocations;
	}
	
	/**
	 * Returns null for a null or empty query and for a query with no matches, so callers must
	 * check for null before using the adapter.
	 */
	@Override
	public GeoLocationAdapter getGeoLocationAdapterFromSuggestion(String queryPart) {
		GeoLocationAdapter tmpAdapter = null;
		if ((queryPart != null) && (queryPart.length() != 0)) {
				
			ArrayList<GeoLocation> tmpArray = new ArrayList<GeoLocation>();
						
			String countQueryText = getCountQueryText(queryPart);
			
			
			Cursor cursor = myDataBase.rawQuery(countQueryText, null);
			
			cursor.moveToFirst();
			// count(*) always yields one row, so moveToFirst succeeds even when nothing matches.
			int count = cursor.getInt(0);
			if (count == 0) {
				// No data found
				cursor.close();
				return null;
			}
			
			cursor.close();
			
			countQueryText = getQueryText(queryPart);
			
			// The same variable is reused to hold the row query, not the count query.
			cursor = myDataBase.rawQuery(countQueryText, null);

			// looping through all rows and adding to list
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
						
					GeoLocation tmpGeoLocation = getLocationFromCursor(cursor);		
						
					tmpArray.add(tmpGeoLocation);
					
					cursor.moveToNext();
				}
				cursor.close();			

				tmpAdapter = new GeoLocationAdapter(context, tmpArray, R.style.TextViewNormal);
			
		}
		
		return tmpAdapter;
	}
}
