/*
 * Serves minor-planet orbits from an SQLite file that is copied out of the app's raw resource
 * rather than built by SQLiteOpenHelper, which is why onCreate and onUpgrade do nothing. The
 * expected order is createDataBase, then openDataBase, then createIndex after a fresh copy, and
 * only then the queries, which all use the handle stored by openDataBase. Every query selects
 * COLUMNS in one fixed order, and getMinorPlanetFromCursor turns each row into a MinorPlanet with
 * a single set of elliptic elements. resetTable and addObject rebuild the table row by row.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.EllipticMotionParameters;
import com.belvidor.astroid.astronomy.MinorPlanet;
import com.belvidor.astroid.astronomy.MinorPlanetObject;
import com.belvidor.astroid.tools.CelestialObjectAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The minor-planet database. The file (DB_NAME) is
 * copied from R.raw.minor_planets and may be replaced by a download (FileDownloader); besides the
 * MinorPlanets table read here it holds the Comets (DataBaseCometHelper) and MeteorShowers
 * (DataBaseMeteorShowerHelper) tables.
 *
 * MinorPlanets: own_unpacked_desig (key: the number, e.g. "433", or the compact designation of an
 * unnumbered object, e.g. "2012DA14"), major_semiaxis [AU], eccentricity, simple_name,
 * inclination, arg_perihel, asc_nodes, m5 (mean anomaly at the epoch) [rad], mu (mean motion)
 * [rad/day], m0_julian (epoch, Julian Day), abs_mag (H), class_id (orbit class), slope (G).
 * Angles are stored in radians, as in the Comets table, and are passed on unconverted.
 */
public class DataBaseMinorPlanetHelper extends SQLiteOpenHelper {

	public static String DB_NAME = "minor_planets.db";
	/** Name part of the FileDownloader preferences (e.g. "preferenceAutoUpdateDatabaseMinorPlanets"). */
	public static String PREFERENCE = "MinorPlanets";
	public static String TBL_NAME_MINOR_PLANETS = "MinorPlanets";

	/** Default slope parameter G of the H, G system. */
	private static final float DEFAULT_SLOPE = 0.15f;
	private static final int MAX_SUGGESTIONS = 50;

	private static final String COLUMNS = "own_unpacked_desig, major_semiaxis, eccentricity, simple_name, inclination, "
			+ "arg_perihel, asc_nodes, m5, mu, m0_julian, abs_mag, class_id, slope";

	private static int VERSION = 1;
	private final Context context;
	/**
	 * Set only by openDataBase; every query method dereferences it, so openDataBase must be called
	 * first.
	 */
	private SQLiteDatabase myDataBase;

	public DataBaseMinorPlanetHelper(Context context) {
		// The helper is given the file name and VERSION, but the file itself comes from
		// copyDataBase.
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public static String getPath(Context context) {
		return context.getDatabasePath(DB_NAME).toString();
	}

	/**
	 * Copies the bundled database when the file is missing or forceCopy is set. Returns true only
	 * when a file was copied (the caller then builds the indexes).
	 */
	public static boolean createDataBase(Context context, boolean forceCopy) throws IOException {
		// With forceCopy set, an existing file is overwritten in place.
		boolean dbExist = new File(getPath(context)).exists();
		if (dbExist && !forceCopy)
			return false;
		try {
			copyDataBase(context);
		} catch (IOException e) {
			// The failure is reported through DataBaseUtilities and then rethrown, so the caller
			// still receives the IOException.
			DataBaseUtilities.DataBaseCreationFailed(context, "Minor Planets");
			throw e;
		}
		return true;
	}

	private static void copyDataBase(Context context) throws IOException {
		File dbFile = new File(getPath(context));
		File folder = dbFile.getParentFile();
		// The folder is created first, because FileOutputStream cannot create a file whose parent
		// folder is missing.
		if (folder != null && !folder.exists())
			folder.mkdirs();
		// A journal of the replaced file must not be applied to the new one.
		new File(getPath(context) + "-wal").delete();
		new File(getPath(context) + "-shm").delete();
		new File(getPath(context) + "-journal").delete();

		OutputStream myOutput = new FileOutputStream(dbFile);
		InputStream myInput = context.getResources().openRawResource(R.raw.minor_planets);
		byte[] buffer = new byte[1024];
		int length;
		try {
			// read returns -1 at the end of the resource, which ends the copy loop with its 1 KB
			// buffer.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			myInput.close();
			myOutput.close();
		}
	}

	public void openDataBase() throws SQLException {
		myDataBase = SQLiteDatabase.openDatabase(getPath(context), null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		// The handle opened by openDataBase is separate from the helper's own, so both are closed.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Every minor planet of the table, as MinorPlanetObjects. */
	public CelestialObjectCollection getAllMinorPlanets() {
		// The cursor's row count pre-sizes the collection, which then receives one
		// MinorPlanetObject per row.
		Cursor cursor = myDataBase.rawQuery("SELECT " + COLUMNS + " FROM " + TBL_NAME_MINOR_PLANETS + ";", null);
		CelestialObjectCollection collection = new CelestialObjectCollection(cursor.getCount());
		addToCollection(collection, cursor);
		cursor.close();
		return collection;
	}

	/**
	 * Minor planets whose key or name starts with text (case-insensitive), brightest (smallest H)
	 * first, at most maxResults.
	 */
	public CelestialObjectCollection searchMinorPlanets(String text, int maxResults) {
		CelestialObjectCollection collection = new CelestialObjectCollection();
		// Appending "%" to text turns both LIKE tests into prefix matches, and the limit is bound
		// as a string parameter. SQLite's LIKE ignores case only for ASCII letters.
		Cursor cursor = myDataBase.rawQuery("SELECT " + COLUMNS + " FROM " + TBL_NAME_MINOR_PLANETS
				+ " WHERE own_unpacked_desig LIKE ? OR simple_name LIKE ? ORDER BY abs_mag LIMIT ?;",
				new String[] { text + "%", text + "%", String.valueOf(maxResults) });
		addToCollection(collection, cursor);
		cursor.close();
		return collection;
	}

	/** The minor planet with the key id, or null if there is none. */
	public MinorPlanet getMinorPlanetFromID(String id) {
		MinorPlanet minorPlanet = null;
		Cursor cursor = myDataBase.rawQuery("SELECT " + COLUMNS + " FROM " + TBL_NAME_MINOR_PLANETS
				+ " WHERE own_unpacked_desig = ?;", new String[] { String.valueOf(id) });
		// If the key occurs more than once, only the first matching row is used.
		if (cursor.moveToFirst())
			minorPlanet = getMinorPlanetFromCursor(cursor);
		cursor.close();
		return minorPlanet;
	}

	/** The minor planets with the given keys, in the order of ids; unknown keys are left out. */
	public CelestialObjectCollection getMinorPlanetFromIDs(String[] ids) {
		CelestialObjectCollection collection = new CelestialObjectCollection(ids.length);
		if (ids.length == 0)
			return collection;
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ").append(COLUMNS).append(" FROM ").append(TBL_NAME_MINOR_PLANETS);
		builder.append(" WHERE own_unpacked_desig IN (");
		// One placeholder is added per id, so three ids give "IN (?,?,?)", and ids itself supplies
		// the bound values.
		for (int i = 0; i < ids.length; i++)
			builder.append(i == 0 ? "?" : ",?");
		builder.append(");");
		Cursor cursor = myDataBase.rawQuery(builder.toString(), ids);
		// IN returns rows in no guaranteed order, so they are collected by getId() and put back in
		// the order of ids by the loop below.
		HashMap<String, MinorPlanet> found = new HashMap<String, MinorPlanet>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			MinorPlanet minorPlanet = getMinorPlanetFromCursor(cursor);
			found.put(minorPlanet.getId(), minorPlanet);
			cursor.moveToNext();
		}
		cursor.close();
		// A key listed twice yields two entries, each built from its own copy() of the found
		// MinorPlanet; keys that were not found are skipped.
		for (String id : ids) {
			MinorPlanet minorPlanet = found.get(id);
			if (minorPlanet != null)
				collection.add(new MinorPlanetObject(minorPlanet.copy()));
		}
		return collection;
	}

	/** Drops the minor-planet table and creates it empty (rows then come from addObject). */
	public void resetTable() {
		// Dropping the table also removes its indexes, so createIndex is needed again after the
		// rows are added.
		myDataBase.execSQL("DROP TABLE IF EXISTS " + TBL_NAME_MINOR_PLANETS + ";");
		// The schema gives slope a DEFAULT of 0.15, and getMinorPlanetFromCursor also maps a NULL
		// slope to 0.15.
		myDataBase.execSQL("CREATE TABLE " + TBL_NAME_MINOR_PLANETS + " (own_unpacked_desig TEXT, major_semiaxis REAL, "
				+ "eccentricity REAL, simple_name TEXT, inclination REAL, arg_perihel REAL, asc_nodes REAL, m5 REAL, "
				+ "mu REAL, m0_julian REAL, abs_mag REAL, class_id TEXT, slope REAL DEFAULT " + DEFAULT_SLOPE + ");");
	}

	/** Inserts one minor planet; the slope parameter gets its default 0.15. */
	public void addObject(String own_unpacked_desig, float major_semiaxis, float eccentricity, String simple_name,
			float inclination, float arg_perihel, float asc_nodes, float m5, float mu, float m0_julian, float abs_mag,
			String class_id) {
		// All values are bound as parameters, so quotes in names need no escaping.
		myDataBase.execSQL("INSERT INTO " + TBL_NAME_MINOR_PLANETS + " (own_unpacked_desig, major_semiaxis, "
				+ "eccentricity, simple_name, inclination, arg_perihel, asc_nodes, m5, mu, m0_julian, abs_mag, class_id) "
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?);",
				new Object[] { own_unpacked_desig, major_semiaxis, eccentricity, simple_name, inclination, arg_perihel,
						asc_nodes, m5, mu, m0_julian, abs_mag, class_id });
	}

	/**
	 * Adds the minor planets whose key or name starts with the suggestion (the exact key first,
	 * then names, brightest first) to the adapter. An empty suggestion adds nothing.
	 */
	public void getAdapterFromSuggestion(String suggestion, CelestialObjectAdapter adapter) {
		if (suggestion.length() == 0)
			return;
		CelestialObjectCollection collection = new CelestialObjectCollection();
		// The third pattern, "% " + suggestion + "%", also matches a word after a space inside a
		// name, such as "Beta" in "Alpha Beta"; such matches sort after prefix matches.
		Cursor cursor = myDataBase.rawQuery("SELECT " + COLUMNS + " FROM " + TBL_NAME_MINOR_PLANETS
				+ " WHERE own_unpacked_desig LIKE ? OR simple_name LIKE ? OR simple_name LIKE ?"
				+ " ORDER BY own_unpacked_desig = ? DESC, simple_name LIKE ? DESC, abs_mag LIMIT " + MAX_SUGGESTIONS + ";",
				new String[] { suggestion + "%", suggestion + "%", "% " + suggestion + "%", suggestion, suggestion + "%" });
		addToCollection(collection, cursor);
		cursor.close();
		adapter.add(CelestialObjectFactory.Type.MinorPlanet, collection.getCelestialObjects());
	}

	/** Indexes for the lookups by key and the name search. */
	public void createIndex() {
		myDataBase.execSQL("CREATE INDEX IF NOT EXISTS index_minor_planets_desig ON " + TBL_NAME_MINOR_PLANETS
				+ "(own_unpacked_desig);");
		myDataBase.execSQL("CREATE INDEX IF NOT EXISTS index_minor_planets_name ON " + TBL_NAME_MINOR_PLANETS
				+ "(simple_name COLLATE NOCASE);");
	}

	private void addToCollection(CelestialObjectCollection collection, Cursor cursor) {
		// On an empty cursor, isAfterLast is true right after moveToFirst, so nothing is added.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			collection.add(new MinorPlanetObject(getMinorPlanetFromCursor(cursor)));
			cursor.moveToNext();
		}
	}

	/** One row in the column order of COLUMNS. */
	private MinorPlanet getMinorPlanetFromCursor(Cursor cursor) {
		String id = cursor.getString(0);
		double a = cursor.getDouble(1);
		double e = cursor.getDouble(2);
		String name = cursor.getString(3);
		float i = cursor.getFloat(4);
		float argPerihelion = cursor.getFloat(5);
		float node = cursor.getFloat(6);
		float M = cursor.getFloat(7);
		double epochJD = cursor.getDouble(9);
		float magAbs = cursor.getFloat(10);
		String classId = cursor.getString(11);
		float magSlope = cursor.isNull(12) ? DEFAULT_SLOPE : cursor.getFloat(12);

		// The elements are given at an epoch: calendar date of the epoch and q = a (1 - e).
		int[] yearMonth = new int[2];
		// The epoch's year and month go into yearMonth, and the fractional day of the month is
		// returned.
		float day = getCalendarDate(epochJD, yearMonth);
		List<EllipticMotionParameters> motionParameters = new ArrayList<EllipticMotionParameters>(1);
		motionParameters.add(new EllipticMotionParameters(classId, yearMonth[0], yearMonth[1], day,
				(float) (a*(1 - e)), (float) e, i, argPerihelion, node, M));
		return new MinorPlanet(id, name, motionParameters, magAbs, magSlope);
	}

	/**
	 * Gregorian calendar date of a Julian Day (Meeus ch. 7): yearMonth receives year and month
	 * (1-12), the fractional day of the month is returned.
	 */
	private static float getCalendarDate(double jd, int[] yearMonth) {
		// Adding 0.5 moves the day boundary from noon to midnight: a JD ending in .0 gives F =
		// 0.5, a day fraction of .5.
		double jd5 = jd + 0.5;
		long Z = (long) Math.floor(jd5);
		double F = jd5 - Z;
		long A = Z;
		// From Z = 2299161 on, the date lies in the Gregorian calendar and gets the century
		// correction; Z = 2451545, for example, gives alpha = 15 and A = 2451558.
		if (Z >= 2299161) {
			long alpha = (long) Math.floor((Z - 1867216.25)/36524.25);
			A = Z + 1 + alpha - alpha/4;
		}
		long B = A + 1524;
		long C = (long) Math.floor((B - 122.1)/365.25);
		long D = (long) Math.floor(365.25*C);
		long E = (long) Math.floor((B - D)/30.6001);
		double day = B - D - Math.floor(30.6001*E) + F;
		// E of 14 or 15 maps to month 1 or 2, and any other E to month E - 1. January and February
		// then belong to year C - 4715, later months to year C - 4716.
		int month = (int) (E < 14 ? E - 1 : E - 13);
		int year = (int) (month > 2 ? C - 4716 : C - 4715);
		yearMonth[0] = year;
		yearMonth[1] = month;
		return (float) day;
	}
}
