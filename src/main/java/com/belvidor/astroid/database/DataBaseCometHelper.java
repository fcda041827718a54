/*
 * Reads and writes the Comets table in the SQLite file named by DataBaseMinorPlanetHelper.DB_NAME.
 * It opens that file directly from the path that class provides. openDataBase must run before any
 * query or update method, because they all use the handle it stores, and close releases it. Each
 * reader selects the same fifteen columns in the same order and turns a row into a Comet that
 * holds one EllipticMotionParameters, adding one to the stored month. resetComets builds the table
 * and addComet inserts rows, since onCreate and onUpgrade do nothing.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.Comet;
import com.belvidor.astroid.astronomy.CometObject;
import com.belvidor.astroid.astronomy.EllipticMotionParameters;
import com.belvidor.astroid.tools.CelestialObjectAdapter;

import java.util.ArrayList;
import java.util.List;

public class DataBaseCometHelper extends SQLiteOpenHelper {

	/**
	 * Handle set by openDataBase; it stays null until then, and every query method dereferences
	 * it.
	 */
	private SQLiteDatabase myDataBase;
	/**
	 * Version reported to SQLiteOpenHelper; onUpgrade ignores any change to it.
	 */
	private static int VERSION = 1;
	private final Context context;
	public static String TBL_NAME_COMETS = "Comets";

	/**
	 * Constructor. Keeps a reference of the passed context in order to
	 * resolve the database path.
	 * 
	 * @param context
	 */
	public DataBaseCometHelper(Context context) {

		// Uses the minor planet helper's database name, so the Comets table lives in the same file
		// as that helper's data.
		super(context, DataBaseMinorPlanetHelper.DB_NAME, null, VERSION);
		this.context = context;

	}

	/**
	 * Called when the database is created for the first time. This is where the
	 * creation of tables and the initial population of the tables should happen.
	 * 
	 * @param db
	 *            The database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Opens the shared database for reading and writing.
	 * 
	 * @throws SQLException
	 */
	public void openDataBase() throws SQLException {
		// Open the database
		myDataBase = SQLiteDatabase.openDatabase(DataBaseMinorPlanetHelper.getPath(context), null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	/**
	 * Close database
	 */
	@Override
	public synchronized void close() {
		// The check lets close run even when openDataBase was never called; super.close then
		// closes any database the SQLiteOpenHelper itself opened.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	/**
	 * Called when the database needs to be upgraded. This method will only be
	 * called if a database already exists on disk with the same DATABASE_NAME,
	 * but the DATABASE_VERSION is different than the version of the database
	 * that exists on disk.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<Comet> getAllComets() {
		ArrayList<Comet> comets;
		int size;
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT count(*) FROM ");
		builder.append(TBL_NAME_COMETS);
		builder.append(";");
		Cursor c = myDataBase.rawQuery(builder.toString(), null);
		// I expect that the query always will have values
		c.moveToFirst();
		// A count(*) query returns one row even for an empty table, so moveToFirst succeeds here
		// and size is then 0.
		size = c.getInt(0);
		// The count only presizes the list; rows are appended as they are read, so a changed count
		// cannot drop rows.
		comets = new ArrayList<Comet>(size);
		builder.delete(0, builder.length());
		builder.append("SELECT ID, Designation, Name, OrbitType, Year, Month, Day, M0, Perihelion, Node, Incl, e, q, magAbs, magSlope FROM ");
		builder.append(TBL_NAME_COMETS);
		builder.append(";");
		c = myDataBase.rawQuery(builder.toString(),
				null);
		c.moveToFirst();
		// On an empty result, moveToFirst fails and isAfterLast is true, so no Comet is built and
		// an empty list is returned.
		while (c.isAfterLast() == false) {
			// The column indexes 0 to 14 follow the order of the select list above; the list and
			// the indexes must change together.
			String id = c.getString(0);
			String designation = c.getString(1);
			String name = c.getString(2);
			String orbitType = c.getString(3);
			int yy = c.getInt(4);
			int mm = c.getInt(5);
			float dd = c.getFloat(6);
			float M0 = c.getFloat(7);
			float perihelion = c.getFloat(8);
			float Omega = c.getFloat(9);
			float i = c.getFloat(10);
			float e = c.getFloat(11);
			float q = c.getFloat(12);
			float magAbs = c.getFloat(13);
			float magSlope = c.getFloat(14);
			List<EllipticMotionParameters> motionParameters = new ArrayList<EllipticMotionParameters>(1);
			// The month passed on is the stored value plus one, so a stored 0 becomes 1.
			EllipticMotionParameters ellParam = new EllipticMotionParameters(orbitType, yy, mm + 1, dd, q, e, i,
					perihelion, Omega, M0);
			motionParameters.add(ellParam);
			Comet comet = new Comet(id, designation, name,
					motionParameters, magAbs, magSlope);
			comets.add(comet);
			c.moveToNext();
		}
		c.close();
		return comets;
	}
	
	public void getAdapterFromSuggestion(String suggestion, CelestialObjectAdapter adapter) {
		CelestialObjectCollection comets = new CelestialObjectCollection();
		StringBuilder builder = new StringBuilder();
		// An empty suggestion returns before any query, leaving the adapter unchanged.
		if(suggestion.length() == 0)
			return;
		Cursor dbCursor;
		builder.append("SELECT ID, Designation, Name, OrbitType, Year, Month, Day, M0, Perihelion, Node, Incl, e, q, magAbs, magSlope FROM ");
		builder.append(TBL_NAME_COMETS);
		// Matches an ID prefix, a Name prefix, a Name where the text follows a slash, or a
		// Designation prefix. For "Hal", the third pattern "%/Hal%" finds a name such as
		// "1P/Halley".
		builder.append(" WHERE ID LIKE ?");
		builder.append(" OR NAME LIKE ?");
		builder.append(" OR NAME LIKE ?");
		builder.append(" OR Designation LIKE ?");
		// Sorts an exact Name match first, then Name prefix matches, then the rest, and keeps at
		// most fifty rows.
		builder.append("  ORDER BY Name =? DESC");
		builder.append(", Name LIKE ? DESC");
		builder.append(" LIMIT 50;");
		// The six arguments bind positionally to the six placeholders in order, for example
		// "Hal%", "Hal%", "%/Hal%", "Hal%", "Hal", "Hal%".
		String[] selectionArgs = new String[] { suggestion + "%", suggestion + "%", "%/" + suggestion + "%",
				suggestion + "%", suggestion, suggestion + "%" };
		dbCursor = myDataBase
				.rawQuery(builder.toString(),selectionArgs);
		addToCometList(comets, dbCursor);
		dbCursor.close();
		// The collected comets are handed to the adapter under the Comet type.
		adapter.add(CelestialObjectFactory.Type.Comet, comets.getCelestialObjects());
	}

	public BasisCelestialObjectCollection getBrightComets(float maximumMagnitude) {
		BasisCelestialObjectCollection planets;
		int size;
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT count(*) FROM ");
		builder.append(TBL_NAME_COMETS);
		// The float limit is written into the SQL as Java text, so 10.0f produces "magAbs < 10.0".
		// The same filter is repeated in the second query.
		builder.append(" WHERE magAbs < ");
		builder.append(maximumMagnitude);
		builder.append(";");
		Cursor c = myDataBase.rawQuery(builder.toString(), null);
		// I expect that the query always will have values
		c.moveToFirst();
		size = c.getInt(0);
		// Sized from the count of matching rows; comets are added as they are read.
		planets = new BasisCelestialObjectCollection(size);
		builder.delete(0, builder.length());
		builder.append("SELECT ID, Designation,Name, OrbitType, Year, Month, Day, M0, Perihelion, Node, Incl, e, q, magAbs, magSlope FROM ");
		builder.append(TBL_NAME_COMETS);
		builder.append(" WHERE magAbs < ");
		builder.append(maximumMagnitude);
		builder.append(";");
		c = myDataBase.rawQuery(builder.toString(), null);
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			String id = c.getString(0);
			String designation = c.getString(1);
			String name = c.getString(2);
			String orbitType = c.getString(3);
			int yy = c.getInt(4);
			int mm = c.getInt(5);
			float dd = c.getFloat(6);
			float M0 = c.getFloat(7);
			float perihelion = c.getFloat(8);
			float Omega = c.getFloat(9);
			float i = c.getFloat(10);
			float e = c.getFloat(11);
			float q = c.getFloat(12);
			float magAbs = c.getFloat(13);
			float magSlope = c.getFloat(14);
			List<EllipticMotionParameters> motionParameters = new ArrayList<EllipticMotionParameters>(1);
			// The stored month is raised by one here as well, matching the other readers.
			EllipticMotionParameters ellParam = new EllipticMotionParameters(orbitType, yy, mm + 1, dd, q, e, i,
					perihelion, Omega, M0);
			motionParameters.add(ellParam);
			Comet comet = new Comet(id, designation, name, motionParameters,magAbs,magSlope);
			planets.add(comet);
			c.moveToNext();
		}
		c.close();
		return planets;
	}

	public void resetComets() {
		// Dropping the table removes every stored comet; IF EXISTS lets this run on a file with no
		// Comets table yet.
		String deleteStr = "DROP TABLE IF EXISTS " + TBL_NAME_COMETS + ";";
		myDataBase.execSQL(deleteStr);
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ");
		builder.append(TBL_NAME_COMETS);
		// The insert in addComet names no columns, so its values must follow exactly this column
		// order.
		builder.append(" (ID TEXT, Designation TEXT, Name TEXT, OrbitType TEXT, Year NUMERIC, Month NUMERIC, Day NUMERIC, M0 NUMERIC, Perihelion NUMERIC, Node NUMERIC, Incl NUMERIC,e NUMERIC, q NUMERIC, magAbs NUMERIC, magSlope NUMERIC");
		builder.append(");");
		myDataBase.execSQL(builder.toString());
	}

	public void addComet(String id,String designation, String name,
			String orbitType,int yy, int mm, float dd,float M0,
			float angularDistancePerihelion,
			float longitudeOfTheAscendingNode,
			float inclination,
			float e,
			float q, float magAbs,float magSlope) {
		StringBuilder builder = new StringBuilder();
		builder.append("INSERT INTO ");
		builder.append(TBL_NAME_COMETS);
		// text columns are bound as arguments
		builder.append(" VALUES(?,?,?,?,");
		builder.append(yy);
		builder.append(",");
		builder.append(mm);
		builder.append(",");
		builder.append(dd);
		builder.append(",");
		builder.append(M0);
		builder.append(",");
		builder.append(angularDistancePerihelion);
		builder.append(",");
		builder.append(longitudeOfTheAscendingNode);
		builder.append(",");
		builder.append(inclination);
		builder.append(",");
		builder.append(e);
		builder.append(",");
		builder.append(q);
		builder.append(",");
		builder.append(magAbs);
		builder.append(",");
		builder.append(magSlope);
		builder.append(");");
		String insertStr = builder.toString();
		myDataBase.execSQL(insertStr, new Object[] { id, designation, name, orbitType });

	}

	/**
	 * If several rows share the ID, the loop keeps the last one; if none match, null is returned.
	 */
	public Comet getCometFromID(String Id) {
		Cursor c;
		String selectStatement = "SELECT ID, Designation, Name, OrbitType, Year, Month, Day, M0, Perihelion, Node, Incl, e, q, magAbs, magSlope FROM "
				+ TBL_NAME_COMETS + " WHERE ID=?;";
		Comet comet = null;
		// String.valueOf turns a null Id into the text "null", which is then matched as an ID.
		c = myDataBase.rawQuery(selectStatement, new String[] { String.valueOf(Id) });
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			String id = c.getString(0);
			String designation = c.getString(1);
			String name = c.getString(2);
			String orbitType = c.getString(3);
			int yy = c.getInt(4);
			int mm = c.getInt(5);
			float dd = c.getFloat(6);
			float M0 = c.getFloat(7);
			float perihelion = c.getFloat(8);
			float Omega = c.getFloat(9);
			float i = c.getFloat(10);
			float e = c.getFloat(11);
			float q = c.getFloat(12);
			float magAbs = c.getFloat(13);
			float magSlope = c.getFloat(14);
			List<EllipticMotionParameters> motionParameters = new ArrayList<EllipticMotionParameters>();
			EllipticMotionParameters ellParam = new EllipticMotionParameters(orbitType,yy, mm + 1, dd, q, e, i,
					perihelion, Omega, M0);
			motionParameters.add(ellParam);
			comet = new Comet(id, designation, name, motionParameters, magAbs, magSlope);
			c.moveToNext();
		}
		c.close();
		return comet;

	}
	
	/**
	 * Reads from the first row whatever the cursor's position, and wraps each Comet in a
	 * CometObject. The cursor is left open; getAdapterFromSuggestion closes it after this returns.
	 */
	private void addToCometList(CelestialObjectCollection comets,Cursor c) {
		CelestialObjectCollection objectsToAdd;
		if(comets == null)
			objectsToAdd = new CelestialObjectCollection();
		else
			objectsToAdd = comets;
		c.moveToFirst();
	    while (!c.isAfterLast()) { 
			String id = c.getString(0);
			String designation = c.getString(1);
			String name = c.getString(2);
			String orbitType = c.getString(3);
			int yy = c.getInt(4);
			int mm = c.getInt(5);
			float dd = c.getFloat(6);
			float M0 = c.getFloat(7);
			float perihelion = c.getFloat(8);
			float Omega = c.getFloat(9);
			float i = c.getFloat(10);
			float e = c.getFloat(11);
			float q = c.getFloat(12);
			float magAbs = c.getFloat(13);
			float magSlope = c.getFloat(14);
			List<EllipticMotionParameters> motionParameters = new ArrayList<EllipticMotionParameters>();
			EllipticMotionParameters currentEllMotionParam = new EllipticMotionParameters(orbitType,yy
					, mm + 1, dd, q, e, i, perihelion, Omega, M0);
			motionParameters.add(currentEllMotionParam);
			Comet comet = new Comet(id, designation, name, motionParameters, magAbs, magSlope);
			objectsToAdd.add(new CometObject(comet));
			c.moveToNext();
	    }
	}

}
