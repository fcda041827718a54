/*
 * Fills the views of one event row for a moon of Jupiter. The constructor fixes Jupiter as the
 * planet and records the sub-event. getData then picks the start or end text, formats the event
 * time and sets the moon image and an occultation image.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.widget.ImageView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.MoonsEphemeris;
import com.belvidor.astroid.astronomy.SolarSystemObject;

public class MoonOccultationEvent extends MoonEvent {

    public MoonOccultationEvent(MoonsEphemeris.Moon moon, DatePosition datePosition, SubEvent subEvent, boolean enabled) {
        // The planet is always Jupiter, so callers choose only the moon, time, sub-event and
        // enabled flag.
        super(moon, SolarSystemObject.Planet.Jupiter, datePosition, enabled);
        this.subEvent = subEvent;
    }

    @Override
    public void getData(Context context, NiceTextView textEvent, ImageView imageMoon, ImageView imagePlanet, NiceTextView textDate, NiceTextView textTime) {
        int stringIdEvent = R.string.StartOccultationMoon;

        // Only End changes the text, and every other sub-event value keeps the start string.
        switch (subEvent) {
            case End:
                stringIdEvent = R.string.EndOccultationMoon;
                break;
            default:
                break;
        }

        MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);

        textDate.setTextHtml(dateFormats.getDateShort(datePosition.getDateTime()));
        textTime.setTextHtml(dateFormats.getTimeShort(datePosition.getDateTime()));

        imageMoon.setImageResource(moon1.getImageResId());
        imagePlanet.setImageResource(R.drawable.small_image_jupiter_occultation);

        // The moon's localized name is passed as the format argument of the chosen string
        // resource.
        textEvent.setTextHtml(context.getString(stringIdEvent, context.getString(moon1.getNameResId())));
    }
}
