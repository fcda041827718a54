package com.belvidor.astroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.database.DataBaseDescriptionsHelper;
import com.belvidor.astroid.database.DataBaseLocationsHelper;
import com.belvidor.astroid.database.DataBaseMinorPlanetHelper;
import com.belvidor.astroid.database.DataBaseStarsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void firstStartCopiesEveryShippedDatabase() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        String[][] tables = {
                {DataBaseLocationsHelper.getPath(app), "cities"},
                {DataBaseStarsHelper.getPath(app), "sqlite_master"},
                {DataBaseDescriptionsHelper.getPath(app), "sqlite_master"},
                {DataBaseMinorPlanetHelper.getPath(app), "sqlite_master"},
        };
        for (String[] t : tables) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(t[0], null, SQLiteDatabase.OPEN_READONLY);
            Cursor c = db.rawQuery("SELECT count(*) FROM " + t[1], null);
            c.moveToFirst();
            assertTrue(t[0], c.getInt(0) > 0);
            c.close();
            db.close();
        }
    }
}
