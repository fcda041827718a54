package com.belvidor.astroid.tools;

import android.content.Context;
import android.widget.ImageView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.MoonsEphemeris;
import com.belvidor.astroid.astronomy.SolarSystemObject;

public class MoonTransitEvent extends MoonEvent {

    public MoonTransitEvent(MoonsEphemeris.Moon moon, DatePosition datePosition, SubEvent subEvent, boolean enabled) {
        // The planet is hard-wired to Jupiter, and only the moon and timing vary.
        super(moon, SolarSystemObject.Planet.Jupiter, datePosition, enabled);
        this.subEvent = subEvent;
    }

    @Override
    public void getData(Context context, NiceTextView textEvent, ImageView imageMoon, ImageView imagePlanet, NiceTextView textDate, NiceTextView textTime) {
        int stringIdEvent = R.string.StartTransitMoon;

        // End selects the end string, and any other sub-event value leaves the start string in
        // place.
        switch (subEvent) {
            case End:
                stringIdEvent = R.string.EndTransitMoon;
                break;
            default:
                break;
        }

        MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);

        textDate.setTextHtml(dateFormats.getDateShort(datePosition.getDateTime()));
        textTime.setTextHtml(dateFormats.getTimeShort(datePosition.getDateTime()));

        imageMoon.setImageResource(moon1.getImageResId());
        imagePlanet.setImageResource(R.drawable.small_image_jupiter_transit);

        // getString substitutes the localized moon name into the selected event string before it
        // is shown as HTML text.
        textEvent.setTextHtml(context.getString(stringIdEvent, context.getString(moon1.getNameResId())));
    }
}
