/*
 * Models an object's closest approach to the Sun, passing type code 0 to Event with the solar
 * distance in AU as the event value. The constructor looks for an observable date within the
 * earliest and latest dates Event set, and clears isVisible when there is none. The description
 * table embeds getNiceValue, which appends the object's formatted solar distance to Event's
 * prefix.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SearchBestVisibility;

public class PerihelionEvent extends Event {

    public PerihelionEvent(Context context , DatePosition datePosition, double distanceAU, CelestialObject object1, CelestialObject object2) {
        super(context, 0, datePosition, distanceAU, object1, object2);
        // Runs after super so that datePositionEarliest and datePositionLatest are already filled.
        // Any non-null date leaves isVisible as Event set it.
        DatePosition datePerihelVisible = new SearchBestVisibility(context, this.datePosition, datePositionEarliest, datePositionLatest, celestialObject1).getClosestObservableDate(10);
        if (datePerihelVisible == null) {
            isVisible = false;
        }
    }

    @Override
    public String getDescriptionTitle() {
        String objectName = celestialObject1.getName(context);
        return context.getString(R.string.PerihelTitle, objectName);
    }

    @Override
    public String getDescription() {
        return context.getString(R.string.Perihelion);
    }

    @Override
    public TextView getTextViewDescriptionTable() {
        MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
        String objectName = celestialObject1.getName(context);
        String date = dateFormats.getDateLong(datePosition.getDateTime());
        String time = dateFormats.getTimeShort(datePosition.getDateTime());
        String value = getNiceValue();
        NiceTextView textView = new NiceTextView(context, null);
        textView.setTextHtml(context.getString(R.string.PerihelDescription, objectName, date, time, value));
        textView.setTextAppearance(context, R.style.TextViewNormal);
        return textView;
    }

    @Override
    public String getNiceValue() {
        // value is the distanceAU passed to the constructor; getSolarDistance turns it into
        // display text.
        return super.getNiceValue() +
                celestialObject1.getSolarDistance(context , value);
    }

    @Override
    public PerihelionEvent copy() {
        return new PerihelionEvent(this);
    }

    /**
     * The copy keeps Event's fields without repeating the visibility search.
     */
    protected PerihelionEvent(PerihelionEvent event) {
        super(event);
    }

}
