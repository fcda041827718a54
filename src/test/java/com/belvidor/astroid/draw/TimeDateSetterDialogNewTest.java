/*
 * Drives the time dialog of the 3-D planet view through its wheels and buttons, and checks the
 * date that Set or Cancel leaves in the screen's model. Each test starts from openDialog, which
 * switches to the 12-hour clock, stores a location, builds the activity, reads its private model
 * field and opens the dialog from the menu; forgetLocation clears the location singleton and the
 * fixed Joda clock afterwards. Wheel items count from zero: the year item is the year minus 1900,
 * month and day items are one less than their numbers, and hour item 0 is 1 o'clock.
 */
package com.belvidor.astroid.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.belvidor.astroid.CurrentDate;
import com.belvidor.astroid.CurrentPosition;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.opengl.PlanetOpenGLViewActivity;
import com.belvidor.numberwheel.WheelTouch;
import com.belvidor.numberwheel.WheelView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The time dialog as the 3-D planet view's "Set time/date" menu opens it: the wheels are moved as
 * a user moves them and Set hands the date to the screen's model.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeDateSetterDialogNewTest {

    private PlanetOpenGLViewActivity activity;
    private DatePositionModel model;
    private AlertDialog dialog;

    @Before
    public void openDialog() {
        // 12-hour clock, so the AM/PM wheel takes part
        Context context = ApplicationProvider.getApplicationContext();
        // commit() writes the preference synchronously, so the setting is stored before the
        // activity is built below.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(CurrentDate.PREFERENCE_24HOUR, false).commit();
        // a location chosen before (the app asks for one on its first start)
        CurrentPosition.getInstance(context).setGeoLocation(context, new GeoLocation(1, "Berlin", "Europe/Berlin", 13.4f, 52.5f));
        activity = Robolectric.buildActivity(PlanetOpenGLViewActivity.class).setup().get();
        model = ReflectionHelpers.getField(activity, "model");
        shadowOf(activity).clickMenuItem(R.id.setTimeDate);
        // Idling the main looper runs the work the menu click queued before the latest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @After
    public void forgetLocation() {
        // the app keeps the location in a singleton, which outlives the test
        ReflectionHelpers.setStaticField(CurrentPosition.class, "currentPosition", null);
        // The third test fixes the Joda clock; resetting it here also holds when an assertion
        // fails midway.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private WheelView wheel(int id) {
        return (WheelView) dialog.findViewById(id);
    }

    @Test
    public void wheelsAndSetChangeTheDateOfTheScreen() {
        WheelView year = wheel(R.id.wheelYear);
        WheelView month = wheel(R.id.wheelMonth);
        WheelView day = wheel(R.id.wheelDay);
        WheelView hour = wheel(R.id.wheelHour);
        WheelView minute = wheel(R.id.wheelMinute);
        WheelView ampm = wheel(R.id.wheelAMPM);

        // 2031-03-17 21:45 in the screen's zone
        WheelTouch.drag(year, 2031 - 1900 - year.getCurrentItem());
        // The year drag above moves by the difference from the current item, so it lands on item
        // 131 (2031) whatever year the dialog opened with; item 2 here is March.
        WheelTouch.drag(month, 2 - month.getCurrentItem());
        day.setCurrentItem(15);
        // Item 15, then a tap one item on, gives item 16, the 17th; the last move is a touch, as a
        // user makes it.
        WheelTouch.tap(day, 1);
        hour.setCurrentItem(7);
        // Item 7 and one more is item 8, 9 o'clock, which with PM below becomes 21 h.
        WheelTouch.tap(hour, 1);
        minute.setCurrentItem(45);
        // Item 0 and one more is item 1, PM.
        ampm.setCurrentItem(0);
        WheelTouch.tap(ampm, 1);

        dialog.findViewById(R.id.buttonSet).performClick();

        DatePosition date = model.getDatePosition();
        assertEquals(2031, date.get(DateTimeFieldType.year()));
        assertEquals(3, date.get(DateTimeFieldType.monthOfYear()));
        assertEquals(17, date.get(DateTimeFieldType.dayOfMonth()));
        assertEquals(21, date.get(DateTimeFieldType.hourOfDay()));
        assertEquals(45, date.get(DateTimeFieldType.minuteOfHour()));
        // Set also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dayWheelFollowsTheMonthLengthAndNoonIsTwelvePm() {
        WheelView year = wheel(R.id.wheelYear);
        WheelView month = wheel(R.id.wheelMonth);
        WheelView day = wheel(R.id.wheelDay);
        WheelView hour = wheel(R.id.wheelHour);
        WheelView ampm = wheel(R.id.wheelAMPM);

        // Item 124 is 2024, a leap year, and day item 30 with month item 0 is 31 January.
        year.setCurrentItem(2024 - 1900);
        month.setCurrentItem(0);
        day.setCurrentItem(30);
        // 31 January, then February of a leap year: the day drops to the 29th
        WheelTouch.drag(month, 1);
        // Item 28 is the 29th, the last day of February 2024.
        assertEquals(28, day.getCurrentItem());
        // 12 PM is noon, 12 AM midnight
        hour.setCurrentItem(11);
        // Hour item 11 is 12 o'clock and AM/PM item 1 is PM, so the model must get 12 h and not 0
        // h.
        ampm.setCurrentItem(1);

        dialog.findViewById(R.id.buttonSet).performClick();

        DatePosition date = model.getDatePosition();
        assertEquals(2, date.get(DateTimeFieldType.monthOfYear()));
        assertEquals(29, date.get(DateTimeFieldType.dayOfMonth()));
        assertEquals(12, date.get(DateTimeFieldType.hourOfDay()));
    }

    @Test
    public void dayWheelFollowsTheYearAndTheCurrentTimeButton() {
        WheelView year = wheel(R.id.wheelYear);
        WheelView month = wheel(R.id.wheelMonth);
        WheelView day = wheel(R.id.wheelDay);

        // 29 February 2024, then the year 2025: the day drops to the 28th
        year.setCurrentItem(2024 - 1900);
        month.setCurrentItem(1);
        day.setCurrentItem(28);
        // A one-item drag moves to 2025, whose February ends on the 28th, item 27.
        WheelTouch.drag(year, 1);
        assertEquals(27, day.getCurrentItem());
        dialog.findViewById(R.id.buttonSet).performClick();
        DatePosition date = model.getDatePosition();
        assertEquals(2025, date.get(DateTimeFieldType.year()));
        assertEquals(28, date.get(DateTimeFieldType.dayOfMonth()));

        // wheels on February 2023, and it is now 31 March 2024: the button shows the 31st
        shadowOf(activity).clickMenuItem(R.id.setTimeDate);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // February 2023 leaves the day wheel 28 days long, so showing 31 March needs the Current
        // time button to lengthen it.
        wheel(R.id.wheelYear).setCurrentItem(2023 - 1900);
        wheel(R.id.wheelMonth).setCurrentItem(1);
        // 10:00 in Berlin, the zone of the stored location, keeps the date on 31 March in that
        // zone.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 3, 31, 10, 0, DateTimeZone.forID("Europe/Berlin")).getMillis());
        dialog.findViewById(R.id.buttonCurrentTime).performClick();
        dialog.findViewById(R.id.buttonSet).performClick();
        date = model.getDatePosition();
        assertEquals(2024, date.get(DateTimeFieldType.year()));
        assertEquals(3, date.get(DateTimeFieldType.monthOfYear()));
        assertEquals(31, date.get(DateTimeFieldType.dayOfMonth()));
    }

    @Test
    public void cancelKeepsTheDate() {
        long before = model.getDatePosition().getTimeInMillis();
        // Three years back; Cancel must drop this change, so the model keeps the instant read
        // before it.
        WheelTouch.drag(wheel(R.id.wheelYear), -3);

        dialog.findViewById(R.id.buttonCancel).performClick();

        assertEquals(before, model.getDatePosition().getTimeInMillis());
    }
}
