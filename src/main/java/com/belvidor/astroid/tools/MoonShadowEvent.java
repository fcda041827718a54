/*
 * Fills the views of one shadow event row for a moon of Jupiter. The sub-event given to the
 * constructor decides in getData whether the start or end string is shown. The same date and time
 * value feeds both date fields, and a Jupiter shadow image sits beside the moon's own image.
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

public class MoonShadowEvent extends MoonEvent {

    public MoonShadowEvent(MoonsEphemeris.Moon moon, DatePosition datePosition, SubEvent subEvent, boolean enabled) {
        // Jupiter is passed as the planet for every instance.
        super(moon, SolarSystemObject.Planet.Jupiter, datePosition, enabled);
        this.subEvent = subEvent;
    }

    @Override
    public void getData(Context context, NiceTextView textEvent, ImageView imageMoon, ImageView imagePlanet, NiceTextView textDate, NiceTextView textTime) {
        int stringIdEvent = R.string.StartOfShadowTransit;

        // Any value other than End falls through to default and keeps the start string.
        switch (subEvent) {
            case End:
                stringIdEvent = R.string.EndOfShadowTransit;
                break;
            default:
                break;
        }

        MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);

        // Date and time are both taken from one datePosition instant, shown as short date and
        // short time.
        textDate.setTextHtml(dateFormats.getDateShort(datePosition.getDateTime()));
        textTime.setTextHtml(dateFormats.getTimeShort(datePosition.getDateTime()));

        imageMoon.setImageResource(moon1.getImageResId());
        imagePlanet.setImageResource(R.drawable.small_image_jupiter_shadow);

        textEvent.setTextHtml(context.getString(stringIdEvent, context.getString(moon1.getNameResId())));
    }
}
