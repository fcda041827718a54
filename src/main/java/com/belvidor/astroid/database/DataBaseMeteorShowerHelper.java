/*
 * Reads meteor showers from a read-only database file whose name and path come from
 * DataBaseMinorPlanetHelper, and turns each row into a MeteorShower bound to a DatePosition.
 * openDataBase must be called before any query method, because every query goes through
 * myDataBase, which stays null until then; close releases it along with the helper. Every query
 * selects the same twelve columns in the same order, with the name column chosen by the current
 * language code, and each loop reads them back by index. Results come back as a collection, a
 * single shower, or suggestions added to a CelestialObjectAdapter.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.MeteorShower;
import com.belvidor.astroid.astronomy.MeteorShowerObject;
import com.belvidor.astroid.tools.CelestialObjectAdapter;
import com.belvidor.astroid.tools.LanguageSetting;

public class DataBaseMeteorShowerHelper extends SQLiteOpenHelper {
	
	/**
	 * Handle opened directly by openDataBase rather than through getReadableDatabase; every query
	 * method reads through it.
	 */
	private SQLiteDatabase myDataBase;
	
	private final Context context;
	
	private static final String TBL_NAME_METEOR_SHOWERS = "MeteorShowers";
	
	private static int VERSION = 1;
	
	public DataBaseMeteorShowerHelper(Context context) {
		// Uses the database name from DataBaseMinorPlanetHelper, so both helpers point at the same
		// file.
		super(context, DataBaseMinorPlanetHelper.DB_NAME, null, VERSION);
        this.context = context;		
	}

	public void openDataBase() throws SQLException{
        
        //Open the database
        String myPath = DataBaseMinorPlanetHelper.getPath(context);
        // Opened read-only, so this helper can only query, using the path
        // DataBaseMinorPlanetHelper computes.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	}
	
	@Override
	public synchronized void close() {
		// The null check lets close run safely even if openDataBase was never called.
		if (myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}

	/**
	 * Left empty: the tables are read from the existing file opened in openDataBase, not created
	 * here.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
	}

	/**
	 * With all set, returns every shower; otherwise it keeps only showers whose radiant can rise
	 * above the horizon at the observer's latitude.
	 */
	public BasisCelestialObjectCollection getMeteorShowerObjects(DatePosition datePos, boolean all) {
		BasisCelestialObjectCollection tmpCol = new BasisCelestialObjectCollection();
		
		String selectQuery = "";
		if (all)			
			selectQuery = "SELECT ID, Name_" + LanguageSetting.getLanguageCode() + ", m_start, d_start, m_end, d_end, m_max, d_max, RA, DEC, Velocity, ZHR FROM " + TBL_NAME_METEOR_SHOWERS + ";";
		else {
			double latitudeDegree = datePos.getLatitudeDeg();
			// DEC is stored in degrees, so the bound is in degrees too. A northern observer at 50°
			// keeps DEC > -40, since anything further south never rises; a southern observer at
			// -30° keeps DEC < 60.
			if (latitudeDegree >= 0)
				selectQuery = "SELECT ID, Name_" + LanguageSetting.getLanguageCode() + ", m_start, d_start, m_end, d_end, m_max, d_max, RA, DEC, Velocity, ZHR FROM " + TBL_NAME_METEOR_SHOWERS + " WHERE DEC > " + (latitudeDegree - 90) + ";";
			else
				selectQuery = "SELECT ID, Name_" + LanguageSetting.getLanguageCode() + ", m_start, d_start, m_end, d_end, m_max, d_max, RA, DEC, Velocity, ZHR FROM " + TBL_NAME_METEOR_SHOWERS + " WHERE DEC < " + (latitudeDegree + 90) + ";";
		}
		
		// Each row becomes one MeteorShower; an empty result yields an empty collection.
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			int id = cursor.getInt(0);
			String name = cursor.getString(1);		
			int mStart = cursor.getInt(2);
			int dStart = cursor.getInt(3);
			int mEnd = cursor.getInt(4);
			int dEnd = cursor.getInt(5);
			int mMax = cursor.getInt(6);
			int dMax = cursor.getInt(7);
			// RA and DEC are stored in degrees and passed to MeteorShower in radians, so 90°
			// becomes about 1.5708.
			float RA = (float) Math.toRadians(cursor.getFloat(8));
			float DEC = (float) Math.toRadians(cursor.getFloat(9));
			float velocity = cursor.getFloat(10);
			int zhr = cursor.getInt(11);
			
			MeteorShower meteorShower = new MeteorShower(datePos, id, name, mStart, dStart, mEnd, dEnd, mMax, dMax, RA, DEC, velocity, zhr);
			
			tmpCol.add(meteorShower);
			
			cursor.moveToNext();
		}
		cursor.close();

		return tmpCol;
	}
		
	/**
	 * Behaves like getMeteorShowerObjects with all set: no latitude filter is applied.
	 */
	public BasisCelestialObjectCollection getAllMeteorShowerObjects(DatePosition datePos) {
		BasisCelestialObjectCollection tmpCol = new BasisCelestialObjectCollection();
		
		String selectQuery = "SELECT ID, Name_" + LanguageSetting.getLanguageCode() + ", m_start, d_start, m_end, d_end, m_max, d_max, RA, DEC, Velocity, ZHR FROM " + TBL_NAME_METEOR_SHOWERS + ";";
		
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			int id = cursor.getInt(0);
			String name = cursor.getString(1);		
			int mStart = cursor.getInt(2);
			int dStart = cursor.getInt(3);
			int mEnd = cursor.getInt(4);
			int dEnd = cursor.getInt(5);
			int mMax = cursor.getInt(6);
			int dMax = cursor.getInt(7);
			float RA = (float) Math.toRadians(cursor.getFloat(8));
			float DEC = (float) Math.toRadians(cursor.getFloat(9));
			float velocity = cursor.getFloat(10);
			int zhr = cursor.getInt(11);
			
			MeteorShower meteorShower = new MeteorShower(datePos, id, name, mStart, dStart, mEnd, dEnd, mMax, dMax, RA, DEC, velocity, zhr);
			
			tmpCol.add(meteorShower);
			
			cursor.moveToNext();
		}
		cursor.close();

		return tmpCol;
	}

	/**
	 * Returns null when no row has this ID; if several rows match, the last one read wins.
	 */
	public MeteorShower getMeteorShowerFromID(DatePosition datePos, int id) {	
	
		String selectQuery = "SELECT ID, Name_" + LanguageSetting.getLanguageCode() + ", m_start, d_start, m_end, d_end, m_max, d_max, RA, DEC, Velocity, ZHR FROM " + TBL_NAME_METEOR_SHOWERS + " WHERE ID=" + id + ";";
		
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		
		MeteorShower meteorShower = null;
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
						
			int id_ = cursor.getInt(0);
			String name = cursor.getString(1);		
			int mStart = cursor.getInt(2);
			int dStart = cursor.getInt(3);
			int mEnd = cursor.getInt(4);
			int dEnd = cursor.getInt(5);
			int mMax = cursor.getInt(6);
			int dMax = cursor.getInt(7);
			float RA = (float) Math.toRadians(cursor.getFloat(8));
			float DEC = (float) Math.toRadians(cursor.getFloat(9));
			float velocity = cursor.getFloat(10);
			int zhr = cursor.getInt(11);
			
			meteorShower = new MeteorShower(datePos, id_, name, mStart, dStart, mEnd, dEnd, mMax, dMax, RA, DEC, velocity, zhr);
			
			cursor.moveToNext();
		}
		cursor.close();
		
		return meteorShower;
	}
	
	/**
	 * Adds showers whose localized name starts with filter to adapter, in name order; an empty
	 * filter returns before querying and leaves the adapter unchanged.
	 */
	public void getAdapterFromSuggestion(String filter, CelestialObjectAdapter adapter) {
		
		CelestialObjectCollection tmpColl = new CelestialObjectCollection();
		
		if (filter.length() == 0)
			return;
		
		String selectQuery = "SELECT ID, Name_" + LanguageSetting.getLanguageCode() + ", m_start, d_start, m_end, d_end, m_max, d_max, RA, DEC, Velocity, ZHR FROM " + TBL_NAME_METEOR_SHOWERS + " WHERE Name_" + LanguageSetting.getLanguageCode() + " LIKE ? ORDER BY Name_" + LanguageSetting.getLanguageCode() + ";";
				
		// filter is bound as a parameter with a trailing %, so "Per" matches names beginning with
		// Per, and quotes in filter need no escaping.
		Cursor cursor = myDataBase.rawQuery(selectQuery, new String[] { filter + "%" });
		
		// Suggestions are computed for the current date and location, since no DatePosition is
		// passed in.
		DatePosition datePos = new DatePosition(CurrentDate.getInstance(context), CurrentPosition.getInstance(context).getGeoLocation());
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
						
			int id = cursor.getInt(0);
			String name = cursor.getString(1);		
			int mStart = cursor.getInt(2);
			int dStart = cursor.getInt(3);
			int mEnd = cursor.getInt(4);
			int dEnd = cursor.getInt(5);
			int mMax = cursor.getInt(6);
			int dMax = cursor.getInt(7);
			float RA = (float) Math.toRadians(cursor.getFloat(8));
			float DEC = (float) Math.toRadians(cursor.getFloat(9));
			float velocity = cursor.getFloat(10);
			int zhr = cursor.getInt(11);
			
			MeteorShower meteorShower = new MeteorShower(datePos, id, name, mStart, dStart, mEnd, dEnd, mMax, dMax, RA, DEC, velocity, zhr);
			
			tmpColl.add(new MeteorShowerObject(meteorShower));
			
			cursor.moveToNext();
		}
		cursor.close();

		// Added under the MeteorShower type even when no row matched, in which case the list is
		// empty.
		adapter.add(CelestialObjectFactory.Type.MeteorShower, tmpColl.getCelestialObjects());
	}
}
