/*
 * Opens LocationSettingsActivity directly with a location packed into its intent and checks what
 * its save button returns. Before each test the bundled places database is created and Berlin is
 * stored as a favourite, which the closest-city lookup and the edited favourite rely on.
 * Coordinates come from dragging, tapping and setting the number wheels, from the name refresh, or
 * from a tap on the map screen, whose result is handed back by hand. saved() then presses save and
 * reads the location back from the result intent.
 */
package com.belvidor.astroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.database.DataBaseLocationsHelper;
import com.belvidor.astroid.database.FavoriteLocationsDataBaseManager;
import com.belvidor.astroid.draw.CoordinatesSetterView;
import com.belvidor.numberwheel.WheelTouch;
import com.belvidor.numberwheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The location editor: coordinates entered on the latitude/longitude wheels, or read from a tap
 * on the map, come back in the edited location.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSettingsActivityTest {

    @Before
    public void installPlaces() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // the bundled places, as the splash screen installs them on the first start
        DataBaseLocationsHelper.createDataBase(context, false);
        // the favourite being edited
        FavoriteLocationsDataBaseManager.initialize(context);
        FavoriteLocationsDataBaseManager.addLocation(context, berlin());
    }

    private static GeoLocation berlin() {
        // Berlin at 13.4 E, 52.5 N: the constructor takes longitude before latitude, as the
        // Paranal location below also shows.
        return new GeoLocation(1, "Berlin", "Europe/Berlin", 13.4f, 52.5f);
    }

    private static LocationSettingsActivity openEditor() {
        return openEditor(berlin());
    }

    private static LocationSettingsActivity openEditor(GeoLocation location) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LocationSettingsActivity.class);
        // The same key is read back from the result intent in saved().
        intent.putExtra("GeoLocationBundle", location.getBundle());
        return Robolectric.buildActivity(LocationSettingsActivity.class, intent).setup().get();
    }

    private static WheelView wheel(View setter, int id) {
        // Each coordinate setter holds its own wheels with the same ids, so the lookup starts from
        // the setter, not from the activity.
        return (WheelView) setter.findViewById(id);
    }

    /** The location the editor returns when its save button is pressed. */
    private static GeoLocation saved(LocationSettingsActivity activity) {
        // Save must both set RESULT_OK and put the location into the result intent; the location
        // is rebuilt into a fresh GeoLocation, so nothing carries over from the edited one.
        activity.findViewById(R.id.imageViewSave).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        GeoLocation location = new GeoLocation();
        location.readBundle(shadow.getResultIntent(), "GeoLocationBundle");
        return location;
    }

    @Test
    public void wheelsGiveTheCoordinatesEntered() {
        LocationSettingsActivity activity = openEditor();
        View coordinates = activity.findViewById(R.id.sectionTitleViewCoordinates);
        // The wheels are only edited after the section's edit button is pressed, and the looper is
        // drained so the setters are in place.
        coordinates.findViewById(R.id.imageViewEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View latitude = activity.findViewById(R.id.editTextLatitude);
        View longitude = activity.findViewById(R.id.editTextLongitude);

        // 33°51'24" S
        WheelTouch.drag(wheel(latitude, R.id.wheelDegree), 33 - 52);
        WheelTouch.drag(wheel(latitude, R.id.wheelMinute), 51 - 30);
        // The second wheel is set to 23 and one tap moves it one item to 24, so both direct
        // setting and tap handling are exercised.
        wheel(latitude, R.id.wheelSecond).setCurrentItem(23);
        WheelTouch.tap(wheel(latitude, R.id.wheelSecond), 1);
        // One tap moves the direction wheel from N to S, which makes the latitude negative.
        WheelTouch.tap(wheel(latitude, R.id.wheelDirection), 1);
        // 151°12'35" E (from 13°24' E)
        WheelView longitudeDegree = wheel(longitude, R.id.wheelDegree);
        // A fling moves the wheel by an unknown amount, so the test checks it passed 16 and then
        // drags by the difference to 151.
        WheelTouch.fling(longitudeDegree);
        assertTrue(longitudeDegree.getCurrentItem() > 13 + 3);
        WheelTouch.drag(longitudeDegree, 151 - longitudeDegree.getCurrentItem());
        // 12 - 24 = -12 items from Berlin's 24 minutes; the seconds are then set directly to 35.
        WheelTouch.drag(wheel(longitude, R.id.wheelMinute), 12 - 24);
        wheel(longitude, R.id.wheelSecond).setCurrentItem(35);

        coordinates.findViewById(R.id.textViewOk).performClick();
        // After OK the setter reports -(33 + 0.85 + 0.00667) ≈ -33.8567 degrees.
        assertEquals(-(33 + 51 / 60.0 + 24 / 3600.0), ((CoordinatesSetterView) latitude).getCurrentValueDegrees(), 1e-4);

        GeoLocation location = saved(activity);
        assertEquals(-(33 + 51 / 60.0 + 24 / 3600.0), location.getLatitudeDeg(), 1e-4);
        assertEquals(151 + 12 / 60.0 + 35 / 3600.0, location.getLongitudeDeg(), 1e-4);
    }

    @Test
    public void refreshedNameIsTheClosestCityAtItsTrueDistance() {
        // Paranal Observatory, 24°37.6' S 70°24.3' W; Taltal, the closest city, lies 85.9 km south
        LocationSettingsActivity activity = openEditor(new GeoLocation(1, "Paranal", "America/Santiago", -70.4045f, -24.6272f));
        activity.findViewById(R.id.sectionTitleViewName).findViewById(R.id.imageViewRefresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Taltal", ((TextView) activity.findViewById(R.id.EditTextName)).getText().toString());
        assertEquals("Distance: 85 km", ((TextView) activity.findViewById(R.id.textViewDistance)).getText().toString());
    }

    @Test
    public void aTapOnTheMapGivesTheCoordinatesUnderIt() {
        LocationSettingsActivity activity = openEditor();
        // The map button starts GoogleMapsActivity for a result; that screen is built here from
        // the recorded request.
        activity.findViewById(R.id.menuItemGoogleMaps).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleMapsActivity.class.getName(), request.intent.getComponent().getClassName());

        GoogleMapsActivity maps = Robolectric.buildActivity(GoogleMapsActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View map = maps.getFragmentManager().findFragmentById(R.id.map).getView();
        // 100 dp right of and 50 dp above the centre, where the map shows the location at zoom 12
        float density = map.getResources().getDisplayMetrics().density;
        // The tap point in pixels: the map's centre plus 100 dp to the right and 50 dp up, scaled
        // by the display density.
        float x = map.getWidth() / 2f + 100 * density;
        float y = map.getHeight() / 2f - 50 * density;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap on the map.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        maps.findViewById(R.id.TextViewSetLocation).performClick();

        // The map screen's result is handed back to the editor by hand under the original request.
        shadowOf(activity).receiveResult(request.intent, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());

        // Web Mercator: the world is 256·2^12 dp wide
        double world = 256 * Math.pow(2, 12);
        // The world is 256 · 4096 = 1048576 dp wide at zoom 12, so 100 dp east adds 100 / 1048576
        // · 360 ≈ 0.0343° to 13.4.
        double expectedLongitude = 13.4 + 100 / world * 360;
        // Latitude goes through Mercator y = ln tan(π/4 + φ/2); 50 dp up adds 50 / 1048576 · 2π ≈
        // 0.0003 to y, and 2·atan(e^y) − π/2 turns it back into a latitude.
        double mercatorY = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(52.5) / 2)) + 50 / world * 2 * Math.PI;
        double expectedLatitude = Math.toDegrees(2 * Math.atan(Math.exp(mercatorY)) - Math.PI / 2);
        // the editor keeps whole arcseconds
        GeoLocation location = saved(activity);
        // The 1.5e-4° tolerance covers rounding to whole arcseconds, at most half of 1/3600 ≈
        // 1.4e-4°.
        assertEquals(expectedLatitude, location.getLatitudeDeg(), 1.5e-4);
        assertEquals(expectedLongitude, location.getLongitudeDeg(), 1.5e-4);
    }
}
