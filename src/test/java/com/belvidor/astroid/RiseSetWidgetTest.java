/*
 * Fixes the Joda clock at noon in Berlin, switches to 24-hour times and stores Berlin as the
 * place, then creates a RiseSetWidget through Robolectric's AppWidgetManager shadow and reads its
 * times as minutes of the day. ShadowProviderAppWidgetManager is installed so the views the widget
 * sends to its provider reach the created widget id. A second test reads the package's receivers:
 * each widget class must receive the widget update broadcast and name its provider XML in its
 * meta-data.
 */
package com.belvidor.astroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProviderAppWidgetManager.class)
public class RiseSetWidgetTest {

    /**
     * The application context used for preferences, the stored place and the widget manager.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /** Berlin, 15 April 2024, 12:00 CEST. */
    @Before
    public void setUp() {
        // A fixed clock makes every computed time the same on each run; tearDown returns Joda to
        // the system clock so later tests see real time.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 4, 15, 12, 0, DateTimeZone.forID("Europe/Berlin")).getMillis());
        // 24-hour times give texts such as "20:05" with no am or pm, which assertMinutes can split
        // on the colon.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(CurrentDate.PREFERENCE_24HOUR, true).commit();
        // The float values are longitude 13.405 and latitude 52.52, in that order.
        CurrentPosition.getInstance(context).setGeoLocation(context, new GeoLocation(7, "Berlin", "Europe/Berlin", 13.405f, 52.52f));
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Reference (astronomy-engine, local time): Sun rises 6:07 and sets 20:05, the Moon rises
     * 10:17 and sets 3:39.
     */
    @Test
    public void createdWidgetShowsSunAndMoonTimesOfTheStoredLocationAndTapOpensSplashScreen() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Creating the widget runs its provider's update, so the returned view already holds the
        // times.
        int id = widgets.createWidget(RiseSetWidget.class, R.layout.rise_set_widget);
        View view = widgets.getViewFor(id);

        assertMinutes(6 * 60 + 7, view, R.id.TextViewRise);
        assertMinutes(20 * 60 + 5, view, R.id.TextViewSet);
        assertMinutes(10 * 60 + 17, view, R.id.TextViewMoonRise);
        // The Moon sets before it rises on this day, so 3:39 is that morning's set.
        assertMinutes(3 * 60 + 39, view, R.id.TextViewMoonSet);

        // A tap on the widget's root layout fires its click intent, which must start SplashScreen.
        view.findViewById(R.id.RelativeLayout01).performClick();
        Intent started = shadowOf(ApplicationProvider.<Application>getApplicationContext()).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), started.getComponent().getClassName());
    }

    /** The launcher offers only widgets the manifest declares, each with its provider info. */
    @Test
    public void everyWidgetIsRegisteredForUpdatesWithItsProviderInfo() throws Exception {
        Object[][] widgets = {
                { RiseSetWidget.class, R.xml.rise_set_widget_provider },
                { TwilightWidget.class, R.xml.twilight_widget_provider },
                { CelestialCalendarWidget.class, R.xml.celestial_calendar_widget_provider },
                { CelestialObjectRiseSetWidget.class, R.xml.celestial_object_rise_set_widget_provider } };
        List<ComponentName> updated = new ArrayList<>();
        // Limited to the app's own package, so only its receivers for the update action are
        // collected.
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName()), 0))
            updated.add(receiver.activityInfo.getComponentName());
        for (Object[] widget : widgets) {
            ComponentName provider = new ComponentName(context, (Class<?>) widget[0]);
            assertTrue(provider.toString(), updated.contains(provider));
            // The provider info is the resource id stored under the widget provider meta-data key
            // of each receiver.
            assertEquals(widget[1], context.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA)
                    .metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        }
    }

    static void assertMinutes(int expected, View root, int textViewId) {
        String[] hm = ((TextView) root.findViewById(textViewId)).getText().toString().split(":");
        // Minutes since midnight with a 2-minute margin, e.g. "20:05" gives 20 * 60 + 5 = 1205 and
        // 1203 to 1207 pass.
        assertEquals(expected, Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]), 2);
    }
}
