/*
 * Models an object passing close to another on the sky, with type code 18 and the separation in
 * degrees as the event value. The title names the first object and getDescription names the
 * second. The constructor runs a visibility search for the first object and clears isVisible when
 * no observable date exists. getNiceValue appends the current topocentric separation of the two
 * objects to Event's prefix, and the description table embeds that string.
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
import com.belvidor.astroid.astronomy.SearchBestVisibility;

public class SolarConjunctionEvent extends Event {

    public SolarConjunctionEvent(Context context, DatePosition datePosition, double separationDegrees, CelestialObject object1, CelestialObject object2) {
        super(context, 18, datePosition, separationDegrees, object1, object2);
        // The search covers the earliest-to-latest window Event has already set and follows only
        // the first object. A non-null date leaves isVisible unchanged.
        DatePosition datePerihelVisible = new SearchBestVisibility(context, this.datePosition, datePositionEarliest, datePositionLatest, celestialObject1).getClosestObservableDate(10);
        if (datePerihelVisible == null) {
            isVisible = false;
        }
    }

    @Override
    public String getDescriptionTitle() {
        String objectName = celestialObject1.getName(context);
        return context.getString(R.string.SolarConjunctionTitle, objectName);
    }

    @Override
    public String getDescription() {
        String objectName = celestialObject2.getName(context);
        return context.getString(R.string.Conjunction, objectName);
    }

    @Override
    public TextView getTextViewDescriptionTable() {
        MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
        String objectName = celestialObject1.getName(context);
        String date = dateFormats.getDateLong(datePosition.getDateTime());
        String time = dateFormats.getTimeShort(datePosition.getDateTime());
        String value = getNiceValue();
        NiceTextView textView = new NiceTextView(context, null);
        textView.setTextHtml(context.getString(R.string.SolarConjunctionDescription, objectName, date, time, value));
        textView.setTextAppearance(context, R.style.TextViewNormal);
        return textView;
    }

    @Override
    public String getNiceValue() {
        // The separation is recomputed from both objects' coordinates at the event date, not read
        // from the stored value. It is formatted with 1 as the last argument.
        return super.getNiceValue() +
                NiceLayout.getNiceAngularDistance(context,
                        celestialObject2.getTopocentricEquatorialCoordinates(getDatePosition()),
                        celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition()),
                        1);    }

    @Override
    public SolarConjunctionEvent copy() {
        return new SolarConjunctionEvent(this);
    }

    /**
     * The copy carries only Event's fields, and no search is repeated.
     */
    protected SolarConjunctionEvent(SolarConjunctionEvent event) {
        super(event);
    }

}
