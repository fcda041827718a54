/*
 * Models an object's closest approach, passing type code 2 to Event with the distance in km or AU
 * stored as the event value. The constructor runs a visibility search at once, so the event is
 * marked not visible when no observable date lies within its earliest and latest date positions.
 * getNiceValue formats the distance, and getTextViewDescriptionTable embeds it in the HTML
 * description. getTextViewDescriptionDialog builds that table view and then extends it with the
 * apparent diameter.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.SearchBestVisibility;

public class PerigeeEvent extends Event {

    public PerigeeEvent(Context context , DatePosition datePosition, double distanceInKmOrAU, CelestialObject object1, CelestialObject object2) {
        super(context, 2, datePosition, distanceInKmOrAU, object1, object2);
        // The search reads the earliest and latest dates the super constructor has just set, so it
        // must run after it. Only a null result clears isVisible; otherwise isVisible keeps the
        // value Event gave it.
        DatePosition datePerigeeVisible = new SearchBestVisibility(context, this.datePosition, datePositionEarliest, datePositionLatest, celestialObject1).getClosestObservableDate(10);
        if (datePerigeeVisible == null) {
            isVisible = false;
        }
    }

    @Override
    public String getDescriptionTitle() {
        String objectName = celestialObject1.getName(context);
        return context.getString(R.string.PerigeeTitle, objectName);
    }

    @Override
    public String getDescription() {
        return context.getString(R.string.Perigee);
    }

    @Override
    public TextView getTextViewDescriptionTable() {
        MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
        String objectName = celestialObject1.getName(context);
        String date = dateFormats.getDateLong(datePosition.getDateTime());
        String time = dateFormats.getTimeShort(datePosition.getDateTime());
        String value = getNiceValue();
        NiceTextView textView = new NiceTextView(context, null);
        textView.setTextHtml(context.getString(R.string.PerigeeDescriptionTable, objectName, date, time, value));
        textView.setTextAppearance(context, R.style.TextViewNormal);
        return textView;
    }

    @Override
    public TextView getTextViewDescriptionDialog() {
        // Branches on getID. For ID 1 the altitude comes from converting this date's topocentric
        // RA/Dec to horizontal coordinates; every other object passes its distance in AU instead.
        double geocentricDiameterArcsec = 0;
        if (celestialObject1.getID() == 1) {
            // the diameter depends on the topocentric altitude
            Coordinates3D horiz = new Coordinates3D();
            Ephemeris.getAzAltFromRADec(datePosition, celestialObject1.getTopocentricEquatorialCoordinates(), horiz);
            geocentricDiameterArcsec = celestialObject1.getGeocentricDiameterArcsec(horiz.getAltitude());
        }
        else
            geocentricDiameterArcsec = celestialObject1.getGeocentricDiameterArcsec(celestialObject1.getDistanceAU());
        // Converts arcseconds to degrees: for example, 1800 arcsec gives 0.5 degrees, formatted
        // with one decimal. A zero diameter adds no sentence to the table text.
        double diameterDegrees = geocentricDiameterArcsec / 3600.0;
        String diameter = NiceLayout.getNiceAngle(context, diameterDegrees, 1);
        TextView textView = getTextViewDescriptionTable();
        if (diameterDegrees > 0)
            textView.append(" " + context.getString(R.string.PerigeeDescriptionDialog, diameter));
        return textView;
    }

    @Override
    public String getNiceValue() {
        // getDistance formats the value field, which holds the distance given to the constructor,
        // and the result is placed after the inherited prefix.
        return super.getNiceValue() +
                celestialObject1.getDistance(context, value);
    }

    @Override
    public PerigeeEvent copy() {
        return new PerigeeEvent(this);
    }

    /**
     * The copy keeps only what Event copies; the visibility search is not run again.
     */
    protected PerigeeEvent(PerigeeEvent event) {
        super(event);
    }

}
