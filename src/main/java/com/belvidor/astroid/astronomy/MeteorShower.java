/*
 * Holds one meteor shower: its name, radiant RA and Dec, ZHR, velocity, and the start, peak and
 * end dates set in the year of a given DatePosition. isActive tests a date against the
 * start-to-end window by day of year. getCelestialObject wraps this entry in a MeteorShowerObject
 * for display.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

public class MeteorShower extends BasisCelestialObject {

    private String name;
    private float zhr, velocity;
    private DatePosition fromDate, toDate, maxDate;
    /**
     * Returned by getType for every shower.
     */
    public static final short METEOR_SHOWER = 100;


    protected MeteorShower(MeteorShower meteorShower) {
        super(meteorShower);
        velocity = meteorShower.velocity;
        zhr = meteorShower.zhr;
        name = meteorShower.name;
        // If a source date is null, copy() throws and the empty catch leaves that field null in
        // the copy.
        try {fromDate = meteorShower.fromDate.copy();}
        catch (Exception e) {}
        try {toDate = meteorShower.toDate.copy();}
        catch (Exception e) {}
        try {maxDate = meteorShower.maxDate.copy();}
        catch (Exception e) {}
    }

    public MeteorShower copy() {
        return new MeteorShower(this);
    }


    public MeteorShower(DatePosition _pos, int _id, String _name, int _monthFrom, int _dayFrom, int _monthTo, int _dayTo,
                        int _monthMax, int _dayMax, float _ra, float _dec, float _velocity, float _zhr) {
        // Each _id gives its own object id.
        super("ID60MeteorShower" + _id);

        name = _name;
        ra = _ra;
        dec = _dec;
        fromDate = _pos.copy();
        fromDate.setDate(_pos.get(DateTimeFieldType.year()), _monthFrom, _dayFrom);
        toDate = _pos.copy();
        toDate.setDate(_pos.get(DateTimeFieldType.year()), _monthTo, _dayTo);
        maxDate = _pos.copy();
        maxDate.setDate(_pos.get(DateTimeFieldType.year()), _monthMax, _dayMax);

        // Only months are compared: for a shower from December 28 to January 12, the end month
        // minus the start month (1 minus 12) is negative, so the start moves back to December of
        // the previous year.
        if (toDate.get(DateTimeFieldType.monthOfYear()) - fromDate.get(DateTimeFieldType.monthOfYear()) < 0) {
            fromDate.add(DurationFieldType.years(), -1);
        }

        velocity = _velocity;
        zhr = _zhr;

    }


    public CelestialObject getCelestialObject() {
        MeteorShowerObject meteorShower = new MeteorShowerObject(this);


        return meteorShower;
    }

    public float getVelocity() {
        return velocity;
    }
    public float getZhr() {
        return zhr;
    }
    public String getName() {
        return name;
    }
    public DatePosition getFromDate() {
        return fromDate;
    }
    public DatePosition getToDate() {
        return toDate;
    }
    public DatePosition getMaxDate() {
        return maxDate;
    }

    public String getTypeName(Context context) {
        return context.getString(R.string.MeteorShower);
    }

    public boolean isActive(DatePosition _pos) {

        // Both window dates are overwritten with the year of _pos, so this call changes the stored
        // dates that the getters return.
        fromDate.set(DateTimeFieldType.year(), _pos.get(DateTimeFieldType.year()));
        toDate.set(DateTimeFieldType.year(), _pos.get(DateTimeFieldType.year()));

        int reDate_ii = _pos.get(DateTimeFieldType.dayOfYear());
        int breDate_ii = fromDate.get(DateTimeFieldType.dayOfYear());
        int dateTo_ii = toDate.get(DateTimeFieldType.dayOfYear());

        // Showers spanning the turn of the year
        if (breDate_ii > 300 && dateTo_ii < 100) {
            // When the window crosses the new year, the start day and any current day after 300
            // are moved back 365 days, so the window runs from a negative start day through the
            // end day.
            breDate_ii -= 365;
            if (reDate_ii > 300) reDate_ii -= 365;
        }

        // Example: for a window from day 362 to day 12, on day 5 the start becomes -3 and -3 <= 5
        // <= 12; on day 364 the current day becomes -1, which is also inside. Both bounds are
        // inclusive.
        if (breDate_ii <= reDate_ii && reDate_ii <= dateTo_ii) return true;
        else return false;
    }

    @Override
    public int getIconResourceId(Context context) {
        return R.drawable.sign_meteor_shower_soft;
    }

    @Override
    public int getSmallIconResourceId() {
        return R.drawable.sign_meteor_shower_soft;
    }

    @Override
    public int getType() {
        return METEOR_SHOWER;
    }
}
