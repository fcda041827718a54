/*
 * Drives the Downloads submenu of the object types page against a local HTTP server that serves
 * files from the project directory. Each test starts the server, grants storage permission, sets
 * Berlin as the place and runs SplashScreen until it finishes. It then hosts ObjectTypesFragment
 * in a plain FragmentActivity and finds the downloads submenu. Downloads finish off the main
 * thread, so waitFor pumps the main looper until a toast or an alert shows the outcome. A test
 * makes a download fail by pointing a server path at a file that does not exist with addFile.
 */
package com.belvidor.astroid.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SplashScreen;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.draw.SubMenuDownloadStructure;
import com.belvidor.astroid.fragments.ObjectTypesFragment;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Downloads from the Downloads menu of the object types page, served by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    /**
     * Application context shared by the setup, the lookups and the string resources used in the
     * assertions.
     */
    private Application app;
    /**
     * Server started fresh for each test and stopped in stopServer.
     */
    private StandInServer server;
    /**
     * Submenu whose items are, in order, the PPM catalogue, minor planets and comets, and object
     * descriptions, as the messages asserted for items 0, 1 and 2 show.
     */
    private SubMenuDownloadStructure downloads;

    @Before
    public void startAppAndServer() throws Exception {
        // The files it serves are found relative to the working directory of the test run.
        server = StandInServer.forProject(new File(System.getProperty("user.dir")));
        server.start();
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CurrentPosition.getInstance(app).setGeoLocation(app, new GeoLocation("Berlin", "Europe/Berlin", 13.4f, 52.5f));
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The page is built only after SplashScreen has finished, so the start-up it runs is
        // complete first.
        waitFor(splash::isFinishing);

        // The page as MobileObservatory hosts it (its tab host does not run under Robolectric yet).
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DatePositionModel model = new DatePositionModel(host);
        ObjectTypesFragment page = new ObjectTypesFragment(host);
        // The controller gets null as its second argument, and nothing below relies on it.
        page.setModelController(model, new DatePositionController(model, null));
        // commitNow makes the fragment's views exist at once, so findViewById on the next line can
        // find the submenu.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        downloads = host.findViewById(R.id.subMenuStructureDownloads);
    }

    @After
    public void stopServer() {
        // Running in @After releases the server even when a test fails.
        server.stop();
    }

    @Test
    public void ppmCatalogDownloadIsReadByTheStarLookup() throws Exception {
        // Before the download, the catalogue id is unknown and the lookup gives null.
        assertNull(CelestialObjectFactory.getCelestialObject(app, "ID40StarPPM0825_0825400075"));

        // The top item opens the submenu, and item 0 starts the catalogue download.
        downloads.getTopMenuItem().performClick();
        downloads.getSubMenuItem(0).performClick();
        // A toast is shown once the download has finished.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.DatabaseUpdateSuccess, app.getString(R.string.PPMCatalog)) + "\n",
                ShadowToast.getTextOfLatestToast());
        assertEquals("HD 37023", CelestialObjectFactory.getCelestialObject(app, "ID40StarPPM0825_0825400075").getName(app));

        // The server still offers version 11, which is now installed: the user is asked first.
        downloads.getSubMenuItem(0).performClick();
        waitFor(() -> alertMessage() != null);
        assertEquals(app.getString(R.string.DatabaseUpdateNotNecessary, app.getString(R.string.PPMCatalog)), alertMessage());

        // "Yes" with the catalogue gone from the server: the download fails and says so
        server.addFile("/MobileObservatory/ppm_catalog_st.db", new File(app.getCacheDir(), "missing.db"));
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The old question must be gone and a new alert shown, otherwise the question's own
        // message would be read.
        waitFor(() -> !question.isShowing() && alertMessage() != null);
        assertEquals(app.getString(R.string.DatabaseUpdateFailed, app.getString(R.string.PPMCatalog)), alertMessage());
    }

    @Test
    public void downloadedDescriptionsReplaceTheShippedOnesAndOutliveARestart() throws Exception {
        File changed = new File(app.getCacheDir(), "object_descriptions.db");
        // The shipped descriptions database is copied, one row is changed, and the changed copy is
        // served.
        java.nio.file.Files.copy(new File(DataBaseDescriptionsHelper.getPath(app)).toPath(), changed.toPath());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(changed.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE Descriptions SET en_long = ? WHERE ObjectID = ?", new Object[]{"Updated Jupiter text", "ID10SolarSystem5"});
        db.close();
        server.addFile("/MobileObservatory/object_descriptions.db", changed);

        downloads.getTopMenuItem().performClick();
        downloads.getSubMenuItem(2).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Updated Jupiter text", DescriptionsDataBaseManager.getLongDescriptionFromObjectID(app, "ID10SolarSystem5", true));

        // A fresh SplashScreen imitates a restart; the downloaded text must still be read
        // afterwards, not the shipped one.
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(splash::isFinishing);
        assertEquals("Updated Jupiter text", DescriptionsDataBaseManager.getLongDescriptionFromObjectID(app, "ID10SolarSystem5", true));
    }

    @Test
    public void failedDownloadKeepsTheInstalledDatabaseAndSaysSo() throws Exception {
        server.addFile("/MobileObservatory/minor_planets.db", new File(app.getCacheDir(), "missing.db"));
        // Size of the installed file before the download, compared after the failure.
        long size = new File(DataBaseMinorPlanetHelper.getPath(app)).length();

        downloads.getTopMenuItem().performClick();
        downloads.getSubMenuItem(1).performClick();
        waitFor(() -> alertMessage() != null);

        assertEquals(app.getString(R.string.DatabaseUpdateFailed, app.getString(R.string.MinorPlanetsComets)), alertMessage());
        // The same size and a readable first record show that the failed download left the
        // installed database in place.
        assertEquals(size, new File(DataBaseMinorPlanetHelper.getPath(app)).length());
        assertEquals("Ceres", MinorPlanetDataBaseManager.getMinorPlanetFromID(app, "1").getName());
    }

    /** The message of the question or error dialog on screen (not of a progress dialog). */
    private static String alertMessage() {
        // ProgressDialog is itself an AlertDialog, so it is excluded explicitly; only a dialog
        // that is showing counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing())
                return shadowOf((AlertDialog) dialog).getMessage().toString();
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds. On timeout it returns quietly and leaves
        // the following assertion to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs main-thread work posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
