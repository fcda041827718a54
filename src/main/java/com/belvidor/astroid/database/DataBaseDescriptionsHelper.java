/*
 * Installs and reads a SQLite file of object descriptions. createDataBase copies a bundled raw
 * resource to the app's database path unless the file already exists and recreation isn't forced.
 * openDataBase then opens that file, and getDescriptionFromObjectID reads a description in the
 * current language with English as fallback. Calls must follow that order, because the query
 * dereferences myDataBase. copyFromInternalPath can instead overwrite the database file with a
 * copy taken from the internal file path.
 */
package com.belvidor.astroid.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvidor.astroid.R;
import com.belvidor.astroid.tools.IOTools;
import com.belvidor.astroid.tools.LanguageSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseDescriptionsHelper extends SQLiteOpenHelper {

    public static String PREFERENCE = "ObjectDescriptions";

    public static String DESCRIPTIONS_TYPE_LONG = "_long";
    public static String DESCRIPTIONS_TYPE_SHORT = "_short";
    public static String DESCRIPTIONS_TYPE_OBSERVING = "_observing";

    public static int CURRENT_VERSION = 10;
    public static String DB_NAME = "object_descriptions.db";
    public static String TBL_NAME_DESCRIPTIONS = "Descriptions";
    protected static int VERSION = 1;

    protected String tableName;
    protected final Context context;
    protected SQLiteDatabase myDataBase;

    public DataBaseDescriptionsHelper(final Context ctx) {
        super(ctx, DB_NAME, null, VERSION);
        this.context = ctx;
        tableName = TBL_NAME_DESCRIPTIONS;
    }

    public static String getPath(final Context context) {
        String result;

        result = context.getDatabasePath(DB_NAME).toString();

        return result;

    }

    /**
     * Copies only when the file is missing or ForceRecreation is true. A failed copy is reported
     * through DataBaseUtilities and then throws Error, which callers catching Exception will not
     * intercept.
     */
    public static void createDataBase(final Context context, final boolean ForceRecreation) {
        final boolean dbExist = checkDataBase(context);

        if (dbExist && !ForceRecreation) {
            return;
        } else {
            try {
                copyDataBase(context);
            } catch (IOException e) {
                DataBaseUtilities.DataBaseCreationFailed(context, "Object Descriptions");
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * The only check is whether the file exists; its contents are not examined, so a partly
     * written file counts as present.
     */
    private static boolean checkDataBase(final Context context) {
        try {
            final File dbFile = new File(getPath(context));
            return dbFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static void copyDataBase(final Context context) throws IOException {

        // Path of the target database file
        final String outFileName = getPath(context);

        //Open the target file as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;

        try {
            final InputStream myInput = context.getResources().openRawResource(R.raw.object_descriptions);
            // read returns -1 at end of stream, which ends the loop. Each pass writes exactly the
            // bytes read into the 1024-byte buffer.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myInput.close();
            myOutput.flush();
            myOutput.close();
        } catch (IOException e) {
            // IOExceptions raised while copying become Error here, so only a failure to create the
            // output file reaches the IOException handler in createDataBase.
            throw new Error("Could not assemble objectdescriptions database");
        }
    }

    public void openDataBase() throws SQLException {
        myDataBase = SQLiteDatabase.openDatabase(getPath(context), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {

        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }


    @Override
    public void onCreate(final SQLiteDatabase db) {

    }

    // Method is called during an upgrade of the database, e.g. if you increase
    // the database version
    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Column names join the language code and the type suffix; for example, code fr with
     * DESCRIPTIONS_TYPE_LONG selects fr_long and en_long. A null or empty localized value falls
     * back to English. Any exception, such as a missing column, is swallowed and gives null, as
     * does an unknown ObjectID.
     */
    public String getDescriptionFromObjectID(final String objectID,
                                             final String descriptionType) {
        String result = null;

        String queryText = "";

        try {
            //Select the description in the current language and the english one as fallback
            queryText = "SELECT " + LanguageSetting.getLanguageCode() + descriptionType + "," +
                    "en" + descriptionType + " " +
                    "FROM " + tableName +
                    " WHERE ObjectID= ?;";


            Cursor cursor = myDataBase.rawQuery(queryText, new String[]{objectID});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                //Check, if the return string is empty; then show the english description
                if (cursor.getString(0) == null || cursor.getString(0).length() == 0) {
                    result = cursor.getString(1);
                } else {
                    result = cursor.getString(0);
                }

                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Copies the file at the internal file path plus DB_NAME over the database file. Any failure
     * is ignored without a report.
     */
    public static void copyFromInternalPath(final Context context){
        try {
            IOTools.copy(IOTools.getInternalFilePath(context)+DB_NAME, context.getDatabasePath(DB_NAME).toString());
        } catch (Exception e) {

        }
    }
}
