/*
 * Renders the top-down Solar System tab and checks where Venus is drawn and what a tap on it does.
 * showSolarSystemTab copies the star, minor-planet and description databases, sets a Greenwich
 * location and a fixed date in the singletons, and wires a model and controller into the
 * coordinates manager before the fragment is added. venusOnScreen projects a reference
 * heliocentric position for that date through the view, so both tests work from the same screen
 * point. Native graphics mode is needed so that drawn pixels can be read back from the bitmap.
 */
package com.belvidor.astroid.draw;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.CoordinatesFloat3D;
import com.belvidor.astroid.database.DataBaseDescriptionsHelper;
import com.belvidor.astroid.database.DataBaseMinorPlanetHelper;
import com.belvidor.astroid.database.DataBaseStarsHelper;
import com.belvidor.astroid.database.FavoriteObjectDataBaseManager;
import com.belvidor.astroid.fragments.TopDownViewFragment;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopDownViewSolarSystemTest {

    /**
     * Kept for the tap test, which looks up the quick-information view in the activity.
     */
    private FragmentActivity activity;
    /**
     * Polled by the tap test for the object the view selects.
     */
    private DatePositionModel model;

    private TopDownViewSolarSystem showSolarSystemTab() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        DataBaseStarsHelper.createDataBase(context, false);
        DataBaseMinorPlanetHelper.createDataBase(context, false);
        DataBaseDescriptionsHelper.createDataBase(context, false);
        // Favourites are set up before the fragment, along with the databases.
        FavoriteObjectDataBaseManager.initialize(context);
        CurrentPosition.getInstance(context).setGeoLocation(context, new GeoLocation(1, "Greenwich", "Europe/London", 0f, 51.48f));
        // 1992-12-20 00:00 in London is winter time, so it is also 00:00 UT, the instant the Venus
        // figures below are for.
        CurrentDate.getInstance(context).setDateTime(new MutableDateTime(1992, 12, 20, 0, 0, 0, 0, DateTimeZone.forID("Europe/London")));

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        model = new DatePositionModel(activity);
        DatePositionController controller = new DatePositionController(model, null);
        // The model and controller are registered with the coordinates manager before the fragment
        // gets them, so the view finds them when it draws.
        ObjectCoordinatesManager.getInstance(activity, model.getDatePosition()).registerModelController(activity, model, controller);
        TopDownViewFragment fragment = new TopDownViewFragment(activity, null);
        fragment.setModelController(model, controller);
        // commitNow adds the fragment at once, so the view exists and has a size before it is
        // looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.topDownView);
    }

    /** Meeus, Astronomical Algorithms, example 32.a: Venus on 1992 December 20, 0h TD. */
    private static float[] venusOnScreen(TopDownViewSolarSystem view) {
        CoordinatesFloat3D xy = new CoordinatesFloat3D();
        // Longitude 26.11428°, latitude −2.62070°, radius 0.724603 AU; the screen point is written
        // into xy.
        view.getXYFromHeliocentric(new Coordinates3D(Math.toRadians(26.11428), Math.toRadians(-2.62070), 0.724603), true, xy);
        return new float[] {xy.x, xy.y};
    }

    @Test
    public void venusIsDrawnOnItsOrbitWhereMeeusPutsIt() throws Exception {
        TopDownViewSolarSystem view = showSolarSystemTab();
        // The bitmap matches the view's laid-out size, so screen coordinates index it directly.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        float[] venus = venusOnScreen(view);
        int x = Math.round(venus[0]), y = Math.round(venus[1]);
        // a disc, not only the thin orbit line through the place: drawn all round the point
        for (int[] d : new int[][] {{0, 0}, {-4, 0}, {4, 0}, {0, -4}, {0, 4}}) {
            assertEquals("pixel " + d[0] + "," + d[1] + " from Venus", 255, Color.alpha(bitmap.getPixel(x + d[0], y + d[1])));
        }
        // Venus is 62.5 degrees of heliocentric longitude short of the Earth (88.6 degrees)
        double angle = Math.toDegrees(Math.atan2(venus[0] - view.getSunX(), venus[1] - view.getSunY())
                - Math.atan2(view.getEarthX() - view.getSunX(), view.getEarthY() - view.getSunY()));
        assertEquals(-62.5, angle, 1.0);
    }

    @Test
    public void tapOnAPlanetShowsItAndOpensItsDialog() throws Exception {
        TopDownViewSolarSystem view = showSolarSystemTab();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        float[] venus = venusOnScreen(view);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, venus[0], venus[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, venus[0], venus[1], 0));
        // the click manager looks the object up in a background task
        for (int i = 0; i < 250 && model.getCurrentlySelectedCelestialObject() == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // One more drain, so that the UI update posted after the selection has run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TopDownViewObjectQuickInformation information = activity.findViewById(R.id.topDownViewObjectQuickInformation);
        assertEquals(android.view.View.VISIBLE, information.getVisibility());
        assertEquals("Venus", ((TextView) information.findViewById(R.id.textViewNameShort)).getText().toString());

        // The information icon opens the object's dialog, which must be showing and titled with
        // the planet's name.
        information.findViewById(R.id.imageViewInformation).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.textViewTitle)).getText().toString().contains("Venus"));
    }
}
