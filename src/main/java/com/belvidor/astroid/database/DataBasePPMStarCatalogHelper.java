/*
 * Serves stars from a catalogue database split into one table per 5 by 5 degree cell of right
 * ascension and declination. A static grid of cell name suffixes and centre coordinates is built
 * once and shared by every instance. getStars measures the angular distance from the view centre
 * to the cell centres, then loads or evicts whole cells in a cache map keyed by table-name suffix.
 * All queries go through the handle set by openDataBase, so it must succeed first.
 * getStarObjectFromPPM fetches a single star and looks up its table in a reference table when the
 * caller has none.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Star;
import com.belvidor.astroid.astronomy.StarObject;
import com.belvidor.astroid.tools.IOTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DataBasePPMStarCatalogHelper extends SQLiteOpenHelper {

    /**
     * Key fragment passed to FileDownloader.getSuccessPreference to find the preference flag that
     * openDataBase requires to be true.
     */
    public static String PREFERENCE = "PPMCatalogST";
    public static int CURRENT_VERSION = 7;
    public static final String TBL_NAME_REFERENCE = "StarTableReference";
    public static final String TBL_NAME_DESCRIPTIONS = "ppm_radec_";
    private final Context context;
    private SQLiteDatabase myDataBase;
    /**
     * Cell size in degrees, used for both right ascension and declination by initialize and
     * getClosestTableName.
     */
    private final float STEP = 5;
    public static final String DB_NAME = "ppm_catalog_st.db";


    /**
     * 72 right ascension cells (0 to 355 in steps of 5) times 36 declination cells (-90 to 85),
     * the number of entries initialize fills.
     */
    private static final int NUMTABLES  = 2592;
    /**
     * Three floats per cell: the centre's right ascension in radians, then the sine and cosine of
     * its declination. These are precomputed so getStars needs only one cosine per cell.
     */
    private static float[] centerCoords;
    /**
     * Table-name suffixes aligned by index with centerCoords, so cell i has its coordinates at
     * centerCoords[3*i].
     */
    private static String[] tableNames;
    /**
     * Cache of loaded cells keyed by table-name suffix. getStars adds cells that come into view,
     * drops those that leave it, and clears it when the faint limit moves far enough.
     */
    private Map<String, BasisCelestialObjectCollection> collectionMap;
    /**
     * This object is only storing the stars for faster allocation
     */
    private BasisCelestialObjectCollection starsCoords;
    /**
     * Faint limit the cached cells were loaded with. It starts at -99, so the first getStars call
     * that passes the magnitude check resets it.
     */
    private float lastMagnitudeLimit;
    private SharedPreferences sharedPrefs;
    private static final String STAR_QUERY = "SELECT PPM, SAO, HD, RA, DEC, Vmag, SpecType, TableName FROM ";

    /**
     * Storing the last parameter used
     */
    private Coordinates3D coordRADecCenter;
    private float[] fov;
    private float magBrightLimit;
    private float magFaintLimit;
    /**
     * Schema version handed to SQLiteOpenHelper; onCreate and onUpgrade do nothing with it.
     */
    private static int VERSION = 1;

    /**
     * Sets up empty caches and the shared cell grid. No database is opened here, so openDataBase
     * must be called before any query method.
     */
    public DataBasePPMStarCatalogHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;

        collectionMap = new HashMap<>();
        starsCoords = new BasisCelestialObjectCollection();
        lastMagnitudeLimit = -99;
        coordRADecCenter = new Coordinates3D();
        fov = new float[2];
        
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        initialize();
    }

    public static String getPath(Context context){
        return context.getDatabasePath(DataBasePPMStarCatalogHelper.DB_NAME).toString();
    }

    /**
     * Because both arrays are static, the grid is built only on the first call in the process.
     */
    private void initialize() {
        if(centerCoords != null && tableNames != null)
            return;

        centerCoords = new float[3*NUMTABLES];
        tableNames = new String[NUMTABLES];
        if(centerCoords[0] != 0)
            return;

        int ii = 0;
        float ra, dec;
        // The right ascension loop gives 72 columns and the declination loop 36 rows, filling
        // exactly NUMTABLES entries in right-ascension-major order.
        for(ra = 0; ra < 356; ra += STEP) {
            for(dec = -90; dec < 86; dec += STEP) {
                // center of the STEP x STEP degree cell
                float raCenter  = ra + STEP/2;
                float decCenter = dec + STEP/2;

                // Names give the centre in tenths of a degree, with declination shifted by +90 so
                // it stays non-negative. Example: the first cell (ra 0, dec -90) has its centre at
                // 2.5 and -87.5, so it is named 0025_0025.
                String sra  = String.format("%04d", (int) ((raCenter) * 10));
                String sdec = String.format("%04d", (int) ((decCenter + 90) * 10));

                tableNames[ii] = sra + "_" + sdec;

                // The constant converts degrees to radians.
                centerCoords[ii*3]   = ((float) (raCenter * 0.017453292519943295));
                centerCoords[ii*3+1] = ((float) Math.sin(decCenter * 0.017453292519943295));
                centerCoords[ii*3+2] = ((float) Math.cos(decCenter * 0.017453292519943295));
                ii++;
            }
        }
    }

    public boolean isOpen(){
        if(myDataBase == null)
            return false;

        return myDataBase.isOpen();
    }

    /**
     * Only checks that the file is present; openDataBase also requires the download preference.
     */
    public static boolean exists(Context ctx) {

        File file = new File(ctx.getDatabasePath(DB_NAME).toString());
        return file.exists();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // do nothing - database already exists
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns false unless the download-success preference is set and the file exists, and reuses
     * an already open handle. The file is opened read-write directly, so SQLiteOpenHelper's
     * onCreate and onUpgrade never run for it. Any exception gives false.
     */
    public boolean openDataBase() throws SQLException {

        try {
            String success = FileDownloader.getSuccessPreference(PREFERENCE);
            boolean ok = sharedPrefs.getBoolean(success, false);

            if (!ok || !exists(context))
                return false;

            if(myDataBase != null && myDataBase.isOpen())
                return true;

            myDataBase = SQLiteDatabase.openDatabase(getPath(context), null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch(Exception e){ return false;}
        return true;
    }

    /**
     * Closes the directly opened handle as well as whatever the base helper holds.
     */
    @Override
    public synchronized void close() {
        if(myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * Converts radians to degrees and builds a name from the integer centres of 5 degree bins,
     * with declination shifted by +90. Example: 12 and 33 degrees give 12 (from 12.5) and 122 (32
     * + 90), so 12_122. Beyond 80 degrees of declination, RA is 0 and the declination part is 180
     * above 80, otherwise 0.
     */
    private String getClosestTableName(float ra, float dec){
        float raDegree  = (float) (ra * 57.29577951308232);
        float decDegree = (float) (dec * 57.29577951308232);

        int raBin = 0;
        int decBin = 0;
        if(decDegree <= -80 || decDegree >= 80) {
            if(decDegree > 80 && decDegree >= 80)
                decBin = 180;
        }else{
            raBin = (int) ((Math.floor(raDegree/STEP) + 0.5) * STEP);
            decBin = (int) ((Math.floor(decDegree/STEP) + 0.5) * STEP) + 90;
        }

        return raBin + "_" + decBin;
    }

    /**
     * The column order here is what getStarFromCursor and getStarObjectFromCursor read by index.
     * Rows come brightest first, and the comparison is strict, so a star exactly at the limit is
     * left out.
     */
    private String getQueryText(String tableName, float magnitudeLimit){

        String query = "SELECT PPM, SAO, HD, RA, DEC, Vmag, SpecType, TableName FROM ppm_radec_" +
                tableName +  " WHERE Vmag < " +
                magnitudeLimit + " ORDER BY Vmag;";

        return query;
    }
    /**
     * Counts the rows the star query will return, so the collection can be sized before it is
     * filled.
     */
    private String getCountQueryText(String tableName, float magnitudeLimit){
        String query = "SELECT count(*) FROM ppm_radec_" + tableName + " WHERE Vmag < " + magnitudeLimit + ";";
        return query;
    }

    /**
     * Uses columns 0 and 3 to 7 of the star query. The star's name is "PPM" followed by the cell
     * table name stored in the row.
     */
    private Star getStarFromCursor(Cursor cursor){
        int ppm = cursor.getInt(0);
        float ra = cursor.getFloat(3);
        float dec = cursor.getFloat(4);
        float magnitude = cursor.getFloat(5);
        String specType = cursor.getString(6);
        String tableName = cursor.getString(7);

        Star star = new Star("PPM"+tableName, true, ppm, ra, dec, -99,-99,
                magnitude, specType, "", false, null);

        return star;
    }
    /**
     * Adds the SAO and HD numbers from columns 1 and 2 on top of the Star built from the same row.
     */
    private StarObject getStarObjectFromCursor(Cursor cursor){
        int sao = cursor.getInt(1);
        int hd = cursor.getInt(2);
        String specType = cursor.getString(6);


        StarObject starObject = new StarObject(getStarFromCursor(cursor));
        starObject.setSAO(sao);
        starObject.setHD(hd);
        starObject.setSpecType(specType);

        return starObject;
    }

    /**
     * A cell already in the cache is not queried again, even if the magnitude limit has changed.
     * Errors are swallowed, and a cell that fails or has no stars under the limit is not stored,
     * so it is queried again on the next getStars call.
     */
    private void putIntoMap(String tableName, float magnitudeLimit){


        if(!collectionMap.containsKey(tableName)){
            String countQuery = getCountQueryText(tableName, magnitudeLimit);
            Cursor cursor = null;
            BasisCelestialObjectCollection objects = null;

            try
            {
                cursor = myDataBase.rawQuery(countQuery, null);
                cursor.moveToFirst();
                objects = new BasisCelestialObjectCollection(cursor.getInt(0));
                cursor.close();
                String query = getQueryText(tableName, magnitudeLimit);

                cursor = myDataBase.rawQuery(query, null);
                cursor.moveToFirst();


                while (!cursor.isAfterLast()){
                    objects.add(getStarFromCursor(cursor));
                    cursor.moveToNext();
                }
            }catch (Exception e){

            }finally {
                if(cursor != null)
                    cursor.close();
            }

            if(objects != null && objects.size() > 0)
                collectionMap.put(tableName, objects);
        }
    }

    private void removeFromMap(String tableName){
        collectionMap.remove(tableName);
    }

    /**
     * Reuses the single starsCoords instance: each call clears it and refills it from every cached
     * cell, so a collection returned earlier changes too.
     */
    private BasisCelestialObjectCollection createCollectionFromMap(){
        starsCoords.clear();
        for(BasisCelestialObjectCollection collection : collectionMap.values())
            starsCoords.addAll(collection);

        return starsCoords;
    }

    /**
     * True only when all four values match those stored by the last getStars call. getStars keeps
     * the caller's own coordinate and fov objects, not copies, so later changes the caller makes
     * to them also change the stored values.
     */
    public boolean isEqual(Coordinates3D coordinates, float[]fov, float magnitudeBrightLimit, float magnitudeFainDimit){

        if(coordRADecCenter.equals(coordinates))
            if (this.fov[0] == fov[0] && this.fov[1] == fov[1])
                if (this.magBrightLimit == magnitudeBrightLimit && this.magFaintLimit == magnitudeFainDimit)
                    return true;

        return false;
    }

    /**
     * Calculate the coordinates of the stars which are within the viewport and return them.
     *
     * @param coordRADecCenter Coordinates3D containing the ra/dec coordinates of the center of the viewport in
     *                     the x and y component.
     * @param fov              [width, height] field of view in degrees
     * @param magnitudeBrightLimit    bright magnitude limit, stored with the other parameters
     * @param magnitudeFainDimit     Do not use stars with magnitude greater than this value
     * @return A collection of stars which will be inside the viewport.
     */
    public  Map<String, BasisCelestialObjectCollection> getStars(Coordinates3D coordRADecCenter, float[] fov, float magnitudeBrightLimit, float magnitudeFainDimit){

        // References are stored, not copies; isEqual compares against them.
        this.coordRADecCenter = coordRADecCenter;
        this.fov = fov;
        this.magBrightLimit = magnitudeBrightLimit;
        this.magFaintLimit = magnitudeFainDimit;

        // The search radius is half the view's diagonal, in radians. Example: a 40 x 30 view has a
        // 50 degree diagonal, so 25 degrees, about 0.436 rad, which passes. A 10 x 10 view gives
        // about 0.123 rad and is raised to 0.15. A 60 x 40 view gives about 0.629 and returns
        // null.
        float fovImage = (float) Math.sqrt(fov[0] * fov[0] + fov[1] * fov[1]) * 0.5f * 0.017453292f;
        if (fovImage < 0.15) {
            fovImage = 0.15f;
        }else if (fovImage > 0.5) {
            // don't draw the stars when zooming out this much
            return null;
        }

        // Below a faint limit of 7 the cache is emptied and nothing is returned.
        if(magnitudeFainDimit < 7){
            collectionMap.clear();
            return null;
        }

        // The cache is rebuilt only when the faint limit moves by at least one magnitude; smaller
        // moves keep cells loaded with the earlier limit. Example: with 8.0 stored, 8.7 keeps the
        // cache and 9.0 clears it.
        if(Math.abs(lastMagnitudeLimit - magnitudeFainDimit) >= 1){
            lastMagnitudeLimit = magnitudeFainDimit;
            collectionMap.clear();
        }

        // sine and cosine of the declination of the center
        float cosPhiSPdist1 = (float) Math.sin(coordRADecCenter.y);
        float cosPhiSPdist2 = (float) Math.cos(coordRADecCenter.y);

        int ii = 0;
        // Steps through the cell centres three floats at a time, while ii tracks the matching
        // entry in tableNames.
        for(int i = 0; i < centerCoords.length-3; i+=3){

            // cos(dist between coordRADecCenter and centerCoords)=
            // cos(RA dist) * cos(Dec1) * cos(Dec2)
            // + sin(Dec1) * sin(Dec2)
            double angle = Math.acos((cosPhiSPdist1 * centerCoords[i+1] +
                    cosPhiSPdist2 * centerCoords[i+2] * Math.cos(coordRADecCenter.x -centerCoords[i])));

            // Cells whose centre lies inside the radius are loaded, and cells already cached are
            // left as they are. The rest are evicted, so the map follows the current view.
            if(angle < fovImage) {
                putIntoMap(tableNames[ii], magnitudeFainDimit);
            }else{
                if(collectionMap.containsKey(tableNames[ii]))
                    removeFromMap(tableNames[ii]);
            }
            ii++;
        }

        // Returns the live cache map itself, which the next call will change.
        return collectionMap;
    }


    /**
     * Finds one star by PPM number. Without a table name, the reference table supplies one, and
     * the last matching row wins. An empty result gives null, as does any exception, such as a
     * query on a table that does not exist. The finally block closes whichever cursor is still
     * open.
     */
    public StarObject getStarObjectFromPPM(int ppmNumber, String starTableName){

        String query;
        Cursor cursor = null;


        try {
            // if we do not have the name look into the reference table
            if (starTableName == null) {
                query = "SELECT TableName FROM StarTableReference WHERE PPM='" + ppmNumber + "';";

                cursor = myDataBase.rawQuery(query, null);
                cursor.moveToFirst();


                while (!cursor.isAfterLast())
                {
                    starTableName = cursor.getString(0);
                    cursor.moveToNext();
                }
                cursor.close();
            }

            query = "SELECT PPM, SAO, HD, RA, DEC, Vmag, SpecType, TableName FROM ppm_radec_" + starTableName + " WHERE PPM='" + ppmNumber + "';";
            cursor = myDataBase.rawQuery(query, null);
            if (cursor.getCount() <= 0)
                return null;
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                cursor.close();
                return null;
            }

            return getStarObjectFromCursor(cursor);
        }catch (Exception e){

        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Copies the catalogue from the app's internal files path to the database path. Failures are
     * ignored, so success only shows through exists.
     */
    public static void copyFromInternalPath(Context ctx){
        try {
            IOTools.copy(IOTools.getInternalFilePath(ctx) + DataBasePPMStarCatalogHelper.DB_NAME, getPath(ctx));
        }catch (Exception ex){}

    }
}
