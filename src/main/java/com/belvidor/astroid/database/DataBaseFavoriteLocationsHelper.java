/*
 * Keeps the user's favorite places in a local SQLite file and maps each table row to a GeoLocation
 * and back. Callers construct the helper and call openDataBase to set myDataBase, and the query
 * and write methods then use that one handle. A new row gets the ID one above the current maximum.
 * When the chosen row is removed, the saved current-location setting in SettingsManager moves to
 * the lowest remaining ID. Whole-file copies between the live path and public or internal paths
 * give backup, restore and import, and addDefaultLocations seeds a first entry from the device's
 * last known position.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SettingsManager;
import com.belvidor.astroid.tools.IOTools;

import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

public class DataBaseFavoriteLocationsHelper extends SQLiteOpenHelper
{
        private static int VERSION = 1;
        private final Context context;

        public static String DB_NAME = "favorite_locations.db";
        public static String DB_BACKUP_NAME = "favorite_location_backup.db";
        public static String TBL_NAME_LOCATIONS = "Locations";
        public static String TBL_NAME_START_LOCATION = "StartLocation";

        /**
         * Resolves the file in the app's private databases directory; backup, restore and both
         * copy helpers use this as the live file's location.
         */
        public static String getPath(Context context)
        {
                return context.getDatabasePath(DataBaseFavoriteLocationsHelper.DB_NAME).toString();
        }

        /**
         * Stays null until openDataBase runs, so every method that queries or writes needs that
         * call first.
         */
        private SQLiteDatabase myDataBase;

        public void openDataBase() throws SQLException
        {
                String myPath = DataBaseFavoriteLocationsHelper.getPath(context);

                // CREATE_IF_NECESSARY makes an empty file on first use; the tables come from
                // initialize, not from onCreate.
                myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        }

        @Override
        public synchronized void close()
        {
                // The null check lets close run even when openDataBase was never called;
                // super.close then releases any handle the base helper holds.
                if (myDataBase != null)
                        myDataBase.close();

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

        public void initialize()
        {
                String query;
                // This column order is the order getLocationFromCursor reads by index and
                // getValueInsertList writes by position, so adding or moving a column means
                // changing all three together.
                query = "CREATE TABLE IF NOT EXISTS " + TBL_NAME_LOCATIONS + " (" +
                        "ID NUMBER, " +
                        "Name TEXT," +
                        "TimezoneID TEXT, " +
                        "Longitude NUMBER, " +
                        "Latitude NUMBER, " +
                        "TimezoneOffset NUMBER" +            //in hours
                        ");";

                query += "CREATE TABLE IF NOT EXISTS " + TBL_NAME_START_LOCATION + " (" +
                        "ID NUMBER" +
                        ");";

                myDataBase.execSQL(query);
        }

        /**
         * Drops the stored locations and rebuilds the schema through initialize, leaving an empty
         * table; the saved location ID in SettingsManager is left as it was.
         */
        public void reset()
        {
                String query = "DROP TABLE IF EXISTS " + TBL_NAME_LOCATIONS + ";";
                query += "DROP TABLE IF EXISTS " + TBL_NAME_START_LOCATION + ";";

                myDataBase.execSQL(query);

                initialize();
        }

        public DataBaseFavoriteLocationsHelper(Context context)
        {
                super(context, DB_NAME, null, VERSION);
                this.context = context;
        }

        /**
         * IDs come back in ascending order, which removeLocation relies on to pick the lowest
         * remaining one; on an empty table moveToFirst fails and the cursor is already after the
         * last row, so the list stays empty.
         */
        public ArrayList<Integer> getAllIDs()
        {
                ArrayList<Integer> array = new ArrayList<Integer>();

                String query = "SELECT ID FROM " + TBL_NAME_LOCATIONS + " ORDER BY ID;";

                Cursor cursor = myDataBase.rawQuery(query, null);

                cursor.moveToFirst();

                while (!cursor.isAfterLast())
                {
                        array.add(cursor.getInt(0));

                        cursor.moveToNext();
                }

                cursor.close();

                return array;
        }

        /**
         * Reads by position in the declared column order: 0 ID, 1 Name, 2 TimezoneID, 3 Longitude,
         * 4 Latitude, 5 TimezoneOffset, so a SELECT with other columns or another order would
         * assign the wrong fields. The offset is read as whole hours and set after construction.
         */
        private GeoLocation getLocationFromCursor(Cursor cursor)
        {
                int locationID = cursor.getInt(0);
                String locationName = cursor.getString(1);
                String timeZoneID = cursor.getString(2);
                float longitude = cursor.getFloat(3);
                float latitude = cursor.getFloat(4);
                int timeZone = cursor.getInt(5);

                GeoLocation geoLocation = new GeoLocation(locationID, locationName, timeZoneID, longitude, latitude);

                geoLocation.setTimeZoneOffsetHrs(timeZone);

                return geoLocation;
        }

        /**
         * Tries the last GPS fix first, then the network provider, and shows a toast when the
         * network fix is used. With no fix the entry gets coordinates 0,0 and the NewLocation
         * name; with a fix it takes the name of the nearest city from LocationsDataBaseManager.
         * Either way the entry uses the device's default time zone, is written through
         * FavoriteLocationsDataBaseManager, and ID 0 is saved as the current location.
         */
        public void addDefaultLocations()
        {
                Location loc = null;
                GeoLocation geoLoc = null;
                LocationManager locationManager = null;

                locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

                loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (loc == null)
                {
                        loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (loc != null)
                                Toast.makeText(context, context.getString(R.string.LocationFromNetworkProvider), Toast.LENGTH_SHORT).show();
                }

                MutableDateTime date = CurrentDate.getInstance(context).getDateTime();
                // Moving the date to the default zone is what supplies the zone ID stored with the
                // new entry in both branches below.
                date.setZone(DateTimeZone.getDefault());

                if (loc == null)
                {
                        float longitudeDegrees = 0;
                        float latitudeDegrees = 0;

                        geoLoc = new GeoLocation(0, context.getString(R.string.NewLocation), date.getZone().getID(), longitudeDegrees, latitudeDegrees, -999);
                        Toast.makeText(context, context.getString(R.string.NoLocation), Toast.LENGTH_SHORT).show();
                }
                else
                {
                        float longitudeDegrees = (float)loc.getLongitude();
                        float latitudeDegrees = (float)loc.getLatitude();
                        String timeZoneID = date.getZone().getID();

                        GeoLocation cityLocation = LocationsDataBaseManager.getClosestCity(context, longitudeDegrees, latitudeDegrees, false);

                        geoLoc = new GeoLocation(0,
                                                 cityLocation.getName(),
                                                 timeZoneID,
                                                 longitudeDegrees,
                                                 latitudeDegrees,
                                                 -999);
                }

                FavoriteLocationsDataBaseManager.initialize(context);

                FavoriteLocationsDataBaseManager.addLocation(context, geoLoc);

                // Selects ID 0, the ID set on geoLoc above, as the current location.
                SettingsManager.saveGeoLocationID(context, 0);
        }

        /**
         * Calls initialize first so the SELECT can run on a file whose table was never made; rows
         * come back in ascending ID order, and an empty table returns the empty list early.
         */
        public ArrayList<GeoLocation> getAll()
        {
                initialize();

                ArrayList<GeoLocation> array = new ArrayList<GeoLocation>();

                String query = "SELECT * FROM " + TBL_NAME_LOCATIONS + " ORDER BY ID;";

                Cursor cursor = myDataBase.rawQuery(query, null);

                if (cursor.getCount() == 0)
                {
                        cursor.close();
                        return array;
                }

                cursor.moveToFirst();

                while (!cursor.isAfterLast())
                {
                        array.add(getLocationFromCursor(cursor));

                        cursor.moveToNext();
                }

                cursor.close();

                return array;
        }

        /**
         * Returns a default-constructed GeoLocation when no row has this ID; if several rows share
         * the ID, the loop keeps the last one read.
         */
        public GeoLocation getLocation(int id)
        {
                GeoLocation location = new GeoLocation();

                String query = "SELECT * FROM " + TBL_NAME_LOCATIONS + " WHERE ID='" + id + "';";

                Cursor cursor = myDataBase.rawQuery(query, null);

                cursor.moveToFirst();

                while (!cursor.isAfterLast())
                {
                        location = getLocationFromCursor(cursor);

                        cursor.moveToNext();
                }

                cursor.close();

                return location;
        }

        /**
         * The next ID is one above the current maximum, so IDs removed earlier are not reused:
         * with stored IDs 0, 2 and 5 the new row gets 6, and an empty table gives 0. The chosen ID
         * is written into the caller's object before the insert.
         */
        public void addLocation(GeoLocation location)
        {
                ArrayList<Integer> IDs = getAllIDs();

                int ID;

                if (IDs.size() > 0)
                {
                        ID = Collections.max(IDs);
                        ID++;
                }
                else
                        ID = 0;

                location.setId(ID);

                String query = "INSERT INTO " + TBL_NAME_LOCATIONS + " VALUES(" + getValueInsertList(location) + ");";

                // name and time zone id are bound as arguments
                myDataBase.execSQL(query, new Object[] { location.getName(), location.getTimezoneID() });
        }

        /**
         * If the deleted row was the saved current location, the setting moves to the lowest
         * remaining ID; when no rows are left, the setting keeps the removed ID.
         */
        public void removeLocation(int id)
        {
                String query = "DELETE FROM " + TBL_NAME_LOCATIONS + " WHERE ID='" + id + "';";

                myDataBase.execSQL(query);

                if (SettingsManager.getGeoLocationID(context) == id)
                {
                        ArrayList<Integer> IDs = getAllIDs();

                        if (IDs.size() > 0)
                                SettingsManager.saveGeoLocationID(context, IDs.get(0));
                }
        }

        public void updateLocation(GeoLocation location)
        {
                // The row is matched by the object's own ID, and ID is set to that same value, so
                // the update never moves a row; an ID with no row changes nothing.
                String query = "UPDATE " + TBL_NAME_LOCATIONS +
                               " SET ID=" + (location.getId()) +
                               ",Name=?" +
                               ",TimezoneID=?" +
                               ",Longitude=" + (location.getLongitudeDeg()) +
                               ",Latitude=" + (location.getLatitudeDeg()) +
                               ",TimezoneOffset=" + (location.getTimeZoneOffsetHrs()) +

                               " WHERE ID = '" + location.getId() + "';";

                myDataBase.execSQL(query, new Object[] { location.getName(), location.getTimezoneID() });
        }

        // placeholders stand for the name and the time zone id
        private String getValueInsertList(GeoLocation location)
        {
                // Fields follow the table's column order, with numbers joined in as text: ID 3,
                // longitude 12.5, latitude 41.9 and offset 1 give 3,?,?,12.5,41.9,1, and
                // addLocation binds the name and time zone to the two marks in that order.
                String list =
                        (location.getId()) + ",?,?," +
                        (location.getLongitudeDeg()) + "," +
                        (location.getLatitudeDeg()) + "," +
                        (location.getTimeZoneOffsetHrs());

                return list;
        }

        /**
         * Copies the live database file to the public path under the backup name; any exception
         * gives false, otherwise true.
         */
        public boolean backup()
        {
                try
                {
                        String source = getPath(context);
                        String target = IOTools.getPublicFilePath(context) + DataBaseFavoriteLocationsHelper.DB_BACKUP_NAME;

                        IOTools.copy(source, target);
                }
                catch (Exception e)
                {
                        return false;
                }

                return true;
        }

        /**
         * The reverse of backup: the file under the backup name replaces the file at getPath, and
         * any exception is reported as false.
         */
        public boolean restore()
        {
                try
                {
                        String source = IOTools.getPublicFilePath(context) + DataBaseFavoriteLocationsHelper.DB_BACKUP_NAME;
                        String target = getPath(context);

                        IOTools.copy(source, target);
                }
                catch (Exception e)
                {
                        return false;
                }

                return true;
        }

        /**
         * Static, so it can run before any helper exists; it copies a file with the database's own
         * name from the internal path onto the live path, and any exception is ignored, so callers
         * get no failure signal.
         */
        public static void copyFromInternalPath(Context context)
        {
                try
                {
                        String source = IOTools.getInternalFilePath(context) + DataBaseFavoriteLocationsHelper.DB_NAME;
                        String target = getPath(context);

                        IOTools.copy(source, target);
                }
                catch (Exception e)
                {

                }
        }
}
