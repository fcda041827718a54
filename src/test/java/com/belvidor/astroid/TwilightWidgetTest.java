/*
 * Uses the same fixed Berlin noon, 24-hour times and stored place as RiseSetWidgetTest, and first
 * writes the databases that the widget's events read. The first test creates a TwilightWidget and
 * checks its four times, two pixels of its diagram, its layout at the least widget size and one
 * page turn on a tap. The second turns through all pages with fresh receivers and expects the
 * first page back. NATIVE graphics mode gives a real bitmap, so getPixel returns the colours
 * actually drawn.
 */
package com.belvidor.astroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.database.DataBaseMinorPlanetHelper;
import com.belvidor.astroid.database.DataBaseStarsHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProviderAppWidgetManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwilightWidgetTest {

    /**
     * The application context used for databases, preferences and the widget manager.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /** Berlin, 15 April 2024, 12:00 CEST. */
    @Before
    public void setUp() throws Exception {
        // Written before the widget exists, so its first update already finds the event data.
        writeDatabases(context);
        // The fixed clock fixes the times, the diagram day and the first event; tearDown returns
        // Joda to the system clock.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 4, 15, 12, 0, DateTimeZone.forID("Europe/Berlin")).getMillis());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(CurrentDate.PREFERENCE_24HOUR, true).commit();
        CurrentPosition.getInstance(context).setGeoLocation(context, new GeoLocation(7, "Berlin", "Europe/Berlin", 13.405f, 52.52f));
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Reference (astronomy-engine, local time): Sun rises 6:07 and sets 20:05, the Moon rises
     * 10:17 and sets 3:39. The first event is the first quarter Moon of 15 April 19:13 UT. A tap
     * on the event text sends "nextEvent" and shows the next page.
     */
    @Test
    public void createdWidgetShowsDiagramTimesAndEventsAndTapOnEventPagesOn() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Creating the widget runs its first update, which fills the times, the diagram and the
        // first event page.
        int id = widgets.createWidget(TwilightWidget.class, R.layout.twilight_widget);
        View view = widgets.getViewFor(id);

        RiseSetWidgetTest.assertMinutes(6 * 60 + 7, view, R.id.textViewSunRise);
        RiseSetWidgetTest.assertMinutes(20 * 60 + 5, view, R.id.textViewSunSet);
        RiseSetWidgetTest.assertMinutes(10 * 60 + 17, view, R.id.textViewMoonRise);
        RiseSetWidgetTest.assertMinutes(3 * 60 + 39, view, R.id.textViewMoonSet);
        // Twilight diagram, a year wide and a day high: on 15 April (x 92 of 320) it is day at
        // 13:20 (y 100 of 180) and night at 0:40 (y 5).
        Bitmap diagram = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // The y scale is 180 pixels for 24 hours, so 13:20 maps to 13.33 / 24 * 180 = 100 and 0:40
        // to 0.67 / 24 * 180 = 5; the first pixel must have the day colour, the second the night
        // colour.
        assertEquals(Color.argb(255, 150, 150, 255), diagram.getPixel(92, 100));
        assertEquals(Color.argb(255, 0, 0, 50), diagram.getPixel(92, 5));
        // at the widget's least size (250 x 180 dp) the diagram spans it between the times and the events
        float dp = context.getResources().getDisplayMetrics().density;
        // The least size is converted from dp to pixels with the display density, rounded, and
        // measured exactly.
        view.measure(View.MeasureSpec.makeMeasureSpec(Math.round(250 * dp), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.round(180 * dp), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        View diagramView = view.findViewById(R.id.imageView);
        // The diagram's width must equal the content width, the root's width less its left and
        // right padding.
        assertEquals(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(), diagramView.getWidth());
        // More than 48 dp high, so the diagram is not squeezed down to nothing between the times
        // and the events.
        assertTrue(diagramView.getHeight() > 48 * dp);

        // The page text has the form "n/total", e.g. "1/5".
        String[] page = text(view, R.id.textViewPage).split("/");
        String description = text(view, R.id.textViewEventDescription);
        assertEquals("1", page[0]);
        assertTrue(description, description.startsWith("First quarter on Mon, Apr 15, 2024 at "));

        // The tap sends the event text's broadcast; idling the main looper delivers it and lets
        // the widget update.
        view.findViewById(R.id.textViewEventDescription).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Read again, because the update gives the widget new views.
        view = widgets.getViewFor(id);
        String[] nextPage = text(view, R.id.textViewPage).split("/");
        assertEquals(page[1], nextPage[1]);
        // Pages wrap, n % total + 1: with 5 pages, page 1 goes to 2 and page 5 back to 1.
        assertEquals(Integer.parseInt(page[0]) % Integer.parseInt(page[1]) + 1, Integer.parseInt(nextPage[0]));
        assertNotEquals(description, text(view, R.id.textViewEventDescription));
    }

    /**
     * As many taps on the event as the page count says lead back to the page shown first. Android
     * makes a new receiver for each broadcast (Robolectric keeps one), so each tap's "nextEvent"
     * goes to a new TwilightWidget here.
     */
    @Test
    public void tappingThroughAllPagesComesBackToTheFirstPage() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(TwilightWidget.class, R.layout.twilight_widget);
        // Page and description shown first, compared again after a full round of taps.
        String page = text(widgets.getViewFor(id), R.id.textViewPage);
        String description = text(widgets.getViewFor(id), R.id.textViewEventDescription);
        // The page count is read once from the first page and sets the number of taps.
        for (int i = 0; i < Integer.parseInt(page.split("/")[1]); i++) {
            // onReceive is called directly on a new receiver each time, without the click intent.
            new TwilightWidget().onReceive(context, new Intent(context, TwilightWidget.class).setAction("nextEvent"));
        }
        // After exactly total taps the page text must be the one shown first.
        assertEquals(page, text(widgets.getViewFor(id), R.id.textViewPage));
        assertEquals(description, text(widgets.getViewFor(id), R.id.textViewEventDescription));
    }

    /** The databases SplashScreen writes on the first start; the events read them. */
    static void writeDatabases(Context context) throws Exception {
        // Both databases are written before any widget reads its events.
        DataBaseStarsHelper.createDataBase(context, false);
        DataBaseMinorPlanetHelper.createDataBase(context, false);
    }

    static String text(View root, int textViewId) {
        // Text of the TextView with that id under root, as a String.
        return ((TextView) root.findViewById(textViewId)).getText().toString();
    }
}
