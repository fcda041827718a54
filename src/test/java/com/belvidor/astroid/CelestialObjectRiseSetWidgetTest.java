/*
 * Robolectric test that the rise/set widget lists the Sun, the Moon and five planets with their
 * rise, transit and set times for a fixed clock and place. The rows come from a
 * RemoteViewsService, so the test finds that service through the widget's list adapter and builds
 * it itself. It then drives the service's factory through onCreate and onDataSetChanged and
 * inflates each row's RemoteViews into views. Times are compared in minutes with a two-minute
 * tolerance.
 */
package com.belvidor.astroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViewsService;

import androidx.test.core.app.ApplicationProvider;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The widget renders the Moon off-screen with OpenGL; the JVM has no EGL, so ShadowPixelBuffer
 * (registered for every test in robolectric.properties) stands in for the driver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProviderAppWidgetManager.class)
public class CelestialObjectRiseSetWidgetTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /** Berlin, 15 April 2024, 12:00 CEST. */
    @Before
    public void setUp() {
        // Joda-Time's clock is frozen so the computed times can match the table below.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 4, 15, 12, 0, DateTimeZone.forID("Europe/Berlin")).getMillis());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(CurrentDate.PREFERENCE_24HOUR, true).commit();
        CurrentPosition.getInstance(context).setGeoLocation(context, new GeoLocation(7, "Berlin", "Europe/Berlin", 13.405f, 52.52f));
    }

    @After
    public void tearDown() {
        // Restores the system clock so later tests are not frozen.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** Reference: astronomy-engine, local time, rise / transit / set. */
    @Test
    public void createdWidgetListsObjectsWithTheirRiseTransitAndSetTimes() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // A list adapter is applied only inside an AppWidgetHostView, which a new view gets.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(CelestialObjectRiseSetWidget.class, R.layout.celestial_object_rise_set_widget);
        ListView list = widgets.getViewFor(id).findViewById(R.id.listView);
        // Robolectric has no service behind the list: the rows are taken from the service the
        // adapter's intent names, as the launcher would bind it.
        Intent adapterIntent = ReflectionHelpers.getField(ReflectionHelpers.getField(list, "mRemoteAdapter"), "mIntent");
        ComponentName service = adapterIntent.getComponent();
        // The adapter must name WidgetService, and the manifest must guard that service with
        // BIND_REMOTEVIEWS, the permission Android requires for binding a RemoteViewsService.
        assertEquals(WidgetService.class.getName(), service.getClassName());
        assertEquals(Manifest.permission.BIND_REMOTEVIEWS, context.getPackageManager().getServiceInfo(service, 0).permission);

        // Builds and creates the service with the adapter's own intent, then asks it for the
        // factory as a bound host would.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class, adapterIntent).create().get()
                .onGetViewFactory(adapterIntent);
        // onCreate then onDataSetChanged, the order a host uses, so the rows are loaded before
        // getCount is called.
        factory.onCreate();
        factory.onDataSetChanged();

        // The Moon's set at 3:39 comes before its rise because it falls on the next morning; rows
        // are expected in exactly this order.
        String[][] expected = {
                { "Sun", "6:07", "13:06", "20:05" },
                { "Moon", "10:17", "19:22", "3:39" },
                { "Mercury", "5:50", "12:41", "19:30" },
                { "Venus", "5:56", "12:19", "18:42" },
                { "Mars", "5:16", "10:48", "16:22" },
                { "Jupiter", "7:05", "14:43", "22:21" },
                { "Saturn", "5:14", "10:38", "16:02" } };
        assertEquals(expected.length, factory.getCount());
        for (int i = 0; i < expected.length; i++) {
            // Each row's RemoteViews is inflated against a throwaway FrameLayout to get real
            // views.
            View row = factory.getViewAt(i).apply(context, new FrameLayout(context));
            assertEquals(expected[i][0], TwilightWidgetTest.text(row, R.id.textViewWidgetRowName));
            // The rise and set texts start with an up or down arrow and a space, which are
            // stripped before parsing.
            assertMinutes(expected[i][1], TwilightWidgetTest.text(row, R.id.textViewWidgetRowRise).replace("\u2191 ", ""));
            assertMinutes(expected[i][2], TwilightWidgetTest.text(row, R.id.textViewWidgetRowTransit));
            assertMinutes(expected[i][3], TwilightWidgetTest.text(row, R.id.textViewWidgetRowSet).replace("\u2193 ", ""));
        }
    }

    private static void assertMinutes(String expected, String actual) {
        String[] e = expected.split(":");
        String[] a = actual.split(":");
        // Converts h:mm to minutes and compares with a delta of 2: "6:07" is 367, so 365 to 369
        // pass and 6:10 (370) fails. The message names the expected time.
        assertEquals(expected, Integer.parseInt(e[0]) * 60 + Integer.parseInt(e[1]), Integer.parseInt(a[0]) * 60 + Integer.parseInt(a[1]), 2);
    }
}
