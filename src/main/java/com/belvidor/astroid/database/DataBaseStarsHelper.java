/*
 * Copies a prebuilt SQLite star catalogue out of three raw resources into the app's database path,
 * then answers star and constellation queries against it. A caller runs the static createDataBase
 * first, then openDataBase on an instance; every query method reads through the one myDataBase
 * handle that openDataBase sets. Star rows are turned into Star or StarObject values by reading
 * cursor columns by position, with a display name picked from the proper name, the Greek letter or
 * the Flamsteed number. Constellation lookups either read the Constellations table directly or,
 * for a sky position, run a point-in-polygon test over ConstellationBoundaries. Search and
 * suggestion methods escape single quotes, run several queries in turn and append every result to
 * one collection or adapter.
 */
package com.belvidor.astroid.database;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.Constellation;
import com.belvidor.astroid.astronomy.ConstellationObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Sorting;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.astronomy.Star;
import com.belvidor.astroid.astronomy.StarMoreInfo;
import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.draw.GreekSymbols;
import com.belvidor.astroid.tools.CelestialObjectAdapter;
import com.belvidor.astroid.tools.LanguageSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataBaseStarsHelper extends SQLiteOpenHelper {
	/**
	 * Name of the file under the app's database directory; the constructor and getPath repeat the
	 * same literal instead of using this constant, so a new file name has to be changed in all
	 * three places.
	 */
	public static final String DB_NAME = "stars_v190.db";
	private static final int VERSION = 1;
	private static final String TBL_NAME_STARS_BSC = "Stars_BSC";
	private static final String TBL_NAME_CONSTELLATIONS = "Constellations";
	private static final String TBL_NAME_CONSTELLATION_BOUNDARIES = "ConstellationBoundaries";
	private static final String TBL_NAME_NOTES_BSC = "Notes_BSC";

	/**
	 * The 26 column positions here are the ones getStarObjectFromCursor reads by index (13 is
	 * Parallax, 25 is DoubleName); each query whose rows go to that method spells out this same
	 * list in this same order.
	 */
	private static final String STAR_QUERY = "SELECT HD, HR, RA, DEC, Vmag, SpecType, StarName, StarGreekLetter, StarCompNo, StarConstellation, StarFlamNo, DoubleI, Comps, Parallax, SAO, BmV, UmB, RmI, dRA_y, dDec_y, RV, vsini, Note, SepDouble, dMagDouble, DoubleName FROM Stars_BSC";

	/**
	 * Null until openDataBase runs; every query method dereferences it, so calling one before
	 * openDataBase throws a NullPointerException.
	 */
	private SQLiteDatabase myDataBase;
	private final Context context;

	/**
	 * Passes no cursor factory and version 1; queries go through myDataBase, which openDataBase
	 * opens by path.
	 */
	public DataBaseStarsHelper(Context context) {
		super(context, "stars_v190.db", null, 1);
		this.context = context;
	}

	public static String getPath(Context context) {
		return context.getDatabasePath("stars_v190.db").toString();
	}

	/**
	 * Copies only when no file exists at getPath or when forceCopy is true; with forceCopy the
	 * existing catalogue is overwritten from the raw resources.
	 */
	public static void createDataBase(final Context context, boolean forceCopy) {
		if ((!checkDataBase(context)) || (forceCopy)) {
			try {
				copyDataBase(context);
			} catch (IOException e) {
				// A failed copy is reported in a dialog instead of being rethrown, so
				// createDataBase returns normally and the caller is not told that the file may be
				// missing or partial.
				new AlertDialog.Builder(context).setMessage(context.getString(R.string.CouldNotCreateDatabase, new Object[]{
						"Stars"
				})).setCancelable(true).setPositiveButton(context.getString(R.string.Close), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Pressing Close dismisses the dialog and then throws an Error out of the
						// click handler.
						dialog.cancel();
						throw new Error("Error copying database");
					}
				}).create().show();
			}
		}
	}

	/**
	 * Checks only that the file exists, not its size or content; any exception while resolving the
	 * path counts as missing, which makes createDataBase copy.
	 */
	private static boolean checkDataBase(Context context) {
		boolean exists = false;
		try {
			exists = new File(getPath(context)).exists();
		} catch (Exception e) {
			exists = false;
		}
		return exists;
	}

	// The database ships split into three raw resources that are concatenated here.
	private static void copyDataBase(Context context) throws IOException {
		// FileOutputStream truncates an existing file, so a forced copy replaces the old database
		// rather than appending to it.
		OutputStream outputStream = new FileOutputStream(getPath(context));
		byte[] buffer = new byte[1024];
		// An IOException from any open, read or write leaves this method and reaches the dialog in
		// createDataBase.
		try {
			int length;
			InputStream inputStream = context.getResources().openRawResource(R.raw.stars_aa);
			// Each read fills at most 1024 bytes; the loop writes exactly the count returned and
			// stops when read returns -1 at the end of the resource.
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			inputStream.close();
			// The parts must be appended in the order aa, ab, ac, because the output is their
			// plain byte concatenation.
			inputStream = context.getResources().openRawResource(R.raw.stars_ab);
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			inputStream.close();
			inputStream = context.getResources().openRawResource(R.raw.stars_ac);
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			inputStream.close();
			outputStream.flush();
			outputStream.close();
		} catch (SQLException e) {
			throw new Error("Could not assemble stars database");
		}
	}

	/**
	 * Flag 0 is SQLiteDatabase.OPEN_READWRITE; the file must already exist, so createDataBase has
	 * to have run first.
	 */
	public void openDataBase() throws SQLException {
		String path = getPath(this.context);
		this.myDataBase = SQLiteDatabase.openDatabase(path, null, 0);
	}

	/**
	 * Closes the handle from openDataBase as well as any the parent helper opened, because that
	 * handle is not managed by SQLiteOpenHelper.
	 */
	@Override
	public synchronized void close() {
		if (this.myDataBase != null) {
			this.myDataBase.close();
		}
		super.close();
	}

	/**
	 * The tables come from the copied file, so nothing is created here and onUpgrade has nothing
	 * to migrate.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	/**
	 * Uses the stored constellation abbreviation when the object has one; otherwise finds which
	 * constellation boundary polygon contains the object's topocentric RA and Dec.
	 */
	public Constellation getConstellationName(CelestialObject celestialObject) {
		if (celestialObject.getBasisObject().getConstellationAbbrev() != null) {
			return getConstellation(celestialObject.getBasisObject().getConstellationAbbrev());
		}
		// The ra and dec taken from here are compared directly with radian values from both tables
		// below.
		Coordinates3D coordinates = celestialObject.getTopocentricEquatorialCoordinates();
		double ra = coordinates.getRA();
		double dec = coordinates.getDec();

		List abbrevs = new ArrayList();
		List distances = new ArrayList();

		// Constellation centre RA and DEC are stored in degrees; multiplying by 0.0174532925199
		// (pi/180) gives radians in SQL.
		String query = "SELECT Abbrev, RA*0.0174532925199, DEC*0.0174532925199 FROM Constellations;";
		Cursor cursor = this.myDataBase.rawQuery(query, null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			// Upper-cased so the later comparisons with "UMI" and "OCT" and the boundary ID lookup
			// see one spelling.
			abbrevs.add(cursor.getString(0).toUpperCase());
			// Each entry pairs with the abbreviation at the same index; the two lists must stay
			// the same length for the sort below.
			distances.add(Double.valueOf(SphericalMath.getAngularDistanceSphere(cursor.getDouble(1), cursor.getDouble(2), ra, dec)));
			cursor.moveToNext();
		}
		cursor.close();

		// Only the ten constellations with the nearest centres are tested against their boundaries.
		Sorting.shakersortD(distances, abbrevs, 1);
		abbrevs = abbrevs.subList(0, 10);

		// inside holds the result for the constellation tested last; the loop stops at the first
		// one that contains the point.
		Boolean inside = Boolean.valueOf(false);
		int next = 0;
		// These flags record whether Ursa Minor or Octans was among the candidates tested, for the
		// fallback after the loop.
		boolean nearUrsaMinor = false;
		boolean nearOctans = false;
		int index = 0;
		do {
			if (((String) abbrevs.get(index)).equals("UMI")) nearUrsaMinor = true;
			if (((String) abbrevs.get(index)).equals("OCT")) nearOctans = true;
			next = index + 1;

			// Boundary RA is stored in hours, so it is multiplied by 15 to get degrees and then by
			// pi/180; DEC is stored in degrees.
			query = "SELECT RA*15*0.0174532925199, DEC*0.0174532925199 FROM ConstellationBoundaries WHERE ID='" + (String) abbrevs.get(index) + "';";
			cursor = this.myDataBase.rawQuery(query, null);
			cursor.moveToFirst();

			// Point-in-polygon test: count boundary edges crossed by a ray towards smaller RA.
			int edgeCount = cursor.getCount() - 1;
			// Odd parity at the end means the point lies inside the polygon.
			int crossings = 0;
			// Edge n runs from row n to row n+1, and the last edge runs from row count-2 back to
			// row 0, so row count-1 is never read.
			for (int n = 0; n < edgeCount; n++) {
				// The RA difference is wrapped into -pi..pi so a vertex just across RA 0 still
				// counts as west; for example a vertex at 6.2 rad and a point at 0.1 rad gives
				// 6.1, then 6.1 - 2pi = -0.18, so the vertex is on the smaller-RA side.
				double deltaRA = cursor.getDouble(0) - ra;
				if (deltaRA > 3.141592653589793D) {
					deltaRA -= 6.283185307179586D;
				} else if (deltaRA < -3.141592653589793D) {
					deltaRA += 6.283185307179586D;
				}
				double decStart = cursor.getDouble(1);
				cursor.moveToNext();
				double decEnd;
				// On the last edge the cursor is rewound to the first row, which closes the
				// polygon.
				if (n < edgeCount - 1) decEnd = cursor.getDouble(1);
				else {
					cursor.moveToFirst();
					decEnd = cursor.getDouble(1);
				}
				// An edge counts when it spans the point's declination in either direction, upward
				// with start below and end at or above, or downward the other way, and its start
				// vertex has smaller RA; the edge's RA slope is not interpolated.
				boolean crosses = (decStart < dec) && (decEnd >= dec) && (deltaRA < 0.0D);
				if (!crosses) {
					boolean crossesDownward = (decEnd < dec) && (decStart >= dec);
					if (crossesDownward) crosses = deltaRA < 0.0D;
				}
				if (crosses) {
					crossings++;
				}
			}
			// Example: three crossings give parity 1, so the point is inside; two give parity 0,
			// so it is outside.
			int parity = crossings % 2;
			Boolean isInside;
			if (parity == 0) isInside = Boolean.valueOf(false);
			else {
				isInside = Boolean.valueOf(true);
			}
			inside = isInside;
			cursor.close();

			// The do-while stops when inside becomes true, so next - 1 below is the index of the
			// containing constellation.
			index = next;
		} while ((!inside.booleanValue()) && (next < abbrevs.size()));

		// When no tested polygon contains the point, Ursa Minor wins if it was tested, then
		// Octans; otherwise an empty Constellation is returned.
		Constellation constellation;
		if (!inside.booleanValue()) {
			if (nearUrsaMinor) constellation = getConstellation("UMI");
			else if (nearOctans) constellation = getConstellation("OCT");
			else {
				constellation = new Constellation();
			}
		} else constellation = getConstellation((String) abbrevs.get(next - 1));
		return constellation;
	}

	/**
	 * Returns stars with minMagnitude <= Vmag < maxMagnitude, brightest first; with a location,
	 * only stars that rise above the horizon at that latitude are kept.
	 */
	public BasisCelestialObjectCollection getStars(GeoLocation location, float minMagnitude, float maxMagnitude) {
		// The count uses the same filter as the main query below; both must change together or the
		// collection's initial size will not match the rows added.
		String countQuery = "SELECT count(*) FROM Stars_BSC WHERE Vmag < " + maxMagnitude + " AND Vmag >= " + minMagnitude + ";";
		if (location != null) {
			double latitude = location.getLatitudeDeg();
			// For northern latitude phi a star rises when DEC > phi - 90, and for southern
			// latitude when DEC < phi + 90; for example phi = 50 gives DEC > -40 and phi = -30
			// gives DEC < 60.
			if (latitude >= 0.0D)
				countQuery = "SELECT count(*) FROM Stars_BSC WHERE Vmag < " + maxMagnitude + " AND Vmag >= " + minMagnitude + " AND DEC > " + (latitude - 90.0D) + ";";
			else {
				countQuery = "SELECT count(*) FROM Stars_BSC WHERE Vmag < " + maxMagnitude + " AND Vmag >= " + minMagnitude + " AND DEC < " + (latitude + 90.0D) + ";";
			}
		}
		Cursor countCursor = this.myDataBase.rawQuery(countQuery, null);
		countCursor.moveToFirst();
		// The collection is sized from the count query before the rows are read.
		BasisCelestialObjectCollection collection = new BasisCelestialObjectCollection(countCursor.getInt(0));
		String query = "SELECT HD, HR, RA, DEC, Vmag, SpecType, StarName, StarGreekLetter, StarCompNo, StarConstellation, StarFlamNo, DoubleI, Comps FROM Stars_BSC WHERE Vmag < " + maxMagnitude + " AND Vmag >= " + minMagnitude + " ORDER BY Vmag;";
		if (location != null) {
			double latitude = location.getLatitudeDeg();
			if (latitude >= 0.0D)
				query = "SELECT HD, HR, RA, DEC, Vmag, SpecType, StarName, StarGreekLetter, StarCompNo, StarConstellation, StarFlamNo, DoubleI, Comps FROM Stars_BSC WHERE Vmag < " + maxMagnitude + " AND Vmag >= " + minMagnitude + " AND DEC > " + (latitude - 90.0D) + " ORDER BY Vmag;";
			else {
				query = "SELECT HD, HR, RA, DEC, Vmag, SpecType, StarName, StarGreekLetter, StarCompNo, StarConstellation, StarFlamNo, DoubleI, Comps FROM Stars_BSC WHERE Vmag < " + maxMagnitude + " AND Vmag >= " + minMagnitude + " AND DEC < " + (latitude + 90.0D) + " ORDER BY Vmag;";
			}
		}
		Cursor cursor = this.myDataBase.rawQuery(query, null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			int hd = cursor.getInt(0);
			cursor.getInt(1);
			// RA and DEC are stored in degrees and passed to Star as float radians.
			float raRad = (float) Math.toRadians(cursor.getFloat(2));
			float decRad = (float) Math.toRadians(cursor.getFloat(3));
			float magnitude = cursor.getFloat(4);
			String specType = cursor.getString(5);
			String starName = cursor.getString(6);
			String greekLetter = GreekSymbols.get(cursor.getString(7));
			String compNo = cursor.getString(8);
			String constellation = cursor.getString(9);
			String flamsteedNo = cursor.getString(10);
			String doubleInfo = cursor.getString(11);
			String components = cursor.getString(12);
			String name = "";
			boolean isDouble = false;
			// A star counts as double when either the DoubleI or the Comps column holds text; both
			// columns must be non-null, because length() is called on them.
			if ((doubleInfo.length() > 0) || (components.length() > 0)) isDouble = true;
			// Name priority: proper name; else Greek letter, component number and constellation
			// (for example letter, "2", " ", abbreviation); else Flamsteed number and
			// constellation; else an empty name.
			if (starName.length() > 0) name = cursor.getString(6);
			else if ((starName.length() == 0) && (greekLetter.length() > 0) && (constellation.length() > 0))
				if (compNo.length() == 0) name = greekLetter + " " + constellation;
				else name = greekLetter + compNo + " " + constellation;
			else if ((starName.length() == 0) && (flamsteedNo.length() > 0) && (constellation.length() > 0))
				name = flamsteedNo + " " + constellation;
			Star star = new Star("", false, hd, raRad, decRad, -99.0F, -99.0F, magnitude, specType, name, isDouble, constellation);
			collection.add(star);
			cursor.moveToNext();
		}
		cursor.close();
		return collection;
	}

	/**
	 * Matches the constellation abbreviation exactly, with Vmag below maxMagnitude only and no
	 * lower bound or latitude filter; names and double flags follow the same rules as getStars.
	 */
	public BasisCelestialObjectCollection getStarsFromConstellation(String constellationAbbrev, float maxMagnitude) {
		BasisCelestialObjectCollection collection = new BasisCelestialObjectCollection();

		String query = "SELECT HD, HR, RA, DEC, Vmag, SpecType, StarName, StarGreekLetter, StarCompNo, StarConstellation, StarFlamNo, DoubleI, Comps  FROM Stars_BSC WHERE StarConstellation = '" + constellationAbbrev + "' AND Vmag < " + maxMagnitude + " ORDER BY Vmag;";
		Cursor cursor = this.myDataBase.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int hd = cursor.getInt(0);
			cursor.getInt(1);
			float raRad = (float) Math.toRadians(cursor.getFloat(2));
			float decRad = (float) Math.toRadians(cursor.getFloat(3));
			float magnitude = cursor.getFloat(4);
			String specType = cursor.getString(5);
			String starName = cursor.getString(6);
			String greekLetter = GreekSymbols.get(cursor.getString(7));
			String compNo = cursor.getString(8);
			String constellation = cursor.getString(9);
			String flamsteedNo = cursor.getString(10);
			String doubleInfo = cursor.getString(11);
			String components = cursor.getString(12);
			String name = "";
			boolean isDouble = false;
			if ((doubleInfo.length() > 0) || (components.length() > 0)) isDouble = true;
			if (starName.length() > 0) name = cursor.getString(6);
			else if ((starName.length() == 0) && (greekLetter.length() > 0) && (constellation.length() > 0))
				if (compNo.length() == 0) name = greekLetter + " " + constellation;
				else name = greekLetter + compNo + " " + constellation;
			else if ((starName.length() == 0) && (flamsteedNo.length() > 0) && (constellation.length() > 0))
				name = flamsteedNo + " " + constellation;
			Star star = new Star("", false, hd, raRad, decRad, -99.0F, -99.0F, magnitude, specType, name, isDouble, constellation);
			collection.add(star);
			cursor.moveToNext();
		}
		cursor.close();
		return collection;
	}

	/**
	 * Expects a cursor positioned on a row in STAR_QUERY column order and builds a StarObject with
	 * the extra catalogue fields; it does not move the cursor.
	 */
	private StarObject getStarObjectFromCursor(Cursor cursor) {
		int hd = cursor.getInt(0);
		cursor.getInt(1);
		float raRad = (float) Math.toRadians(cursor.getFloat(2));
		float decRad = (float) Math.toRadians(cursor.getFloat(3));
		float magnitude = cursor.getFloat(4);
		String specType = cursor.getString(5);
		String starName = cursor.getString(6);
		String greekLetter = GreekSymbols.get(cursor.getString(7));
		String compNo = cursor.getString(8);
		String constellation = cursor.getString(9);
		String flamsteedNo = cursor.getString(10);
		String doubleInfo = cursor.getString(11);
		String components = cursor.getString(12);
		String name = "";
		boolean isDouble = false;
		int numComponents = 0;
		// When the star is double, the Comps column is read as an integer for the component count,
		// and 0 (empty or non-numeric text) is taken as 2 components.
		if ((doubleInfo.length() > 0) || (components.length() > 0)) {
			isDouble = true;
			numComponents = cursor.getInt(12);
			if (numComponents == 0) numComponents = 2;
		}
		if (starName.length() > 0) name = cursor.getString(6);
		else if ((starName.length() == 0) && (greekLetter.length() > 0) && (constellation.length() > 0))
			if (compNo.length() == 0) name = greekLetter + " " + constellation;
			else name = greekLetter + compNo + " " + constellation;
		else if ((starName.length() == 0) && (flamsteedNo.length() > 0) && (constellation.length() > 0))
			name = flamsteedNo + " " + constellation;
		String emptyName = "";

		// Unlike name, greekName is filled even when the star has a proper name, so the Greek
		// designation stays available alongside it.
		String greekName;
		if (greekLetter.length() > 0) {
			if (constellation.length() > 0) {
				if (compNo.length() == 0) greekName = greekLetter + " " + constellation;
				else {
					greekName = greekLetter + compNo + " " + constellation;
				}
			} else greekName = emptyName;
		} else {
			greekName = emptyName;
		}
		// Left empty unless both the Flamsteed number and the constellation are present.
		String flamsteedName = "";
		if (flamsteedNo.length() > 0) {
			if (constellation.length() > 0) {
				flamsteedName = flamsteedNo + " " + constellation;
			}
		}

		Star star = new Star("", false, hd, raRad, decRad, 0.0F, 0.0F, magnitude, specType, name, isDouble, constellation);
		StarObject starObject = new StarObject(star);
		// Parallax is stored as its absolute value; an empty column gives -99.999 before abs, so
		// it becomes +99.999.
		starObject.setParallax(Math.abs(getValueFromFloat(cursor, 13)));
		starObject.setMagBmV(getValueFromFloat(cursor, 15));
		starObject.setMagUmB(getValueFromFloat(cursor, 16));
		starObject.setMagRmI(getValueFromFloat(cursor, 17));
		// The proper-motion columns are read with getFloat directly, without the empty-column
		// check used for the other numeric fields.
		starObject.setdRA(cursor.getFloat(18));
		starObject.setdDec(cursor.getFloat(19));
		starObject.setRadialVelocity(getValueFromFloat(cursor, 20));
		starObject.setVsini(getValueFromFloat(cursor, 21));
		starObject.setSeparationBinary(getValueFromFloat(cursor, 23));
		starObject.setMagDifferenceBinary(getValueFromFloat(cursor, 24));
		starObject.setBinaryName(cursor.getString(25));
		starObject.setFlamsteedName(flamsteedName);
		starObject.setGreekName(greekName);
		starObject.setSAO(cursor.getInt(14));
		starObject.setHR(cursor.getInt(1));
		starObject.setGreekName(greekName);
		starObject.setSpecType(specType);
		starObject.setNumBinaryComponents(numComponents);
		return starObject;
	}

	// Empty columns are reported as -99.999.
	private float getValueFromFloat(Cursor cursor, int columnIndex) {
		// The column is read as text first so an empty column can be told apart from a stored
		// zero.
		String text = cursor.getString(columnIndex);
		float value = -99.999F;
		if (text.length() == 0) value = -99.999F;
		else
			value = cursor.getFloat(columnIndex);
		return value;
	}

	/**
	 * Appends one StarObject per result row, in query order, to the given collection; the query
	 * must select the STAR_QUERY columns.
	 */
	private void queryStarList(String query, CelestialObjectCollection collection) {
		if (collection == null) collection = new CelestialObjectCollection();
		Cursor cursor = this.myDataBase.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			collection.add(getStarObjectFromCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	// Searches for names like "alpha ori": the first three letters of the Greek letter and of the constellation.
	private void searchStarGreek(String searchText, CelestialObjectCollection collection, int limit) {
		// Needs at least two space-separated words; with only one, parts[1] throws
		// ArrayIndexOutOfBoundsException, which both callers catch.
		String[] parts = searchText.split(" ");
		String greekPart = parts[0];
		String constellationPart = parts[1];
		// Both parts are cut to three letters for a prefix match; for example "alpha orion"
		// searches StarGreekLetter LIKE 'alp%' and StarConstellation LIKE 'ori%'.
		if (greekPart.length() > 3) greekPart = greekPart.substring(0, 3);
		if (constellationPart.length() > 3) {
			constellationPart = constellationPart.substring(0, 3);
		}
		// Doubling single quotes keeps them inside the SQL string literal.
		greekPart = greekPart.replace("'", "''");
		constellationPart = constellationPart.replace("'", "''");
		String query = "SELECT HD, HR, RA, DEC, Vmag, SpecType, StarName, StarGreekLetter, StarCompNo, StarConstellation, StarFlamNo, DoubleI, Comps, Parallax, SAO, BmV, UmB, RmI, dRA_y, dDec_y, RV, vsini, Note, SepDouble, dMagDouble, DoubleName FROM Stars_BSC WHERE StarGreekLetter LIKE '" + greekPart + "%' AND StarConstellation LIKE '" + constellationPart + "%'  ORDER BY HD, Vmag LIMIT " + limit + ";";
		queryStarList(query, collection);
	}

	/**
	 * Runs up to three queries, a Greek-letter search, an exact catalogue or name match and a
	 * substring match, and appends their results in that order; each query applies limit on its
	 * own.
	 */
	public CelestialObjectCollection search(String searchText, int limit) {
		CelestialObjectCollection collection = new CelestialObjectCollection();
		try {
			String[] parts = searchText.split(" ");
			// Only multi-word text is tried as a Greek designation; any failure there is ignored
			// and the other searches still run.
			if (parts.length > 1) {
				searchStarGreek(searchText, collection, limit);
			}
		} catch (Exception e) {
		}

		String escaped = searchText.replace("'", "''");
		String countQuery = "SELECT count(*) FROM Stars_BSC WHERE HD = '" + escaped + "' OR HR = '" + escaped + "' OR StarName = '" + escaped + "'  ORDER BY HD LIMIT " + limit + ";";
		boolean queryValid = true;
		Cursor cursor = null;
		// The count query is run only to see whether the statement is accepted; if rawQuery
		// throws, the exact-match query with the same WHERE clause is skipped.
		try {
			cursor = this.myDataBase.rawQuery(countQuery, null);
		} catch (Exception e) {
			queryValid = false;
		}
		if (cursor != null) cursor.close();
		if (queryValid) {
			String exactQuery = "SELECT HD, HR, RA, DEC, Vmag, SpecType, StarName, StarGreekLetter, StarCompNo, StarConstellation, StarFlamNo, DoubleI, Comps, Parallax, SAO, BmV, UmB, RmI, dRA_y, dDec_y, RV, vsini, Note, SepDouble, dMagDouble, DoubleName FROM Stars_BSC WHERE HD = '" + escaped + "' OR HR = '" + escaped + "' OR StarName = '" + escaped + "'  ORDER BY HD LIMIT " + limit + ";";
			queryStarList(exactQuery, collection);
		}

		// The substring query runs even when the exact query found rows, so exact hits can appear
		// again here.
		String likeQuery = "SELECT HD, HR, RA, DEC, Vmag, SpecType, StarName, StarGreekLetter, StarCompNo, StarConstellation, StarFlamNo, DoubleI, Comps, Parallax, SAO, BmV, UmB, RmI, dRA_y, dDec_y, RV, vsini, Note, SepDouble, dMagDouble, DoubleName FROM Stars_BSC WHERE HD LIKE '%" + escaped + "%' OR HR LIKE '%" + escaped + "%' OR StarName LIKE '%" + escaped + "%'  ORDER BY HD LIMIT " + limit + ";";
		queryStarList(likeQuery, collection);

		return collection;
	}

	/**
	 * Returns null when no row has this HD number; if several do, the last row read is returned.
	 */
	public StarObject getStarObjectFromHD(int hd) {
		String query = "SELECT HD, HR, RA, DEC, Vmag, SpecType, StarName, StarGreekLetter, StarCompNo, StarConstellation, StarFlamNo, DoubleI, Comps, Parallax, SAO, BmV, UmB, RmI, dRA_y, dDec_y, RV, vsini, Note, SepDouble, dMagDouble, DoubleName FROM Stars_BSC WHERE HD= " + hd + ";";

		Cursor cursor = this.myDataBase.rawQuery(query, null);
		cursor.moveToFirst();
		StarObject starObject = null;
		while (!cursor.isAfterLast()) {
			starObject = getStarObjectFromCursor(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return starObject;
	}

	/**
	 * hdNumbers must not be empty: each number appends "HD=n OR ", and removing the last three
	 * characters turns "HD=1 OR HD=2 OR " into "HD=1 OR HD=2 "; with no numbers substring(0, -3)
	 * throws.
	 */
	public CelestialObjectCollection getStarObjectFromHDs(int[] hdNumbers) {
		CelestialObjectCollection collection = new CelestialObjectCollection();
		String condition = "";
		for (int hd : hdNumbers) {
			condition = condition + "HD=" + hd + " OR ";
		}

		condition = condition.substring(0, condition.length() - 3);
		String query = "SELECT HD, HR, RA, DEC, Vmag, SpecType, StarName, StarGreekLetter, StarCompNo, StarConstellation, StarFlamNo, DoubleI, Comps, Parallax, SAO, BmV, UmB, RmI, dRA_y, dDec_y, RV, vsini, Note, SepDouble, dMagDouble, DoubleName FROM Stars_BSC WHERE " + condition + ";";
		queryStarList(query, collection);
		return collection;
	}

	/**
	 * Fills each note category from Notes_BSC with one query per NoteType code; a category with no
	 * notes is set to an empty string.
	 */
	public StarMoreInfo getStarInformationFromHR(int hr) {
		StarMoreInfo info = new StarMoreInfo();
		info.setHR(hr);

		String query = "SELECT Note FROM Notes_BSC WHERE HR= " + hr + " AND NoteType = 'M';";
		info.setMiscellaneous(getStringQuery(query));

		query = "SELECT Note FROM Notes_BSC WHERE HR= " + hr + " AND NoteType = 'D';";
		info.setDoubleAndMultipleStars(getStringQuery(query));

		query = "SELECT Note FROM Notes_BSC WHERE HR= " + hr + " AND NoteType = 'C';";
		info.setColors(getStringQuery(query));

		query = "SELECT Note FROM Notes_BSC WHERE HR= " + hr + " AND NoteType = 'N';";
		info.setStarNames(getStringQuery(query));

		query = "SELECT Note FROM Notes_BSC WHERE HR= " + hr + " AND NoteType = 'R';";
		info.setRadiiDiameter(getStringQuery(query));

		query = "SELECT Note FROM Notes_BSC WHERE HR= " + hr + " AND NoteType = 'S';";
		info.setSpectra(getStringQuery(query));

		query = "SELECT Note FROM Notes_BSC WHERE HR= " + hr + " AND NoteType = 'SB';";
		info.setSpectroscopicBinary(getStringQuery(query));

		query = "SELECT Note FROM Notes_BSC WHERE HR= " + hr + " AND NoteType = 'RV';";
		info.setVelocities(getStringQuery(query));

		query = "SELECT Note FROM Notes_BSC WHERE HR= " + hr + " AND NoteType = 'VAR';";
		info.setVariability(getStringQuery(query));

		query = "SELECT Note FROM Notes_BSC WHERE HR= " + hr + " AND NoteType = 'G';";
		info.setGroupMembership(getStringQuery(query));

		return info;
	}

	/**
	 * Concatenates the first column of every row, each followed by a space, so two notes "a" and
	 * "b" give "a b "; no rows give "".
	 */
	private String getStringQuery(String query) {
		Cursor cursor = this.myDataBase.rawQuery(query, null);
		cursor.moveToFirst();
		String result = "";
		while (!cursor.isAfterLast()) {
			result = result + cursor.getString(0) + " ";
			cursor.moveToNext();
		}
		cursor.close();
		return result;
	}

	/**
	 * Reads constellations ordered by Latin name; the name column for the current language is
	 * chosen by LanguageSetting.getLanguageCode, so the table needs a column of that name.
	 */
	public BasisCelestialObjectCollection getConstellations(GeoLocation location) {
		BasisCelestialObjectCollection collection = new BasisCelestialObjectCollection();
		String query;
		if (location == null) {
			String selectQuery = "SELECT Abbrev, RA, DEC, Latin, " + LanguageSetting.getLanguageCode() + " FROM Constellations ORDER BY Latin;";
			query = selectQuery;
		} else {
			double latitude = location.getLatitudeDeg();
			String selectQuery;
			// The latitude margin here is 100 degrees rather than the 90 used for stars, so
			// constellations whose centres stay up to 10 degrees below the horizon are kept; for
			// example phi = 50 keeps DEC > -50.
			if (latitude >= 0.0D) {
				selectQuery = "SELECT Abbrev, RA, DEC, Latin, " + LanguageSetting.getLanguageCode() + " FROM Constellations WHERE DEC > " + (latitude - 100.0D) + " ORDER BY Latin;";
			} else
				selectQuery = "SELECT Abbrev, RA, DEC, Latin, " + LanguageSetting.getLanguageCode() + " FROM Constellations WHERE DEC < " + (latitude + 100.0D) + " ORDER BY Latin;";
			query = selectQuery;
		}
		Cursor cursor = this.myDataBase.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String abbrev = cursor.getString(0);
			float raRad = (float) Math.toRadians(cursor.getFloat(1));
			float decRad = (float) Math.toRadians(cursor.getFloat(2));
			Constellation constellation = new Constellation(cursor.getString(3), cursor.getString(4), abbrev, raRad, decRad);
			collection.add(constellation);
			cursor.moveToNext();
		}
		cursor.close();
		return collection;
	}

	/**
	 * Looks up by the ID column after upper-casing with the current locale; returns an empty
	 * Constellation when no row matches, and the last row when several do.
	 */
	public Constellation getConstellation(String abbrev) {
		abbrev = abbrev.toUpperCase(LanguageSetting.getCurrentLocale());

		Constellation constellation = new Constellation();

		String query = "SELECT Latin, " + LanguageSetting.getLanguageCode() + ", Abbrev, RA, DEC FROM Constellations WHERE ID='" + abbrev + "';";
		Cursor cursor = this.myDataBase.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			float raRad = (float) Math.toRadians(cursor.getFloat(3));
			float decRad = (float) Math.toRadians(cursor.getFloat(4));
			constellation = new Constellation(cursor.getString(0), cursor.getString(1), cursor.getString(2), raRad, decRad);
			cursor.moveToNext();
		}
		cursor.close();
		return constellation;
	}

	/**
	 * Exact matches on abbreviation, local name or Latin name are added before substring matches;
	 * the first rawQuery only checks that the statement is accepted before the exact query runs.
	 */
	public CelestialObjectCollection searchConstellations(String searchText, int limit) {
		CelestialObjectCollection collection = new CelestialObjectCollection();
		String escaped = searchText.replace("'", "''");
		String query = "SELECT Abbrev, RA, DEC, Latin, " + LanguageSetting.getLanguageCode() + " FROM Constellations WHERE Abbrev = '" + escaped + "' OR " + LanguageSetting.getLanguageCode() + " = '" + escaped + "' OR Latin = '" + escaped + "' " + " ORDER BY " + LanguageSetting.getLanguageCode() + " LIMIT " + limit + ";";
		boolean queryValid = true;
		Cursor cursor = null;
		try {
			cursor = this.myDataBase.rawQuery(query, null);
		} catch (Exception e) {
			queryValid = false;
		}
		if (cursor != null) cursor.close();

		if (queryValid) {
			query = "SELECT Abbrev, RA, DEC, Latin, " + LanguageSetting.getLanguageCode() + " FROM Constellations WHERE Abbrev = '" + escaped + "' OR " + LanguageSetting.getLanguageCode() + " = '" + escaped + "' OR Latin = '" + escaped + "' " + " ORDER BY " + LanguageSetting.getLanguageCode() + " LIMIT " + limit + ";";
			cursor = this.myDataBase.rawQuery(query, null);
			addToConstellationList(collection, cursor);
			cursor.close();
		}
		query = "SELECT Abbrev, RA, DEC, Latin, " + LanguageSetting.getLanguageCode() + " FROM Constellations WHERE Abbrev LIKE '%" + escaped + "%' OR " + LanguageSetting.getLanguageCode() + " LIKE '%" + escaped + "%' OR Latin LIKE '%" + escaped + "%' " + " ORDER BY " + LanguageSetting.getLanguageCode() + " LIMIT " + limit + ";";
		cursor = this.myDataBase.rawQuery(query, null);
		addToConstellationList(collection, cursor);
		cursor.close();

		return collection;
	}

	/**
	 * Wraps each Constellation in a ConstellationObject before adding it, which getConstellations
	 * does not do; the cursor is left open for the caller to close.
	 */
	private void addToConstellationList(CelestialObjectCollection collection, Cursor cursor) {
		if (collection == null) collection = new CelestialObjectCollection();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String abbrev = cursor.getString(0);
			float raRad = (float) Math.toRadians(cursor.getFloat(1));
			float decRad = (float) Math.toRadians(cursor.getFloat(2));
			Constellation constellation = new Constellation(cursor.getString(3), cursor.getString(4), abbrev, raRad, decRad);
			ConstellationObject constellationObject = new ConstellationObject(constellation);
			collection.add(constellationObject);
			cursor.moveToNext();
		}
	}

	/**
	 * Does nothing for null or empty text; otherwise adds up to 50 constellations whose
	 * abbreviation, local name or Latin name starts with the text.
	 */
	public void getConstellationAdapterFromSuggestion(String searchText, CelestialObjectAdapter adapter) {
		if ((searchText == null) || (searchText.length() == 0)) return;

		String text = searchText.toLowerCase().replace("'", "''");
		int limit = 50;

		CelestialObjectCollection collection = new CelestialObjectCollection();
		// SQLite LIKE ignores ASCII case by default, so lower-casing the text still matches
		// capitalised names.
		String query = "SELECT Abbrev, RA, DEC, Latin, " + LanguageSetting.getLanguageCode() + " FROM Constellations WHERE Abbrev LIKE '" + text + "%' OR " + LanguageSetting.getLanguageCode() + " LIKE '" + text + "%' OR Latin LIKE '" + text + "%' " + " ORDER BY " + LanguageSetting.getLanguageCode() + " LIMIT " + limit + ";";
		Cursor cursor = this.myDataBase.rawQuery(query, null);
		addToConstellationList(collection, cursor);
		cursor.close();

		adapter.add(CelestialObjectFactory.Type.Constellation, collection.getCelestialObjects());
	}

	/**
	 * Fills the adapter with star suggestions: a catalogue number search when the text starts with
	 * hd, hr or sao, otherwise a Greek designation search followed by a prefix search.
	 */
	public void getAdapterFromSuggestion(String searchText, CelestialObjectAdapter adapter) {
		if ((searchText == null) || (searchText.length() == 0)) return;

		String query = "";
		String text = searchText.toLowerCase();
		String escaped = text.replace("'", "''");

		int limit = 50;

		CelestialObjectCollection collection = new CelestialObjectCollection();
		// The checks run on the lower-cased text, so "HD123" and "hd123" are treated alike.
		boolean isHD = text.startsWith("hd");
		boolean isHR = text.startsWith("hr");
		boolean isSAO = text.startsWith("sao");

		// Catalogue prefixes search the matching catalogue number directly.
		String column;
		if ((isHD) || (isHR) || (isSAO)) {
			column = "HD";
			if (isHD) column = "HD";
			else if (isHR) column = "HR";
			else if (isSAO) column = "SAO";
			// The prefix is removed by replace, which drops every occurrence of it; for example
			// "sao123" selects column SAO and compares it with '123'.
			query = "SELECT HD, HR, RA, DEC, Vmag, SpecType, StarName, StarGreekLetter, StarCompNo, StarConstellation, StarFlamNo, DoubleI, Comps, Parallax, SAO, BmV, UmB, RmI, dRA_y, dDec_y, RV, vsini, Note, SepDouble, dMagDouble, DoubleName FROM Stars_BSC WHERE " + column + " = '" + text.replace(column.toLowerCase(), "").replace("'", "''") + "' " + " ORDER BY HD, Vmag LIMIT " + limit + ";";
			queryStarList(query, collection);
			adapter.add(CelestialObjectFactory.Type.Star, collection.getCelestialObjects());
			return;
		}
		// parts.length is at least 1 for any string, so searchStarGreek is always tried;
		// single-word text throws inside it and the catch moves on to the prefix query.
		try {
			String[] parts = text.split(" ");
			if (parts.length > 0) {
				searchStarGreek(text, collection, limit);
			}
		} catch (Exception e) {
		}

		// Rows whose HD equals the text come first, since the comparison yields 1 for them and
		// sorts DESC, then rows whose HD starts with the text, then the rest by magnitude,
		// brightest first.
		column = "SELECT HD, HR, RA, DEC, Vmag, SpecType, StarName, StarGreekLetter, StarCompNo, StarConstellation, StarFlamNo, DoubleI, Comps, Parallax, SAO, BmV, UmB, RmI, dRA_y, dDec_y, RV, vsini, Note, SepDouble, dMagDouble, DoubleName FROM Stars_BSC WHERE HD LIKE '" + escaped + "%' OR HR LIKE '" + escaped + "%' OR StarName LIKE '" + escaped + "%' OR StarConstellation = '" + escaped + "%' " + " ORDER BY HD='" + escaped + "' DESC" +
				", HD LIKE '" + escaped + "%' DESC, Vmag LIMIT " + limit + ";";
		queryStarList(column, collection);
		adapter.add(CelestialObjectFactory.Type.Star, collection.getCelestialObjects());
	}
}
