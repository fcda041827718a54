/*
 * Reads deep-sky objects from a SQLite table named DeepSky and turns each row into either a
 * DeepSky or a fuller DeepSkyObject. These serve catalog listings, constellation and type filters,
 * magnitude-limited sky views, text search and search suggestions. Every public query appends its
 * own WHERE condition to the SELECT prefix built by getQueryText, so the column order in that
 * prefix is what getDeepSkyFromCursor and getDeepSkyObjectFromCursor read by index. openDataBase
 * must run before any query, because all of them go through myDataBase, and close releases it
 * together with the helper's own connection. When a DatePosition is given, results are limited to
 * objects that can rise at the observer's latitude.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.DeepSky;
import com.belvidor.astroid.astronomy.DeepSkyObject;
import com.belvidor.astroid.tools.CelestialObjectAdapter;
import com.belvidor.astroid.tools.LanguageSetting;

import java.util.Locale;

public class DataBaseDeepSkyHelper extends SQLiteOpenHelper {

    /**
     * These table-name constants are also used as DeepSky column names, both through TBL_NAME and
     * in the ORDER BY clause of getAllObjectsFromType.
     */
    public static String TBL_NAME_MESSIER = "Messier";
    public static String TBL_NAME_CALDWELL = "Caldwell";
    public static String TBL_NAME_TREASURES = "Treasures";
    public static String TBL_NAME_NGC = "NGC";
    public static String TBL_NAME_IC = "IC";
    public static String COLUMN_NAME_VMAG = "Vmag";

    private static int VERSION = 1;
    private static String TBL_NAME_OBJECT_TYPES = "ObjectTypes";
    /**
     * The array is indexed by catalog number: 0 Messier, 1 Caldwell, 2 NGC, 3 IC, 4 Treasures.
     * This is the same order as the first five selected columns, so TBL_NAME[catalog] names the
     * column that getDeepSkyFromCursor reads with cursor.getInt(catalog). Catalog 5 has no entry
     * here, so callers of getAllObjects and getObjectFromM must pass 0 to 4.
     */
    private final String[] TBL_NAME = new String[]{
            TBL_NAME_MESSIER,
            TBL_NAME_CALDWELL,
            TBL_NAME_NGC,
            TBL_NAME_IC,
            TBL_NAME_TREASURES
    };
    private final Context context;
    private SQLiteDatabase myDataBase;

    public DataBaseDeepSkyHelper(Context ctx) {
        // The queries below do not use the connection SQLiteOpenHelper manages for this name and
        // version. They go through myDataBase, which openDataBase opens at the path
        // DataBaseStarsHelper.getPath returns.
        super(ctx, "stars_v190.db", null, VERSION);
        this.context = ctx;
    }

    //Open the star database file for reading and writing
    public void openDataBase() throws SQLException {
        // Must run before any query method, since every query dereferences myDataBase.
        myDataBase = SQLiteDatabase.openDatabase(DataBaseStarsHelper.getPath(context),  null,
                 SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {

        // The null check lets close be called even if openDataBase never ran.
        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }


    /**
     * No tables are created here, so the queries expect DeepSky and ObjectTypes to exist already
     * in the file openDataBase opens.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {

    }

    // Method is called during an upgrade of the database, e.g. if you increase
    // the database version
    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    /**
     * Returns a SELECT prefix that ends in WHERE or AND, so the caller must append a condition.
     * Column order is fixed: 0–4 catalog numbers, 5 RA, 6 DEC, 7 constellation, 8 type, 9 Vmag,
     * 10–11 sizes, 12 localized name, 13–14 alternate names, 15 position angle, 16 subtype, 17
     * star count, 18 brightest star, 19–20 descriptions, 21 distance.
     */
    private String getQueryText(final DatePosition datePosition) {
        String queryText;

        if (datePosition == null) {
            // Without a position there is no horizon filter, and the prefix ends in WHERE.
            queryText = "SELECT Messier, Caldwell, NGC, IC, Treasures, " +
                    "RA, DEC, Constellation, Type, Vmag, SizeMax, SizeMin, " +
                    "Name_" + LanguageSetting.getLanguageCode() + "," +
                    "Name1, Name2, PositionAngle, SubType, NumStars, BrightestStar, " +
                    "NGCDescription, Description, Distance_ly FROM DeepSky WHERE ";

        } else {
            //Only objects that can rise above the horizon at this latitude
            final double latitude = Math.toRadians(datePosition.getLatitudeDeg());

            // 1.5707963705062866 is π/2 at float precision. At latitude 50° (0.8727 rad) the
            // condition becomes DEC > -0.6981 rad, keeping objects north of -40°. Latitude 0 falls
            // in this branch and keeps everything above -90°.
            if (latitude >= 0) {
                queryText = "SELECT Messier, Caldwell,  NGC, IC,Treasures, " +
                        "RA, DEC, Constellation, Type, Vmag, SizeMax, SizeMin, " +
                        "Name_" + LanguageSetting.getLanguageCode() + "," +
                        "Name1, Name2, PositionAngle, SubType, NumStars, BrightestStar, " +
                        "NGCDescription, Description, Distance_ly FROM DeepSky WHERE " +
                        "DEC > " + (latitude - 1.5707963705062866) + " AND ";

            } else {
                // This is the mirror case for southern latitudes: at -30° (-0.5236 rad) only DEC <
                // 1.0472 rad (60°) passes.
                queryText = "SELECT Messier, Caldwell,  NGC, IC, Treasures, " +
                        "RA, DEC, Constellation, Type, Vmag, SizeMax, SizeMin, " +
                        "Name_" + LanguageSetting.getLanguageCode() + "," +
                        "Name1, Name2, PositionAngle, SubType, NumStars, BrightestStar, " +
                        "NGCDescription, Description, Distance_ly FROM DeepSky WHERE " +
                        "DEC < " + (latitude + 1.5707963705062866) + " AND ";
            }
        }

        return queryText;
    }

    /**
     * Builds the same WHERE prefix as getQueryText but selects count(*), so a count query and a
     * data query given the same condition agree on the number of rows.
     */
    private String getCountQueryText(final DatePosition datePosition) {
        String queryText;

        if (datePosition == null) {
            queryText = "SELECT count(*) FROM DeepSky WHERE ";
        } else {
            //Only objects that can rise above the horizon at this latitude
            final double latitude = Math.toRadians(datePosition.getLatitudeDeg());

            if (latitude >= 0) {
                queryText = "SELECT count(*) FROM DeepSky WHERE " +
                        "DEC > " + (latitude - 1.5707963705062866) + " AND ";

            } else {
                queryText = "SELECT count(*) FROM DeepSky WHERE " +
                        "DEC < " + (latitude + 1.5707963705062866) + " AND ";
            }
        }

        return queryText;
    }


    /**
     * Builds the lightweight DeepSky from a row laid out by getQueryText. The first positive
     * catalog number wins, in the order Messier, Caldwell, NGC, IC, Treasures. For example, a row
     * with Messier 31 and NGC 224 gets catalog 0 and ID 31.
     */
    private DeepSky getDeepSkyFromCursor(final Cursor cursor) {
        final int messier = cursor.getInt(0);
        final int caldwell = cursor.getInt(1);
        final int ngc = cursor.getInt(2);
        final int ic = cursor.getInt(3);
        final int treasures = cursor.getInt(4);
        final int catalog;

        //Catalog index: 0 Messier, 1 Caldwell, 2 NGC, 3 IC, 4 Treasures, 5 no catalog number
        if (messier > 0) {
            catalog = 0;
        } else if (caldwell > 0) {
            catalog = 1;
        } else if (ngc > 0) {
            catalog = 2;
        } else if (ic > 0) {
            catalog = 3;
        } else if (treasures > 0) {
            catalog = 4;
        } else {
            catalog = 5;
        }

        final float ra = cursor.getFloat(5);
        final float dec = cursor.getFloat(6);
        final String constellation = cursor.getString(7);
        final int type = cursor.getInt(8);
        final float vmag = cursor.getFloat(9);
        //Arcminutes to radians, halved
        final float majorAxis = cursor.getFloat(10) * 0.017453292f / 120.0f;
        // The minor axis gets the same scaling as the major axis. For example, SizeMax 10
        // arcminutes becomes 10 * 0.017453292 / 120 ≈ 0.0014544 rad, which is 5 arcminutes in
        // radians.
        final float minorAxis = cursor.getFloat(11) * 0.017453292f / 120.0f;

        // 57.295776 is 180/π, so the stored position angle is in radians and DeepSky receives
        // degrees; 1.5708 rad becomes about 90°.
        final float positionAngle = cursor.getFloat(15) * 57.295776f;

        final int objectID;
        String name = cursor.getString(12);

        // An object without any catalog number takes its name from the localized column, then
        // Name1, then Name2. Its ID is derived from right ascension: RA 1.2345 gives (int) 1234.5
        // = 1234.
        if (catalog == 5) {
            if (name.length() == 0) {
                name = cursor.getString(13);
            }

            if (name.length() == 0) {
                name = cursor.getString(14);
            }

            objectID = (int) (ra * 1000);
        } else {
            // The catalog index doubles as the cursor column index, because the first five
            // selected columns follow the same order.
            objectID = cursor.getInt(catalog);
        }

        final DeepSky deepSky = new DeepSky((short) catalog,
                objectID,
                ra,
                dec,
                0,
                0,
                vmag,
                minorAxis,
                majorAxis,
                positionAngle,
                type,
                name,
                constellation);

        return deepSky;
    }

    /**
     * Builds the detailed DeepSkyObject used by listings and searches. It wraps the DeepSky from
     * getDeepSkyFromCursor and adds a readable size string and a comma-separated list of catalog
     * designations and alternate names. It also sets the subtype, star count, brightest-star,
     * distance and NGC/IC fields. Treasures numbers are not added to the name list.
     */
    private DeepSkyObject getDeepSkyObjectFromCursor(final Cursor cursor) {
        //Catalog numbers
        final DeepSky deepSky = getDeepSkyFromCursor(cursor);
        final int messier = cursor.getInt(0);
        final int caldwell = cursor.getInt(1);
        final int ngc = cursor.getInt(2);
        final int ic = cursor.getInt(3);
        cursor.getInt(4);
        // The raw arcminute sizes are read again here rather than taken from DeepSky, which holds
        // halved radians.
        final String angularDimensionStr = getNiceSizeString(cursor.getFloat(10),
                cursor.getFloat(11));
        final String subType = cursor.getString(16);
        final int numStars = cursor.getInt(17);
        final float brightestStar = cursor.getFloat(18);
        cursor.getString(19);
        cursor.getString(20);
        final float distanceLy = cursor.getFloat(21);

        //Now parse the catalog entries
        String catalogNames = "";

        //Check for messier
        catalogNames += addCatalogName(catalogNames, messier, "Messier");

        //Check for caldwell
        catalogNames += addCatalogName(catalogNames, caldwell, "Caldwell");

        //Check for NGC
        catalogNames += addCatalogName(catalogNames, ngc, "NGC");

        //Check for IC
        catalogNames += addCatalogName(catalogNames, ic, "IC");

        //Check for name1
        catalogNames += addCatalogName(catalogNames, cursor.getString(13));

        //Check for name2
        catalogNames += addCatalogName(catalogNames, cursor.getString(14));

        //Construct the deep sky object
        final DeepSkyObject result = new DeepSkyObject(deepSky);

        result.setAngularSize(angularDimensionStr);
        // With Messier 31, NGC 224 and Name1 "Andromeda Galaxy", the list becomes "Messier 31, NGC
        // 224, Andromeda Galaxy".
        result.setCatalogNames(catalogNames);
        result.setNgc(ngc);
        result.setIc(ic);
        result.setSubType(subType);
        result.setNumStars(numStars);
        result.setBrightestStar(brightestStar);
        result.setDistanceLy(distanceLy);

        return result;
    }

    /**
     * Returns only the text to append, not the whole list. The result is empty when the number is
     * 0 or less, or when the same "Catalog N" text already appears in the list. Otherwise it is
     * the entry, prefixed with ", " if the list is non-empty. For example, the list "Messier 31"
     * with NGC 224 returns ", NGC 224".
     */
    private String addCatalogName(final String catalogNames, final int catalogNumber,
                                  final String catalogEntry) {
        String result = "";
        final String entry = catalogEntry + " " + catalogNumber;

        if (catalogNumber > 0) {
            if (catalogNames.contains(entry)) {
                //Entry already present
            } else {
                if (catalogNames.length() > 0) {
                    result += ", ";
                }

                result += entry;
            }
        }

        return result;
    }

    /**
     * Free-text names follow the same append rule, and an empty name adds nothing.
     */
    private String addCatalogName(final String catalogNames, final String name) {
        final int length = name.length();
        String result = "";

        if (length > 0) {
            if (catalogNames.contains(name)) {
                //Entry already present
            } else {
                if (catalogNames.length() > 0) {
                    result += ", ";
                }

                result += name;
            }
        }

        return result;
    }

    /**
     * Inputs are in arcminutes. The unit is chosen from the major axis alone, and the minor axis
     * is scaled by the same factor so both share that unit. Thus 0.5 by 0.25 becomes 30 by 15
     * arcseconds, 120 by 60 becomes 2 by 1 degrees, and 10 by 5 stays in arcminutes. A zero major
     * axis yields "-", and a zero minor axis leaves only the major value.
     */
    private String getNiceSizeString(float majorAxis, float minorAxis) {
        String unit;
        String result;

        if (majorAxis == 0.0f) {
            return "-";
        } else if (majorAxis < 1.0f) {
            majorAxis *= 60.0f; //Scale to arcseconds
            minorAxis *= 60.0f; //Scale

            unit = "\"";
        } else if (majorAxis >= 60.0f) {
            majorAxis /= 60.0f; //Scale to degrees
            minorAxis /= 60.0f; //Scale to degrees

            unit = "\u00b0";
        } else {
            unit = "'";
        }

        result = NiceLayout.getTextUnit(majorAxis, 1, unit);

        if (minorAxis > 0.0f) {
            result += " x " + NiceLayout.getTextUnit(minorAxis, 1, unit);
        }

        return result;
    }

    /**
     * Selects the objects of the main catalogs that are brighter than maxVmag, ordered by
     * magnitude.
     */
    public BasisCelestialObjectCollection getObjectsAllCatalogs(final Context context,
                                                                final DatePosition datePosition,
                                                                final float maxVmag) {
        //Read the count of objects from the database
        String queryText = getCountQueryText(datePosition);

        // At least one of the Messier, Caldwell, Treasures or NGC columns must be non-empty, so
        // IC-only objects are excluded. Vmag must be strictly below maxVmag, so with maxVmag 8 a
        // magnitude 8.0 object is dropped.
        queryText = queryText + "(Messier != '' OR Caldwell !='' OR Treasures != '' OR NGC !='')" +
                " AND Vmag < " + maxVmag + ";";

        Cursor cursor = myDataBase.rawQuery(queryText, null);
        cursor.moveToFirst();

        // count(*) always returns one row, so getInt(0) after moveToFirst is the number of rows
        // the data query below will return, and it presizes the collection.
        final BasisCelestialObjectCollection result =
                new BasisCelestialObjectCollection(cursor.getInt(0));

        //Get the data
        queryText = getQueryText(datePosition);
        // This uses the same condition as the count query; ordering by Vmag puts the brightest
        // objects (lowest magnitude) first.
        queryText = queryText + "(Messier != '' OR Caldwell !='' OR Treasures != '' OR NGC !='')" +
                " AND Vmag < " + maxVmag +
                " ORDER BY Vmag;";

        cursor = myDataBase.rawQuery(queryText, null);

        cursor.moveToFirst();

        // On an empty result, moveToFirst leaves isAfterLast true, so the loop body is skipped and
        // an empty collection is returned.
        while (!cursor.isAfterLast()) {
            final DeepSky deepSky = getDeepSkyFromCursor(cursor);

            result.add(deepSky);

            cursor.moveToNext();
        }

        cursor.close();

        return result;
    }

    /**
     * The constellation is matched exactly after upper-casing the pattern with the default locale,
     * and it is bound as a parameter. No horizon filter applies, because getQueryText receives
     * null.
     */
    public BasisCelestialObjectCollection getObjectsAllCatalogsFromConstellation(final String pattern,
                                                                                 final float maxVmag) {
        final BasisCelestialObjectCollection coll = new BasisCelestialObjectCollection();
        final String constAbr = pattern.toUpperCase(Locale.getDefault());
        String queryText = getQueryText(null);

        queryText = queryText + "Constellation = ? AND " +
                "(Messier != '' OR Caldwell !='' OR Treasures != '' OR NGC !='')" +
                " AND Vmag < " + maxVmag +
                " ORDER BY Vmag;";

        final Cursor cursor = myDataBase.rawQuery(queryText, new String[]{constAbr});

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            final DeepSky deepSky = getDeepSkyFromCursor(cursor);

            coll.add(deepSky);

            cursor.moveToNext();
        }

        cursor.close();

        return coll;
    }

    /**
     * Returns the objects of the given catalog with catalog numbers between minID and maxID.
     */
    public CelestialObjectCollection getAllObjects(final short /*Catalog*/ catalog, final int minID,
                                                   final int maxID) {
        // Bounds are inclusive and rows come ordered by that catalog's number. For example,
        // catalog 0 with 1 to 10 returns whichever of Messier 1 through 10 exist in the table.
        final CelestialObjectCollection result = new CelestialObjectCollection();
        final String tblName = TBL_NAME[catalog];

        String queryText = getQueryText(null);
        queryText += tblName + "!= ''" + " AND " + tblName + " >= " + minID +
                " AND " + tblName + " <= " + maxID +
                " ORDER BY " + tblName + ";";

        Cursor cursor = myDataBase.rawQuery(queryText, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            final DeepSkyObject dso = getDeepSkyObjectFromCursor(cursor);

            result.add(dso);

            cursor.moveToNext();
        }

        cursor.close();

        return result;
    }

    /**
     * @param filter: The type that should get selected
     */
    public CelestialObjectCollection getAllObjectsFromType(final short filter) {
        final CelestialObjectCollection result = new CelestialObjectCollection();
        String filterString;

        filterString = "Type = '" + filter + "'";

        // Filters 0 and 2 also take rows of Type 11, so those objects appear in both of these type
        // lists.
        if (filter == 2 || filter == 0) {
            filterString = filterString + "OR Type = '11'";
        }

        String queryText = getQueryText(null);

        // Sorting by Messier, then Caldwell, Treasures and NGC orders the results by catalog
        // number in that priority.
        queryText = queryText + filterString + " ORDER BY " + TBL_NAME_MESSIER + "," +
                TBL_NAME_CALDWELL + "," + TBL_NAME_TREASURES + "," + TBL_NAME_NGC + ";";

        Cursor cursor = myDataBase.rawQuery(queryText, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            final DeepSkyObject dso = getDeepSkyObjectFromCursor(cursor);

            result.add(dso);

            cursor.moveToNext();
        }

        cursor.close();

        return result;
    }

    /**
     * Returns true only when Double.parseDouble accepts the text: "31" or "1e3" return true, "M31"
     * returns false. A null argument is not caught and throws NullPointerException.
     */
    public static boolean isNum(String s) {
        try {
            Double.parseDouble(s);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Free-text search returning at most maxResults objects. An empty pattern returns an empty
     * collection without querying.
     */
    public CelestialObjectCollection search(final String pattern, final int maxResults) {
        final CelestialObjectCollection result = new CelestialObjectCollection();
        String columnCatalog;
        String queryText;
        String[] queryArgs;

        if (pattern.length() == 0) {
            // Simply return the empty collection
        } else {
            // The pattern is lower-cased, and shortSearchString keeps only its digits, so "NGC
            // 7000" gives "7000" and "M 31" gives "31".
            final String patternWithoutSpaces = pattern.toLowerCase(Locale.getDefault());
            final String shortSearchString = patternWithoutSpaces.replaceAll("\\D+", "");

            //Check, if the search pattern contains "NGC", "IC", or other characters like this
            if (patternWithoutSpaces.contains("ngc")) {
                // The tests run in this order with substring matching, so "ngc" is checked before
                // "ic", and "ic" before "c". For example, "ic 434" picks IC, "m 31" picks Messier,
                // "c 14" picks Caldwell and "x 5" picks Treasures.
                columnCatalog = TBL_NAME[2];
            } else if (patternWithoutSpaces.contains("ic")) {
                columnCatalog = TBL_NAME[3];
            } else if (patternWithoutSpaces.contains("m") || patternWithoutSpaces.contains(
                    "messier")) {
                columnCatalog = TBL_NAME[0];
            } else if (patternWithoutSpaces.contains("c") || patternWithoutSpaces.contains(
                    "caldwell")) {
                columnCatalog = TBL_NAME[1];
            } else if (patternWithoutSpaces.contains("x") || patternWithoutSpaces.contains(
                    "treasure")) {
                columnCatalog = TBL_NAME[4];
            } else {
                columnCatalog = null;
            }


            // A pattern without any digit is wrapped in % wildcards and matched against the
            // localized name or the constellation, both bound as parameters.
            if (!patternWithoutSpaces.matches(".*\\d.*")) {//String doesn't contain any number
                //Search in the names
                queryText = getQueryText(null);
                queryText += " Name_" + LanguageSetting.getLanguageCode() + " LIKE ?" +
                        " OR Constellation LIKE ? " +
                        " ORDER BY NGC LIMIT " + maxResults + ";";
                queryArgs = new String[]{"%" + patternWithoutSpaces + "%",
                        "%" + patternWithoutSpaces + "%"};

            } else {
                //Search in the catalog entries
                if (columnCatalog == null) {
                    // With digits but no catalog letters, the digit string is matched anywhere in
                    // every catalog column. So "31" also finds NGC 3115 or IC 1310, alongside name
                    // and constellation matches on the whole pattern.
                    queryText = getQueryText(null);
                    queryText += "IC LIKE '%" + shortSearchString + "%'" +
                            " OR NGC LIKE '%" + shortSearchString + "%'" +
                            " OR Messier LIKE '%" +
                            shortSearchString + "%'" +
                            " OR Treasures LIKE '%" +
                            shortSearchString + "%'" +
                            " OR Caldwell LIKE '%" + shortSearchString + "%'" +
                            " OR Name_" + LanguageSetting.getLanguageCode() +
                            " LIKE ?" +
                            " OR Constellation LIKE ? " +
                            " ORDER BY NGC LIMIT " + maxResults + ";";
                    queryArgs = new String[]{"%" + patternWithoutSpaces + "%",
                            "%" + patternWithoutSpaces + "%"};

                } else {
                    // A recognised catalog restricts the match to its own column, still as a
                    // substring of the number, ordered by that number.
                    queryText = getQueryText(null);
                    queryText += columnCatalog + " LIKE '%" + shortSearchString + "%'" +
                            " ORDER BY " + columnCatalog + " LIMIT " + maxResults + ";";
                    queryArgs = null;
                }
            }

            Cursor cursor = myDataBase.rawQuery(queryText, queryArgs);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final DeepSkyObject dso = getDeepSkyObjectFromCursor(cursor);

                result.add(dso);

                cursor.moveToNext();
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Fills the adapter with up to 50 suggestions for a typed prefix; an empty pattern leaves the
     * adapter untouched. Unlike search, catalog letters count only at the start of the pattern.
     * Numbers must match a whole column value, because LIKE without wildcards compares the entire
     * value.
     */
    public void getAdapterFromSuggestion(final String pattern, final CelestialObjectAdapter adapter) {
        final CelestialObjectCollection result = new CelestialObjectCollection();
        String columnCatalog;
        String queryText;
        String[] queryArgs;

        if (pattern.length() == 0) {
            // Simply return the empty collection
        } else {
            final String patternWithoutSpaces = pattern.toLowerCase(Locale.getDefault());
            final String shortSearchString = patternWithoutSpaces.replaceAll("\\D+", "");

            //Check, if the search pattern starts with "M", "NGC", "IC", or other characters which
            // would indicate a self-explanatory catalog entry like "NGC1234", and thus would be quite obvious

            if (patternWithoutSpaces.startsWith("ngc")) {
                columnCatalog = TBL_NAME[2];
            } else if (patternWithoutSpaces.startsWith("ic")) {
                columnCatalog = TBL_NAME[3];
            } else if (patternWithoutSpaces.startsWith("m") ||
                    patternWithoutSpaces.startsWith("messier")) {
                columnCatalog = TBL_NAME[0];
            } else if (patternWithoutSpaces.startsWith("c") ||
                    patternWithoutSpaces.startsWith("caldwell")) {
                columnCatalog = TBL_NAME[1];
            } else if (patternWithoutSpaces.startsWith("x") ||
                    patternWithoutSpaces.startsWith("treasure")) {
                columnCatalog = TBL_NAME[4];
            } else {
                columnCatalog = null;
            }


            // Name matches are prefix matches, so "and" finds names beginning with "and". The
            // three parameters fill the LIKE and the two ORDER BY expressions, in that order.
            if (!patternWithoutSpaces.matches(".*\\d.*")) {//String doesn't contain any
                // number
                //Search in the names
                queryText = getQueryText(null);
                queryText += " Name_" + LanguageSetting.getLanguageCode() +
                        " LIKE ?" +
                        " ORDER BY NGC=?, NGC LIKE ? LIMIT 50;";
                queryArgs = new String[]{patternWithoutSpaces + "%", patternWithoutSpaces,
                        patternWithoutSpaces + "%"};

            } else { //Search in the catalog entries
                if (columnCatalog == null) {
                    queryText = getQueryText(null);
                    // Each catalog column must equal the digit string, so "31" finds Messier 31 or
                    // NGC 31 but not NGC 3115.
                    queryText += "IC LIKE '" + shortSearchString + "'" +
                            " OR NGC LIKE '" + shortSearchString + "'" +
                            " OR Messier LIKE '" + shortSearchString + "'" +
                            " OR Treasures LIKE '" + shortSearchString + "'" +
                            " OR Caldwell LIKE '" + shortSearchString + "'" +
                            " OR Name_" + LanguageSetting.getLanguageCode() +
                            " LIKE ?" +
                            " ORDER BY NGC=? DESC, NGC LIKE ? DESC LIMIT 50;";
                    queryArgs = new String[]{patternWithoutSpaces + "%", patternWithoutSpaces,
                            patternWithoutSpaces + "%"};

                } else {
                    queryText = getQueryText(null);
                    // For example, "m31" selects Messier LIKE '31' and binds "m31" and "m31%" to
                    // the two ORDER BY terms.
                    queryText += columnCatalog + " LIKE '" + shortSearchString + "'" +
                            " ORDER BY " + columnCatalog + "=?," +
                            " " + columnCatalog + " LIKE ? LIMIT 50;";
                    queryArgs = new String[]{patternWithoutSpaces, patternWithoutSpaces + "%"};
                }
            }

            Cursor cursor = myDataBase.rawQuery(queryText, queryArgs);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final DeepSkyObject dso = getDeepSkyObjectFromCursor(cursor);

                result.add(dso);

                cursor.moveToNext();
            }

            cursor.close();

            // Only the object list is handed to the adapter, tagged as deep-sky entries.
            adapter.add(CelestialObjectFactory.Type.DeepSky, result.getCelestialObjects());
        }
    }

    /**
     * Looks up one object by exact catalog number; for example, catalog 0 and number 31 query
     * Messier=31. With a DatePosition, the horizon filter from getQueryText applies, so an object
     * that never rises at that latitude yields null, as does an unknown number. If several rows
     * match, the last one read is returned.
     */
    public DeepSkyObject getObjectFromM(final short /*Catalog*/ catalog, final int catalogNumber,
                                        final DatePosition datePosition) {
        final String tblName = TBL_NAME[catalog];
        String queryText = getQueryText(datePosition);
        DeepSkyObject result = null;

        queryText += tblName + "=" + catalogNumber + ";";

        Cursor cursor = myDataBase.rawQuery(queryText, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            result = getDeepSkyObjectFromCursor(cursor);
            cursor.moveToNext();
        }

        cursor.close();

        return result;
    }

    /**
     * The column read from ObjectTypes is named by the language code itself. Returns null when no
     * row has that ID, otherwise the value from the last matching row.
     */
    public String getTypeName(final int type) {
        String result = null;

        String queryText = "SELECT " + LanguageSetting.getLanguageCode() +
                " FROM " + TBL_NAME_OBJECT_TYPES + " WHERE ID='" + type + "';";

        Cursor cursor = myDataBase.rawQuery(queryText, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            result = cursor.getString(0);

            cursor.moveToNext();
        }

        cursor.close();

        return result;
    }
}
