/*
 * Builds the sky tab inside a bare FragmentActivity with its own model and controller, at the
 * place and time of Meeus' example 13.b, and checks what it draws against published positions.
 * showSkyTab first does what the splash screen does, creating the databases and storing place and
 * date. It then wires model and controller to the ObjectCoordinatesManager, adds the
 * SkyViewFragment with the chosen projection and idles the main looper. Each test moves the view
 * through the controller, draws it into a bitmap with native graphics, and tests pixels,
 * projections or the model. Projection mode 1 is the stereographic view and 0 the zenith chart, as
 * the test names use them.
 */
package com.belvidor.skyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.ObjectCoordinatesManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.BasisCelestialObject;
import com.belvidor.astroid.astronomy.BasisCelestialObjectCollection;
import com.belvidor.astroid.astronomy.CelestialObjectFactory;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.database.DataBaseDescriptionsHelper;
import com.belvidor.astroid.database.DataBaseMinorPlanetHelper;
import com.belvidor.astroid.database.DataBaseStarsHelper;
import com.belvidor.astroid.database.FavoriteObjectDataBaseManager;
import com.belvidor.astroid.draw.ButtonLiveMode;
import com.belvidor.astroid.fragments.SkyViewFragment;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

import org.joda.time.DateTimeZone;
import org.joda.time.DurationFieldType;
import org.joda.time.MutableDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The sky tab for the place and time of Meeus' example 13.b (Astronomical Algorithms): the USNO in
 * Washington on 1987 April 10 at 19h21m UT, where Venus stands at azimuth 68.0337 degrees west of
 * south (248.0337 from north) and altitude 15.1249 degrees.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkyViewTest {

    private static final int VENUS = 3; // index in the view's Sun, Moon, planets collection

    private FragmentActivity activity;
    private DatePositionModel model;
    private DatePositionController controller;

    private SkyView showSkyTab(int projectionMode) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // what SplashScreen does before the main screen: the databases and the stored place
        DataBaseStarsHelper.createDataBase(context, false);
        DataBaseMinorPlanetHelper.createDataBase(context, false);
        DataBaseDescriptionsHelper.createDataBase(context, false);
        FavoriteObjectDataBaseManager.initialize(context);
        // Longitude is negative west of Greenwich, 77°03'56" W, and the latitude is 38°55'17" N.
        CurrentPosition.getInstance(context).setGeoLocation(context,
                new GeoLocation(1, "USNO", "America/New_York", -(77 + 3 / 60f + 56 / 3600f), 38 + 55 / 60f + 17 / 3600f));
        // 15:21 in New York, under daylight time in April 1987, is 19:21 UT, the book's instant.
        CurrentDate.getInstance(context).setDateTime(
                new MutableDateTime(1987, 4, 10, 15, 21, 0, 0, DateTimeZone.forID("America/New_York")));

        // the frame of the app's screens (AbstractMobileObservatoryFrame) with the sky tab in it
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        model = new DatePositionModel(activity);
        controller = new DatePositionController(model, null);
        ObjectCoordinatesManager.getInstance(activity, model.getDatePosition()).registerModelController(activity, model, controller);
        SkyViewFragment fragment = new SkyViewFragment(activity, null, projectionMode);
        fragment.setModelController(model, controller);
        // commitNow attaches the fragment at once, and the idle after it runs the queued work, so
        // the sky view can be read and drawn.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.skyView);
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's current size; Bitmap.createBitmap throws
        // IllegalArgumentException when the width or height is zero, so the view must have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int brightness(Bitmap bitmap, float x, float y) {
        int pixel = bitmap.getPixel(Math.round(x), Math.round(y));
        // Sum of red, green and blue, from 0 to 765; a lead of more than 150 over a neighbouring
        // pixel marks a bright object.
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);
    }

    /** Looks a little left of and above Venus, so that Venus is off the centre of the view. */
    private Coordinates3D lookNearVenus(SkyView skyView) {
        Coordinates3D venus = skyView.getTopocentricInfoCelestialObjectCollection().getCoordAzAlt(VENUS);
        // The angles are in radians: 0.2 is about 11.5 degrees of azimuth and 0.1 about 5.7 of
        // altitude, close enough that Venus stays inside the view, as the first test asserts.
        controller.setCoordAzAltProjectionCenter(new Coordinates3D(venus.getAzimuth() - 0.2, venus.getAltitude() + 0.1));
        return venus;
    }

    @Test
    public void stereographicViewDrawsVenusWhereMeeusPutsIt() throws Exception {
        SkyView skyView = showSkyTab(1);
        Coordinates3D venus = lookNearVenus(skyView);
        Bitmap bitmap = draw(skyView);

        // The book's azimuth, counted here from north, and its altitude must agree within 0.1
        // degree.
        assertEquals(248.0337, Math.toDegrees(venus.getAzimuth()), 0.1);
        assertEquals(15.1249, Math.toDegrees(venus.getAltitude()), 0.1);
        float[] xy = skyView.skyViewDrawer.getProjection(venus).clone();
        // Venus must project inside the view's bounds before its pixel is read; the next check
        // compares it with the pixel 15 px to the right.
        assertTrue(xy[0] > 0 && xy[0] < skyView.getWidth() && xy[1] > 0 && xy[1] < skyView.getHeight());
        // the bright planet, on the blue day sky
        assertTrue(brightness(bitmap, xy[0], xy[1]) > brightness(bitmap, xy[0] + 15, xy[1]) + 150);
        // the field of view the information text shows, from the projection's scale
        assertTrue(model.getFOV()[0] > 10 && model.getFOV()[0] < 180);
    }

    @Test
    public void zenithViewDrawsSiriusWhereItsCatalogPlaceAndTheSiderealTimePutIt() throws Exception {
        SkyView skyView = showSkyTab(0);
        Bitmap bitmap = draw(skyView);

        BasisCelestialObject sirius = null;
        BasisCelestialObjectCollection stars = ObjectCoordinatesManager.getInstance(activity, model.getDatePosition()).getStarsRADec();
        // Sirius is searched by name up to the collection's stop index; if it is missing, sirius
        // stays null and the next assertion throws a NullPointerException.
        for (int i = 0; i < stars.getStopIndex(); i++) {
            if ("Sirius".equals(stars.get(i).getName()))
                sirius = stars.get(i);
        }
        // from 6h45m09s -16°43' (J2000) and Meeus' sidereal time 8h34m57s (example 12.b)
        assertEquals(130.07, Math.toDegrees(sirius.getAzimuth()), 0.5);
        assertEquals(17.58, Math.toDegrees(sirius.getAltitude()), 0.5);
        // inside the lower left quarter of the round chart (south at the bottom, east at the left)
        assertTrue(sirius.getX() < skyView.getWidth() / 2f && sirius.getY() > skyView.getHeight() / 2f);
        // Screen y grows downwards, so the lower left quarter has x under half the width and y
        // over half the height; the pixel 12 px right of the star is the sky beside it.
        assertTrue(brightness(bitmap, sirius.getX(), sirius.getY()) > brightness(bitmap, sirius.getX() + 12, sirius.getY()) + 150);
    }

    @Test
    public void redrawsAtNightKeepTheDeepSkyMagnitudesAndShowNoSunGlow() throws Exception {
        SkyView skyView = showSkyTab(0);
        // 1h21m local time, the Sun about 43 degrees below the horizon
        DatePosition night = model.getDatePosition().copy();
        // Ten hours after 15:21 is 01:21 on 11 April.
        night.add(DurationFieldType.hours(), 10);
        // A copy goes to the controller, so the 10 minutes added below change only the test's own
        // date object.
        controller.setDatePosition(night.copy());
        BasisCelestialObjectCollection deepSky = ObjectCoordinatesManager.getInstance(activity, model.getDatePosition()).getDeepSky();
        // Keyed by identity, so each object keeps its own entry even if two of them compare equal;
        // the values are the magnitudes before any drawing.
        java.util.Map<BasisCelestialObject, Float> magnitudes = new java.util.IdentityHashMap<>();
        for (int i = 0; i < deepSky.getStopIndex(); i++) {
            magnitudes.put(deepSky.get(i), deepSky.get(i).getMag());
        }

        // Two draws at dates 10 minutes apart; the magnitudes must come through both unchanged,
        // with a delta of 0.
        draw(skyView);
        night.add(DurationFieldType.minutes(), 10);
        controller.setDatePosition(night.copy());
        draw(skyView);

        for (BasisCelestialObject dso : magnitudes.keySet()) {
            assertEquals(dso.getName(), magnitudes.get(dso), dso.getMag(), 0);
        }
        // the glow around the Sun's place is black
        assertEquals(0, skyView.rSunSky + skyView.gSunSky + skyView.bSunSky);
    }

    @Test
    public void tapOnAPlanetShowsItsQuickInformation() throws Exception {
        SkyView skyView = showSkyTab(1);
        Coordinates3D venus = lookNearVenus(skyView);
        draw(skyView);

        float[] xy = skyView.skyViewDrawer.getProjection(venus).clone();
        // Down and up 50 ms apart at the same point make a tap on Venus.
        long t = SystemClock.uptimeMillis();
        skyView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        skyView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xy[0], xy[1], 0));
        // the click manager looks the object up in a background task
        for (int i = 0; i < 250 && model.getCurrentlySelectedCelestialObject() == null; i++) {
            // Up to 250 waits of 20 ms, about 5 s, each followed by an idle of the main looper,
            // until the model has a selected object; the idle after the loop runs what is still
            // queued for the views.
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        SkyViewObjectQuickInformation information = activity.findViewById(R.id.skyViewObjectQuickInformation);
        assertEquals(View.VISIBLE, information.getVisibility());
        assertEquals("Venus", ((TextView) information.findViewById(R.id.textViewNameShort)).getText().toString());
    }

    @Test
    public void theArrowOfASelectedObjectOffTheViewPointsToIt() throws Exception {
        SkyView skyView = showSkyTab(1);
        Coordinates3D venus = skyView.getTopocentricInfoCelestialObjectCollection().getCoordAzAlt(VENUS);
        // 1.2 rad (about 69 degrees) to the right and 0.5 rad up put Venus outside the view, as
        // asserted below.
        controller.setCoordAzAltProjectionCenter(new Coordinates3D(venus.getAzimuth() + 1.2, venus.getAltitude() + 0.5));
        // The arrow is drawn for the object selected here.
        controller.setCurrentlySelectedCelestialObject(CelestialObjectFactory.getCelestialObject(activity, "ID10SolarSystem3"));
        Bitmap bitmap = draw(skyView);

        // the red arrow at the centre, its tip towards Venus and narrow across
        float[] xy = skyView.skyViewDrawer.getProjection(venus).clone();
        float cx = skyView.getWidth() / 2f, cy = skyView.getHeight() / 2f;
        assertTrue(xy[0] < 0 || xy[1] < 0 || xy[0] > skyView.getWidth() || xy[1] > skyView.getHeight());
        // Direction from the view's centre to Venus' projected point; screen y points down.
        double angle = Math.atan2(xy[1] - cy, xy[0] - cx);
        // A point 10 px from the centre along that direction.
        float ux = (float) Math.cos(angle) * 10, uy = (float) Math.sin(angle) * 10;
        assertTrue(red(bitmap, cx + ux, cy + uy));
        // The two points 10 px away at right angles to that direction, (-uy, ux) and (uy, -ux)
        // from the centre, must not be red, so the arrow is narrow across.
        assertTrue(!red(bitmap, cx - uy, cy + ux) && !red(bitmap, cx + uy, cy - ux));
    }

    private static boolean red(Bitmap bitmap, float x, float y) {
        int pixel = bitmap.getPixel(Math.round(x), Math.round(y));
        // Strong red with little green and blue, each tested against its own threshold.
        return Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80;
    }

    @Test
    public void liveModeTurnsTheViewWithTheDevice() throws Exception {
        SensorManager sensorManager = (SensorManager) ApplicationProvider.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = Shadows.shadowOf(sensorManager);
        // Both sensors are in place before the tab is built and live mode is switched on.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        SkyView skyView = showSkyTab(1);

        // The live-mode button sits somewhere inside the settings view; its inner view with the id
        // button takes the click.
        findButtonLiveMode(activity.findViewById(R.id.skyViewSettings)).findViewById(R.id.button).performClick();
        assertTrue(model.isLiveMode());

        pointDevice(sensors, sensorManager, 90, 20);
        draw(skyView);
        // The inverse projection of the view's centre gives the direction looked at; the checks
        // read element 0 as azimuth and element 1 as altitude, in radians.
        float[] first = skyView.skyViewDrawer.getInverseProjection(skyView.getWidth() / 2f, skyView.getHeight() / 2f).clone();
        pointDevice(sensors, sensorManager, 180, 40);
        draw(skyView);
        float[] second = skyView.skyViewDrawer.getInverseProjection(skyView.getWidth() / 2f, skyView.getHeight() / 2f).clone();

        // the magnetic declination shifts both azimuths alike
        assertEquals(20, Math.toDegrees(first[1]), 0.5);
        assertEquals(40, Math.toDegrees(second[1]), 0.5);
        // Math.IEEEremainder folds the azimuth difference into -π..π, so a turn across north still
        // reads 90 degrees.
        assertEquals(90, Math.toDegrees(Math.IEEEremainder(second[0] - first[0], 2 * Math.PI)), 0.5);
    }

    private static View findButtonLiveMode(View view) {
        // Depth-first search through the view tree; returns the first ButtonLiveMode found, or
        // null if there is none.
        if (view instanceof ButtonLiveMode)
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButtonLiveMode(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Accelerometer and magnetometer readings of an upright device whose back looks at the given
     * azimuth and altitude (device axes: x right, y up, z out of the screen), sent until the
     * smoothing has caught up.
     */
    private static void pointDevice(ShadowSensorManager sensors, SensorManager sensorManager, double azimuthDeg, double altitudeDeg) {
        double a = Math.toRadians(azimuthDeg), h = Math.toRadians(altitudeDeg);
        // The field has a horizontal part of 20 µT towards north and a vertical part of -40 µT
        // along up.
        double north = 20, up = -40; // magnetic field in microtesla
        // Gravity in device axes for an upright device tilted back by altitude h: y = 9.81 cos h
        // and z = -9.81 sin h, so at h = 0 it is (0, 9.81, 0).
        float[] gravity = {0, (float) (9.81 * Math.cos(h)), (float) (-9.81 * Math.sin(h))};
        // The north part turned by azimuth a and tilt h plus the vertical part turned by h, in
        // device axes; at a = 0 and h = 0 the field is (0, -40, -20).
        float[] field = {(float) (-Math.sin(a) * north), (float) (-Math.cos(a) * Math.sin(h) * north + Math.cos(h) * up),
                (float) (-Math.cos(a) * Math.cos(h) * north - Math.sin(h) * up)};
        // 40 pairs of readings with rising timestamps, the accelerometer's on even and the
        // magnetometer's on odd ones.
        for (int i = 0; i < 40; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(gravity).setTimestamp(2 * i).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(field).setTimestamp(2 * i + 1).build());
        }
    }
}
