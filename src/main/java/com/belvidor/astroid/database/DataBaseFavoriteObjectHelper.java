/*
 * Stores the user's favorite celestial objects as a one-column SQLite table of object ID strings.
 * After openDataBase sets myDataBase, the add, exists, toggle and remove methods work through that
 * handle; add, exists and toggle first load every stored ID to test membership. Copy methods move
 * the whole file between the live path and public or internal paths. After their copy,
 * copyDataBase and restore call FavoriteObjectDataBaseManager.initialize and fetch
 * FavoriteCelestialObjectsContainer with its flag set to true, and copyDataBase also has the
 * container read the database.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.tools.FavoriteCelestialObjectsContainer;
import com.belvidor.astroid.tools.IOTools;

import java.util.ArrayList;

public class DataBaseFavoriteObjectHelper extends SQLiteOpenHelper
{
        private static int VERSION = 1;
        private final Context context;

        /**
         * The table and its only column share the name ObjectID, so queries below use that name
         * for both.
         */
        public static String TBL_NAME_OBJECT = "ObjectID";
        public static String DB_NAME = "favorite_objects.db";
        public static String DB_BACKUP_NAME = "favorite_objects_backup.db";

        private SQLiteDatabase myDataBase;

        public static String getPath(Context context)
        {
                return context.getDatabasePath(DB_NAME).toString();
        }

        /**
         * Copies a file named like the live database from the public path into place, then
         * rebuilds the in-memory favorites: the manager is initialized and the container, fetched
         * with true, reads the new file. An exception in any step is ignored, and the steps after
         * it do not run.
         */
        public static void copyDataBase(Context context)
        {
                try
                {
                        String source = IOTools.getPublicFilePath(context) + DB_NAME;
                        String target = DataBaseFavoriteObjectHelper.getPath(context);

                        IOTools.copy(source, target);

                        FavoriteObjectDataBaseManager.initialize(context);

                        FavoriteCelestialObjectsContainer container = FavoriteCelestialObjectsContainer.getInstance(context, true);

                        container.readDataBase(context);
                }
                catch (Exception e)
                {

                }
        }

        /**
         * Must run before any query method, since myDataBase is null until then;
         * CREATE_IF_NECESSARY makes an empty file, and initialize adds the table.
         */
        public void openDataBase() throws SQLException
        {
                String myPath = DataBaseFavoriteObjectHelper.getPath(context);

                myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        }

        @Override
        public synchronized void close()
        {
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

        /**
         * IDs are sorted as text, so for example M10 comes before M2; an empty table yields an
         * empty list.
         */
        public ArrayList<String> getAllObjectIds()
        {
                ArrayList<String> array = new ArrayList<String>();

                String query = "SELECT ObjectID FROM " + TBL_NAME_OBJECT + " ORDER BY ObjectID;";

                Cursor cursor = myDataBase.rawQuery(query, null);

                cursor.moveToFirst();

                while (!cursor.isAfterLast())
                {
                        array.add(cursor.getString(0));

                        cursor.moveToNext();
                }

                cursor.close();

                return array;
        }

        public void initialize()
        {
                String query = "CREATE TABLE IF NOT EXISTS " + TBL_NAME_OBJECT + " (" +
                               "ObjectID TEXT" +
                               ");";

                myDataBase.execSQL(query);
        }

        /**
         * The CREATE needs no IF NOT EXISTS because the table was just dropped; the result is an
         * empty table.
         */
        public void reset()
        {
                String query = "DROP TABLE IF EXISTS " + TBL_NAME_OBJECT + ";";

                myDataBase.execSQL(query);

                query = "CREATE TABLE " + TBL_NAME_OBJECT + " (" +
                        "ObjectID TEXT" +
                        ");";

                myDataBase.execSQL(query);
        }

        public DataBaseFavoriteObjectHelper(Context context)
        {
                super(context, DB_NAME, null, VERSION);
                this.context = context;
        }

        /**
         * Membership is checked against every stored ID first, so adding an ID already present
         * does nothing, and this method never writes a second row for the same ID.
         */
        public void addCelestialObject(CelestialObject celestialObject)
        {
                String name = celestialObject.getObjectId();

                ArrayList<String> names = getAllObjectIds();

                if (names.contains(name))
                        return;

                String query = "INSERT INTO " + TBL_NAME_OBJECT + " VALUES(?);";

                myDataBase.execSQL(query, new Object[] { name });
        }

        /**
         * Uses the same full scan as addCelestialObject; ArrayList.contains compares with
         * String.equals, so case and spacing must match exactly.
         */
        public boolean exists(CelestialObject celestialObject)
        {
                String name = celestialObject.getObjectId();

                ArrayList<String> names = getAllObjectIds();

                if (names.contains(name))
                        return true;

                return false;
        }

        /**
         * Deletes the ID when it is stored and inserts it otherwise, so two calls in a row return
         * the table to its first state.
         */
        public void toggleCelestialObject(CelestialObject celestialObject)
        {
                String name = celestialObject.getObjectId();

                String query;

                ArrayList<String> names = getAllObjectIds();

                if (names.contains(name))
                        query = "DELETE FROM " + TBL_NAME_OBJECT + " WHERE ObjectID=?;";
                else
                        query = "INSERT INTO " + TBL_NAME_OBJECT + " VALUES(?);";

                myDataBase.execSQL(query, new Object[] { name });
        }

        /**
         * Deletes every row with this ID; an ID that is not stored changes nothing.
         */
        public void removeCelestialObject(CelestialObject celestialObject)
        {
                String name = celestialObject.getObjectId();

                String query = "DELETE FROM " + TBL_NAME_OBJECT + " WHERE ObjectID=?;";

                myDataBase.execSQL(query, new Object[] { name });
        }

        /**
         * Copies the live file to the public path under the backup name and returns false on any
         * exception.
         */
        public boolean backup()
        {
                try
                {
                        String source = getPath(context);
                        String target = IOTools.getPublicFilePath(context) + DB_BACKUP_NAME;

                        IOTools.copy(source, target);
                }
                catch (Exception e)
                {
                        return false;
                }

                return true;
        }

        /**
         * After the backup is copied over the live file, the manager is reinitialized and the
         * container is fetched with true; if the copy throws, those steps are skipped and false is
         * returned.
         */
        public boolean restore()
        {
                try
                {
                        String source = IOTools.getPublicFilePath(context) + DB_BACKUP_NAME;

                        String target = getPath(context);

                        IOTools.copy(source, target);

                        FavoriteObjectDataBaseManager.initialize(context);

                        FavoriteCelestialObjectsContainer.getInstance(context, true);
                }
                catch (Exception e)
                {
                        return false;
                }

                return true;
        }

        /**
         * Static, so it runs without a helper; it copies a file of the same name from the internal
         * path onto the live path and ignores any exception.
         */
        public static void copyFromInternalPath(Context context)
        {
                try
                {
                        String source = IOTools.getInternalFilePath(context) + DB_NAME;
                        String target = getPath(context);

                        IOTools.copy(source, target);
                }
                catch (Exception e)
                {

                }
        }
}
