/*
 * A panel showing an object's rise, transit and set times plus its current azimuth and altitude.
 * update converts the object's topocentric equatorial coordinates to horizontal ones and fills the
 * three time fields. It then places the az/alt reading in one of four slots, chosen by where the
 * current clock time falls relative to the three events. When a slot matches, it is shown and the
 * other three are hidden.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.PhysicalDataTableField;
import com.belvidor.astroid.astronomy.RiseSetEvent;

import org.joda.time.DateTimeFieldType;

public class CelestialObjectRiseSetView extends LinearLayout {

    private DatePosition datePosition;

    private LargeValueTitleField lvtfRise;
    private LargeValueTitleField lvtfTransit;
    private LargeValueTitleField lvtfSet;
    private LargeDoubleValueTitleField ldvtfAzAlt1;
    private LargeDoubleValueTitleField ldvtfAzAlt2;
    private LargeDoubleValueTitleField ldvtfAzAlt3;
    private LargeDoubleValueTitleField ldvtfAzAlt4;

    private Context context;

    public CelestialObjectRiseSetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.sun_rise_set_view, this, true);

        lvtfRise = (LargeValueTitleField) findViewById(R.id.largeValueTitleFieldRise);
        lvtfTransit = (LargeValueTitleField) findViewById(R.id.largeValueTitleFieldTransit);
        lvtfSet = (LargeValueTitleField) findViewById(R.id.largeValueTitleFieldSet);
        ldvtfAzAlt1 = (LargeDoubleValueTitleField) findViewById(R.id.largeValueTitleFieldAzAlt1);
        ldvtfAzAlt2 = (LargeDoubleValueTitleField) findViewById(R.id.largeValueTitleFieldAzAlt2);
        ldvtfAzAlt3 = (LargeDoubleValueTitleField) findViewById(R.id.largeValueTitleFieldAzAlt3);
        ldvtfAzAlt4 = (LargeDoubleValueTitleField) findViewById(R.id.largeValueTitleFieldAzAlt4);

        // The titles are set once here; update fills in only the values.
        lvtfRise.setTitle(PhysicalDataTableField.Rise);
        lvtfTransit.setTitle(PhysicalDataTableField.Transit);
        lvtfSet.setTitle(PhysicalDataTableField.Set);
    }

    public void update(CelestialObject celestialObject, DatePosition dp) {
        datePosition = dp.copy();
        Coordinates3D c = celestialObject.getTopocentricEquatorialCoordinates(dp);

        Coordinates3D azAlt = new Coordinates3D();

        // getAzAltFromRADec writes its result into azAlt, which is why an empty Coordinates3D is
        // created first.
        Ephemeris.getAzAltFromRADec(dp, c, azAlt);

        RiseSetEvent risetime = celestialObject.getRise(dp);
        RiseSetEvent transittime = celestialObject.getTransit(dp);
        RiseSetEvent settime = celestialObject.getSet(dp);

        lvtfRise.setRiseTransitSet(PhysicalDataTableField.Rise, risetime, dp.is24Hour());
        lvtfTransit.setRiseTransitSet(PhysicalDataTableField.Transit, transittime, dp.is24Hour());
        lvtfSet.setRiseTransitSet(PhysicalDataTableField.Set, settime, dp.is24Hour());

        // Converts the clock time to fractional hours. For example, 18:30:36 gives 18 + 30/60 +
        // 36/3600 = 18.51.
        float now_time = dp.get(DateTimeFieldType.hourOfDay()) + dp.get(DateTimeFieldType.minuteOfHour()) / 60f + dp.get(DateTimeFieldType.secondOfMinute()) / 3600f;

        // The hour value is compared with each event's getTime, so both are treated as hours of
        // the same day. Before rise picks slot 1, rise to transit slot 2, transit to set slot 3,
        // and after set up to 24 slot 4. For example, with rise 6.2, transit 12.1 and set 18.0, a
        // time of 18.51 picks slot 4. Exactly midnight (0), or events out of that order, match no
        // branch, so visibility stays as the previous call left it.
        if (now_time > 0 && now_time <= risetime.getTime()) {
            ldvtfAzAlt1.setAltAz(azAlt);
            ldvtfAzAlt1.setVisibility(View.VISIBLE);
            ldvtfAzAlt2.setVisibility(View.GONE);
            ldvtfAzAlt3.setVisibility(View.GONE);
            ldvtfAzAlt4.setVisibility(View.GONE);
        } else if (now_time > risetime.getTime() && now_time <= transittime.getTime()) {
            ldvtfAzAlt2.setAltAz(azAlt);
            ldvtfAzAlt2.setVisibility(View.VISIBLE);
            ldvtfAzAlt1.setVisibility(View.GONE);
            ldvtfAzAlt3.setVisibility(View.GONE);
            ldvtfAzAlt4.setVisibility(View.GONE);
        } else if (now_time > transittime.getTime() && now_time <= settime.getTime()) {
            ldvtfAzAlt3.setAltAz(azAlt);
            ldvtfAzAlt3.setVisibility(View.VISIBLE);
            ldvtfAzAlt1.setVisibility(View.GONE);
            ldvtfAzAlt2.setVisibility(View.GONE);
            ldvtfAzAlt4.setVisibility(View.GONE);
        } else if (now_time > settime.getTime() && now_time <= 24) {
            ldvtfAzAlt4.setAltAz(azAlt);
            ldvtfAzAlt4.setVisibility(View.VISIBLE);
            ldvtfAzAlt1.setVisibility(View.GONE);
            ldvtfAzAlt2.setVisibility(View.GONE);
            ldvtfAzAlt3.setVisibility(View.GONE);
        }
    }
}
