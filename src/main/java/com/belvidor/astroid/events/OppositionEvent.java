/*
 * Describes the moment one celestial object stands opposite the Sun, turning the data Event holds
 * into a title, a short label, an HTML description view and a value string that ends with the
 * object's angular distance from the Sun. Both public constructors pass type code 8 to Event.
 * findNextEvent asks CelestialObjectEventsCalculator for the next event with that same code and
 * marks this instance as happening when one is found. copy goes through the protected copy
 * constructor, which only delegates to Event.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SunObject;

public class OppositionEvent extends Event {

    public OppositionEvent(Context context, DatePosition datePosition, double separationDegrees, CelestialObject object) {
        super(context, 8, datePosition, separationDegrees, object);
    }

    public OppositionEvent(Context context, CelestialObject object, DatePosition datePosition) {
        super(context, 8, object, datePosition);
    }

    @Override
    public void setImages(ImageView image1, ImageView image2) {
        // Only the first image view is filled and image2 is left as it was; the icon is picked for
        // this event's own date position.
        image1.setImageResource(celestialObject1.getIconResourceIdDatePosition(datePosition));
    }

    @Override
    public String getDescriptionTitle() {
        String objectName = celestialObject1.getName(context);
        return context.getString(R.string.OppositionTitle, objectName);
    }

    @Override
    public String getDescription() {
        return context.getString(R.string.Opposition);
    }

    @Override
    public TextView getTextViewDescriptionTable() {
        MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
        String objectName = celestialObject1.getName(context);
        String date = dateFormats.getDateLong(datePosition.getDateTime());
        String time = dateFormats.getTimeShort(datePosition.getDateTime());
        NiceTextView textView = new NiceTextView(context, null);
        textView.setTextHtml(context.getString(R.string.OppositionDescription, objectName, date, time));
        textView.setTextAppearance(context, R.style.TextViewNormal);

        celestialObject1.getTopocentricEquatorialCoordinates(datePosition);

        // The magnitude and visibility sentence is appended after a space, so it follows the HTML
        // description, and only when getVmag is above -99.
        if (celestialObject1.getVmag() > -99f)
                textView.append(" " + celestialObject1.getMagnitudeVisibilityText(context, datePosition));

        return textView;
    }

    @Override
    public String getNiceValue() {

        // The inherited value text comes first. A fresh SunObject is built on every call, and both
        // bodies' topocentric coordinates are taken at this event's date position before the angle
        // is formatted.
        String value = super.getNiceValue();

        final SunObject sun = new SunObject();
        final String angularSeparation = NiceLayout.getNiceAngularDistance(context, sun.getTopocentricEquatorialCoordinates(getDatePosition()), celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition()),
                0);
        value += angularSeparation;
        return value;
    }

    @Override
    public Event findNextEvent(DatePosition fromDate, double vmagLimit) {
        // The calculator gets code 8 and no second object. The flags below are set on this
        // instance, not on the returned event, and stay unchanged when nothing is found.
        Event event = CelestialObjectEventsCalculator.findNextEvent(8, 0, context, celestialObject1, null, fromDate, vmagLimit, null);
        if (event != null) {
            happening = true;
            situationReportText = "is close to its opposition to the Sun.";
        }
        return event;
    }

    @Override
    public OppositionEvent copy() {
        return new OppositionEvent(this);
    }

    protected OppositionEvent(OppositionEvent event) {
        super(event);
    }
}
