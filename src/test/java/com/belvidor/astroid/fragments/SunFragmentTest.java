/*
 * Hosts SunFragment alone in a plain FragmentActivity and lets it fetch its Sun image and solar
 * data from a StandInServer, started before each test and stopped after it. The tests check the
 * sunspot number and the image as downloaded, cached and shown, plus the popup of the large image.
 * They also check that an unreadable or non-numeric data file leaves a dash instead of a spinner.
 * openSunPage wires the page to a model and controller of its own, and waitFor keeps running the
 * main looper until the downloads show.
 */
package com.belvidor.astroid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** The Sun page with the Sun-image and solar-data servers played by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SunFragmentTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Built from the project directory; the served files compared below are read from
        // src/test/resources/server/data under that same directory.
        server = StandInServer.forProject(new File(System.getProperty("user.dir")));
        server.start();
    }

    @After
    public void stopServer() {
        // Stopping after every test frees the server before the next test starts its own.
        server.stop();
    }

    @Test
    public void showsTheServedSunImageAndSunspotNumber() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The application context's files directory is where the downloaded copies are checked
        // below.
        FragmentActivity host = openSunPage(app);
        TextView sunspots = host.findViewById(R.id.largeValueTitleFieldSunspotNumber).findViewById(R.id.textViewValue);
        ViewGroup gallery = host.findViewById(R.id.linearLayoutGallery);
        ImageView visible = gallery.getChildAt(0).findViewById(R.id.imageView);
        // The loop ends once both the number and the image are in, or after about ten seconds. A
        // timeout is not an error in itself; the assertions below then fail.
        waitFor(() -> sunspots.getText().toString().contains("139") && visible.getDrawable() instanceof BitmapDrawable);

        // solardata.txt, last day: radio flux 166, sunspot number 139
        assertEquals("139", sunspots.getText().toString().trim());
        // sunVisual.jpg (64 x 64) as served, cached, and shown scaled to the loader's 200 x 200
        File served = new File(System.getProperty("user.dir"), "src/test/resources/server/data/sunVisual.jpg");
        // The file named tempsunVisual.jpg must hold the served file's exact bytes.
        assertArrayEquals(Files.readAllBytes(served.toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "tempsunVisual.jpg").toPath()));
        Bitmap image = ((BitmapDrawable) visible.getDrawable()).getBitmap();
        // The shown bitmap is decoded from sunVisual.jpg in the files directory, not from the temp
        // file; Robolectric's Bitmap shadow records that path.
        assertEquals(new File(app.getFilesDir(), "sunVisual.jpg").getPath(), shadowOf(image).getCreatedFromPath());
        // 200 wide, though the served file is 64 wide.
        assertEquals(200, image.getWidth());

        // A tap opens the large image (sunVisualHiRes.jpg) in a popup.
        gallery.getChildAt(0).performClick();
        // The tap opens the popup as a dialog, and the wait ends once Robolectric records one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        WebView popup = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertTrue(shadowOf(popup).getLastLoadDataWithBaseURL().data.contains(
                "file://" + new File(app.getFilesDir(), "sunVisualHiRes.jpg").getPath()));
        // The large image is downloaded under the same temp prefix as the small one.
        assertArrayEquals(Files.readAllBytes(new File(served.getParentFile(), "sunVisualHiRes.jpg").toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "tempsunVisualHiRes.jpg").toPath()));
    }

    @Test
    public void unreachableSolarDataShowsDashesInsteadOfWaiting() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Mapping the data path to a file that is never written here leaves the request for
        // solardata.txt without a file to serve.
        server.addFile("/data/solardata.txt", new File(app.getCacheDir(), "missing.txt"));
        FragmentActivity host = openSunPage(app);
        View field = host.findViewById(R.id.largeValueTitleFieldSunspotNumber);
        TextView sunspots = field.findViewById(R.id.textViewValue);
        // Any text at all ends the wait, so the check below sees the first value shown.
        waitFor(() -> sunspots.getText().length() > 0);

        assertEquals("-", sunspots.getText().toString());
        // The field's progress bar must be gone once the dash shows.
        assertEquals(View.GONE, field.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aNonNumericSunspotNumberShowsADash() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // solardata.txt with the last day's sunspot number (139) given as "n/a"
        File served = new File(System.getProperty("user.dir"), "src/test/resources/server/data/solardata.txt");
        File garbled = new File(app.getCacheDir(), "solardata.txt");
        // Only the last day's sunspot number is replaced, keeping the radio flux 166 and the
        // served file's column spacing.
        Files.writeString(garbled.toPath(), Files.readString(served.toPath()).replace("166    139", "166    n/a"));
        // The override lasts for this test only, since each test starts a new server.
        server.addFile("/data/solardata.txt", garbled);
        FragmentActivity host = openSunPage(app);
        TextView sunspots = host.findViewById(R.id.largeValueTitleFieldSunspotNumber).findViewById(R.id.textViewValue);
        waitFor(() -> sunspots.getText().length() > 0);

        assertEquals("-", sunspots.getText().toString());
    }

    private static FragmentActivity openSunPage(Application app) {
        // The place is set on the CurrentPosition singleton before the page is built.
        CurrentPosition.getInstance(app).setGeoLocation(app, new GeoLocation("Berlin", "Europe/Berlin", 13.4f, 52.5f));
        // The page as MobileObservatory hosts it (its tab host does not run under Robolectric yet).
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DatePositionModel model = new DatePositionModel(host);
        SunFragment page = new SunFragment(host);
        // The model and controller are attached before the transaction adds the page.
        page.setModelController(model, new DatePositionController(model, null));
        // the title bar of the main screen
        page.setOnSubpageChangedListener((position, hasSubPage, tabId, marked) -> { }, false);
        // commitNow adds the page at once, so its views can be looked up as soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    /**
     * Up to 500 rounds of running the main looper and sleeping 20 ms, about ten seconds; the sleep
     * gives work off the main thread time to post its results.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the loop runs anything posted during the last sleep, whether the
        // condition was met or the time ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
