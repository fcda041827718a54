/*
 * Installs a prebuilt SQLite database of cities, countries and timezones by joining bundled raw
 * resource parts into the app's database folder, then answers lookups on it. A caller first runs
 * createDataBase to put the file in place, then openDataBase to set myDataBase, which every query
 * method reads and close releases; onCreate and onUpgrade stay empty because the schema arrives
 * with the copied file. Queries are built as SQL strings: prefix searches on city names joined to
 * cities and countries feed single lookups and the suggestion adapter, while a widening longitude
 * band feeds the nearest-city search.
 */
package com.belvidor.astroid.database;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.GeoLocationAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.joda.time.DateTimeZone;

public class DataBaseLocationsHelper extends SQLiteOpenHelper
{
	protected final Context context;
	/**
	 * Null until openDataBase runs; every query method dereferences it, so they must be called
	 * after opening.
	 */
	protected SQLiteDatabase myDataBase; 

	public static String DB_BASE_NAME = "locations_15000";
	public static String DB_NAME = DB_BASE_NAME + ".db";
	/**
	 * SQLite keeps these write-ahead log and shared-memory files beside the main file in WAL mode;
	 * copyDataBase deletes them so an old journal is not applied to the freshly copied file.
	 */
	public static String DB_NAME1 = DB_BASE_NAME + ".db-wal";
	public static String DB_NAME2 = DB_BASE_NAME + ".db-shm";

	public static String TBL_CITIES = "cities";
	public static String TBL_COUNTRIES = "countries";
	protected String TBL_TIMEZONES = "timezones";
	public static String TBL_CITIES_SEARCH = "CitiesSearch";
	public static String TBL_CITY_NAMES = "city_names";
	public static String TBL_OBSERVATORIES = "observatories";

	public static String COLUMN_NAME = "name";
	public static String COLUMN_LATITUDE = "latitude";
	public static String COLUMN_LONGITUDE = "longitude";
	public static String COLUMN_ASCIINAME = "asciiname";
	public static String COLUMN_POPULATION = "population";		
	public static String COLUMN_TIMEZONE = "timezone";
	public static String COLUMN_COUNTRY = "country";
	public static String COLUMN_CITY = "city";
	public static String COLUMN_CITY_ID = "city_id";
	public static String COLUMN_SUGGEST_TEXT_1 = "suggest_text_1";
	public static String COLUMN_SUGGEST_TEXT_2 = "suggest_text_2";
	public static String COLUMN_ADMIN = "admin";
	public static String COLUMN_ALTITUDE = "elevation";
	public static String COLUMN_COUNTRY_CODE = "country_code";
	public static String COLUMN_OFFSET = "offset";
	public static String COLUMN_IS_CANNONICAL = "is_canonical";
			
	/**
	 * Passed to SQLiteOpenHelper; with onUpgrade empty, raising it runs no migration.
	 */
	protected static int VERSION = 1;

	public DataBaseLocationsHelper(Context context)
	{
		super(context, DB_NAME, null, VERSION);
		this.context = context;   
	}

	public static String getPath(Context context){
		return context.getDatabasePath(DB_NAME).toString();
	}

	/**
	 * Returns false and leaves the file alone when it exists and overwrite is false, otherwise
	 * copies and returns true. A copy IOException is reported through DataBaseUtilities and
	 * rethrown as an Error, which a caller's IOException handler does not catch.
	 */
	public static boolean createDataBase(Context context, boolean overwrite) throws IOException
	{
		boolean dbExist = checkDataBase(context);

		Log.d("static createDataBase", Boolean.toString(dbExist) + " " + Boolean.toString(overwrite));
		if(dbExist && !overwrite)
		{
			//database does already exist -> nothing to do
			return false;
		} else {
			try 
			{
				copyDataBase(context);
			} 
			catch (IOException e) 
			{
				DataBaseUtilities.DataBaseCreationFailed(context, "Locations");	
				throw new Error("Error copying database");
			}
		}
		return true;
	}

	/**
	 * Unlike the static variant this first calls getWritableDatabase, which makes SQLiteOpenHelper
	 * create the database folder and an empty file there before copyDataBase opens a
	 * FileOutputStream on that path.
	 */
	public boolean createDataBase(boolean overwrite) throws IOException
	{
		boolean dbExist = checkDataBase(context);

		Log.d("normal createDataBase", Boolean.toString(dbExist) + " " + Boolean.toString(overwrite));
		if(dbExist && !overwrite)
		{
			//database does already exist -> nothing to do
			return false;
		} else {
			getWritableDatabase();
			try 
			{
				copyDataBase(context);
			} 
			catch (IOException e) 
			{
				DataBaseUtilities.DataBaseCreationFailed(context, "Locations");	
				throw new Error("Error copying database");
			}
		}
		return true;
	}

	/**
	 * Only the main file's existence is tested, so a partly written file still counts as present.
	 */
	private static boolean checkDataBase(Context context)
	{
		File dbfile = new File(getPath(context));
		return dbfile.exists();
	}

	/**
	 * Copies the bundled database, stored as several raw resource parts, into the
	 * application's database folder by concatenating the parts.
	 * */
	private static void copyDataBase(Context context) throws IOException
	{		
		// The parts locations_aa through locations_ah are appended in that order into one stream;
		// changing the order or leaving one out produces an unreadable database.
		try
		{
			//delete db if already exists
			File oldDB = new File(context.getDatabasePath(DB_NAME).toString());
			if (oldDB.exists())
			{
				oldDB.delete();
			}

			//the -wal and -shm files of the old db are removed too
			File oldDB1 = new File(context.getDatabasePath(DB_NAME1).toString());
			if (oldDB1.exists())
			{
				oldDB1.delete();
			}
			File oldDB2 = new File(context.getDatabasePath(DB_NAME2).toString());
			if (oldDB2.exists())
			{
				oldDB2.delete();
			}

			//create new db
			OutputStream myOutput = new FileOutputStream(getPath(context));
			// read returns -1 at the end of a part, so the loop stops there and length bytes of
			// each chunk are written, the last chunk usually being shorter than 1024.
			byte[] buffer = new byte[1024];
			int length;

			InputStream is;
			is = context.getResources().openRawResource(R.raw.locations_aa);  
			while((length = is.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}
			is.close(); 

			is = context.getResources().openRawResource(R.raw.locations_ab);  
			while((length = is.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}
			is.close();            

			is = context.getResources().openRawResource(R.raw.locations_ac);  
			while((length = is.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}
			is.close();

			is = context.getResources().openRawResource(R.raw.locations_ad);  
			while((length = is.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}
			is.close();

			is = context.getResources().openRawResource(R.raw.locations_ae);  
			while((length = is.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}
			is.close();

			is = context.getResources().openRawResource(R.raw.locations_af);  
			while((length = is.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}
			is.close();

			is = context.getResources().openRawResource(R.raw.locations_ag);  
			while((length = is.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}
			is.close();   

			is = context.getResources().openRawResource(R.raw.locations_ah);  
			while((length = is.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}
			is.close();

			myOutput.flush();
			myOutput.close();
		}
		catch (SQLiteException e) 
		{
			// Shows a cancelable dialog naming the Locations database; pressing Close dismisses it
			// and then throws an Error from the click handler.
			new AlertDialog.Builder(context)
			.setMessage(context.getString(R.string.CouldNotCreateDatabase, "Locations"))
			.setCancelable(true)
			.setPositiveButton(context.getString(R.string.Close), new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int id) 
				{
					dialog.cancel();		 
					throw new Error("Error copying database");
				}
			})	
			.create()
			.show();
		}
	}

	public void createIndex()
	{
		// Case-insensitive index on city_names.name, matching the case-insensitive LIKE prefix
		// searches; SQLite rejects a second CREATE INDEX with the same name, so this can run only
		// once per file.
		myDataBase.execSQL("create index index_name on city_names(name COLLATE NOCASE);");
	}

	public void openDataBase() throws SQLException
	{		
		// Opens the file directly rather than through the helper, so onCreate and onUpgrade never
		// run for this handle; it fails if the file has not been copied yet.
		myDataBase = SQLiteDatabase.openDatabase(getPath(context), null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() 
	{
		// myDataBase and the helper's own handle are separate connections, so both are closed.
		if(myDataBase != null)
		{
			myDataBase.close();
		}

		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}

	/**
	 * Steps a cursor across every row of timezones without reading any column.
	 */
	public void queryTimezones()
	{
		Cursor c = myDataBase.query(TBL_TIMEZONES, null, null, null,null,null,null);

		c.moveToFirst();

		while(!c.isAfterLast())
		{
			c.moveToNext();
		}
		c.close();
	}	

	public ArrayList<DateTimeZone> getTimezones()
	{
		ArrayList<DateTimeZone> timeZonesList = new ArrayList<DateTimeZone>();
		// Sorted by offset ascending; DateTimeZone.forID throws for an ID Joda-Time does not know,
		// so one bad row stops the whole list.
		String queryString = "SELECT " + COLUMN_TIMEZONE + " FROM " + TBL_TIMEZONES + " ORDER by " + COLUMN_OFFSET + ";"; 
		Cursor c = myDataBase.rawQuery(queryString, null);

		c.moveToFirst();

		while(!c.isAfterLast())
		{
			timeZonesList.add(DateTimeZone.forID(c.getString(0)));
			c.moveToNext();
		}
		c.close();
		return timeZonesList;
	}

	protected String getQueryText(String searchText)
	{
		// quotes are doubled so the text stays inside the SQL string literal
		String escapedText = searchText == null ? null : searchText.replace("'", "''");
		// The trailing % makes a prefix match, e.g. "Ber" matches every name starting with Ber.
		// Rows rank canonical names first, then larger population, then name, capped at 20; the
		// seven columns must stay in the order getLocationFromCursor reads them. A null searchText
		// concatenates as the text null.
		String queryString =    "SELECT " + TBL_CITY_NAMES + "." + COLUMN_NAME + 
				", " + COLUMN_ADMIN +
				", " + COLUMN_COUNTRY + 
				"," + COLUMN_LONGITUDE + 
				"," + COLUMN_LATITUDE + 
				"," + COLUMN_TIMEZONE + 
				"," + COLUMN_ALTITUDE + 
				" FROM " + TBL_CITY_NAMES + "," + TBL_CITIES + 
				" JOIN " + TBL_COUNTRIES + " ON " + TBL_CITIES + "." + COLUMN_COUNTRY_CODE + "=" + TBL_COUNTRIES + "." + COLUMN_COUNTRY_CODE +
				" WHERE " + 
				TBL_CITY_NAMES + "." + COLUMN_CITY_ID + "=" + TBL_CITIES + "." + COLUMN_CITY_ID + 
				" AND " + 
				TBL_CITY_NAMES + "." + COLUMN_NAME + " LIKE '" + escapedText +  "%'" + 
				" ORDER BY " + 
				COLUMN_IS_CANNONICAL  + " DESC," + 
				COLUMN_POPULATION  + " DESC," + 
				TBL_CITY_NAMES + "." + COLUMN_NAME + 
				" LIMIT 20";

		return queryString;
	}

	protected String getCountQueryText(String searchText)
	{
		// quotes are doubled so the text stays inside the SQL string literal
		String escapedText = searchText == null ? null : searchText.replace("'", "''");
		// Yields one row holding the number of prefix matches; callers read column 0 to decide
		// whether to run the full query.
		String queryString =    "SELECT " + 
				"count(*)" + 
				" FROM " + TBL_CITY_NAMES + "," + TBL_CITIES + 
				"  WHERE " +
				TBL_CITY_NAMES + "." + COLUMN_CITY_ID + "=" + TBL_CITIES + "." + COLUMN_CITY_ID + " AND " +
				TBL_CITY_NAMES + "." + COLUMN_NAME + " LIKE '" + escapedText + "%'" + 
				" ORDER BY " + COLUMN_IS_CANNONICAL  + " DESC," + 
				COLUMN_POPULATION + " DESC," + 
				TBL_CITY_NAMES + "." + COLUMN_NAME + 
				" LIMIT 20";

		return queryString;
	}

	protected String getSimpleQueryText()
	{
		// Same seven columns as getQueryText but over all cities; callers append their own WHERE
		// clause.
		String queryString =    "SELECT " + COLUMN_NAME + 
				", " + COLUMN_ADMIN +
				", " + COLUMN_COUNTRY +
				"," + COLUMN_LONGITUDE + 
				"," + COLUMN_LATITUDE + 
				"," + COLUMN_TIMEZONE +
				"," + COLUMN_ALTITUDE + 
				" FROM " + TBL_CITIES + " JOIN " + TBL_COUNTRIES + " ON " + TBL_CITIES + "." + COLUMN_COUNTRY_CODE + 
				"=" + TBL_COUNTRIES + "." + COLUMN_COUNTRY_CODE;
		return queryString;
	}

	protected String getSimpleCountQueryText()
	{
		// Count counterpart of getSimpleQueryText, also extended by an appended WHERE clause.
		String queryString =    "SELECT " + 
				"count(*)" +
				" FROM " + TBL_CITIES + " JOIN " + TBL_COUNTRIES + " ON " + TBL_CITIES + "." + COLUMN_COUNTRY_CODE + 
				"=" + TBL_COUNTRIES + "." + COLUMN_COUNTRY_CODE;
		return queryString;
	}

	protected GeoLocation getLocationFromCursor(Cursor c)
	{
		// Columns 1 and 2 become "admin, country", e.g. "A" and "B" give "A, B"; a null column
		// concatenates as null.
		String name = c.getString(0);
		String country = c.getString(1) + ", " + c.getString(2);
		float longitude = c.getFloat(3);
		float latitude = c.getFloat(4);
		String timezone = c.getString(5);
		float altitude = c.getFloat(6);

		GeoLocation geoLocation = new GeoLocation(name,timezone,longitude,latitude);
		geoLocation.setAltitude(altitude);
		geoLocation.setCountry(country);

		return geoLocation;
	}

	/**
	 * Counts cities in a band of plus or minus counter degrees of longitude, doubling it through
	 * 1, 2, 4, 8 and 16 until one is found, then measures each city in that band and keeps the
	 * nearest. Latitude only enters the distance measure, not the filter.
	 */
	public GeoLocation getClosestCity(float longitude, float latitude, boolean alwaysTakeUserInput)
	{
		GeoLocation geoLocation = new GeoLocation();

		double counter = 1;
		int count;
		String queryString = "";
		double min_longitude;
		double max_longitude;

		// widen the longitude band until at least one city is found
		do
		{
			min_longitude = longitude - counter;
			max_longitude = longitude + counter;

			queryString =    getSimpleCountQueryText() +
					" WHERE " + 
					COLUMN_LONGITUDE + " > " + min_longitude + 
					" AND " +  
					COLUMN_LONGITUDE + " < " + max_longitude + ";";

			// handle day line crossing
			if(min_longitude <= -180)
			{
				queryString = getSimpleCountQueryText() +
						" WHERE " + 
						"(" + COLUMN_LONGITUDE + " >= -180" +  
						" AND " + 
						COLUMN_LONGITUDE + " < " + max_longitude +
						") OR (" +
						COLUMN_LONGITUDE + " > " + (min_longitude + 360) +
						");";
			}
			else if(max_longitude > 180)
			{
				queryString = getSimpleCountQueryText() +
						" WHERE " + 
						"(" + COLUMN_LONGITUDE + " > " + min_longitude +  
						" AND " + 
						COLUMN_LONGITUDE + " <= 180" +
						") OR (" +
						COLUMN_LONGITUDE + " < " +  (max_longitude - 360) +
						");";
			}			

			Cursor c = myDataBase.rawQuery(queryString, null);
			c.moveToFirst();
			count = c.getInt(0);
			// Doubled after the query, so min_longitude and max_longitude still hold the band that
			// was just counted; after the 16-degree try counter reaches 32 and the loop ends.
			counter = counter*2;
			c.close();
		}
		while(count==0 && counter < 20);

		// Nothing within 16 degrees: returns an unknown place at the caller's own coordinates.
		if(count==0)
		{
			return new GeoLocation(context.getString(R.string.unknown),"Antarctica/South_Pole",longitude,latitude);
		}

		// Reuses the last band, the one whose count was above zero, with the same day line
		// handling.
		queryString = getSimpleQueryText() +
				" WHERE " + 
				COLUMN_LONGITUDE + " > " + min_longitude + 
				" AND " +  
				COLUMN_LONGITUDE + " < " + max_longitude + ";";

		// handle day line crossing
		if(min_longitude <= -180)
		{
			queryString = getSimpleQueryText() +
					" WHERE " + 
					"(" + COLUMN_LONGITUDE + " >= -180" +  
					" AND " + 
					COLUMN_LONGITUDE + " < " + max_longitude +
					") OR (" +
					COLUMN_LONGITUDE + " > " + (min_longitude + 360) +
					");";
		}
		else if(max_longitude > 180)
		{
			queryString = getSimpleQueryText() +
					" WHERE " + 
					"(" + COLUMN_LONGITUDE + " > " + min_longitude +  
					" AND " + 
					COLUMN_LONGITUDE + " <= 180" +
					") OR (" +
					COLUMN_LONGITUDE + " < " +  (max_longitude - 360) +
					");";
		}

		Cursor c = myDataBase.rawQuery(queryString, null);
		c.moveToFirst();
		//find the one with smallest distance

		String closest_city_name = context.getResources().getString(R.string.unknown);
		String closest_city_tz = "Antarctica/South_Pole";
		double current_distance;
		// Larger than any surface distance on Earth in metres, so the first row always replaces
		// it.
		double min_distance = 9999999999.0;
		float closest_city_longitude = 0;
		float closest_city_latitude = 0;

		float[] results = new float[1];
		while(!c.isAfterLast())
		{
			float x_longitude = c.getFloat(3);
			float x_latitude = c.getFloat(4);
			// Arguments go latitude first; results[0] receives the distance in metres.
			Location.distanceBetween(latitude, longitude, x_latitude, x_longitude, results);
			current_distance = results[0];
			// Strict comparison keeps the earlier row when two cities are equally far.
			if (current_distance<min_distance)
			{
				closest_city_name = c.getString(0);
				closest_city_tz = c.getString(5);
				min_distance = current_distance;
				closest_city_longitude = x_longitude;
				closest_city_latitude = x_latitude;
			}
			c.moveToNext();
		}
		c.close();

		geoLocation.setName(closest_city_name);

		// When true only the name and timezone come from the city; the position stays the
		// caller's.
		if(alwaysTakeUserInput)
		{
			geoLocation.setLongitude(longitude);
			geoLocation.setLatitude(latitude);
		}
		else
		{
			geoLocation.setLongitude(closest_city_longitude);
			geoLocation.setLatitude(closest_city_latitude);
		}

		geoLocation.setTimezoneID(closest_city_tz);
		return geoLocation;
	} 

	/**
	 * Counts prefix matches for query; with none, returns an unknown place at 0,0. Otherwise
	 * builds the location from the top-ranked row for netSearchText.
	 */
	public GeoLocation getGeoLocationFromValue(String query, String country, String netSearchText )
	{
		GeoLocation geoLocation = new GeoLocation();

		String sql_statement = getCountQueryText(query);
		Cursor c = myDataBase.rawQuery(sql_statement, null);
		c.moveToFirst();

		if(c.getInt(0) == 0)
		{
			c.close();
			return new GeoLocation(context.getString(R.string.unknown),"Antarctica/South_Pole",0,0);
		}
		c.close();

		sql_statement = getQueryText(netSearchText);
		c = myDataBase.rawQuery(sql_statement, null);
		c.moveToFirst();

		geoLocation = getLocationFromCursor(c);

		c.close();	
		return geoLocation;
	}

	/**
	 * Returns null for null or empty input and when no name starts with the text; otherwise wraps
	 * up to 20 ranked matches in an adapter styled TextViewNormal.
	 */
	public GeoLocationAdapter getGeoLocationAdapterFromSuggestion(String suggestion)
	{
		if(suggestion == null || suggestion.length() == 0)
		{
			return null;
		}
		ArrayList<GeoLocation> geoLocationsList = new ArrayList<GeoLocation>();		

		String sql_statement = getCountQueryText(suggestion);
		Cursor c = myDataBase.rawQuery(sql_statement, null);
		c.moveToFirst();

		if(c.getInt(0) == 0)
		{
			c.close();
			return null;
		}
		c.close();

		sql_statement = getQueryText(suggestion);
		c = myDataBase.rawQuery(sql_statement, null);
		c.moveToFirst();

		while(!c.isAfterLast())
		{
			GeoLocation geoLocation = getLocationFromCursor(c);

			geoLocationsList.add(geoLocation);

			c.moveToNext();
		}
		c.close();

		return new GeoLocationAdapter(context, geoLocationsList, R.style.TextViewNormal);
	}
}
