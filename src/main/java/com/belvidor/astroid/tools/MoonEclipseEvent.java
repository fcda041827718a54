/*
 * Describes an eclipse of one moon, with Jupiter as the second object. The base planet constructor
 * is always given Jupiter, and getData fills the row with the date, time, moon image, a fixed
 * Jupiter eclipse image and a description naming the moon and the planet.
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

/**
 * Stores date and time information about an eclipse event.
 */
public class MoonEclipseEvent extends MoonEvent {

	public MoonEclipseEvent(final MoonsEphemeris.Moon moon1, final DatePosition datePosition, 
			final SubEvent subEvent, final boolean isVisisble) {
		super(moon1, SolarSystemObject.Planet.Jupiter, datePosition, isVisisble);
		// The base constructor does not set subEvent, so it is stored here; getData switches on
		// it, and a null value would throw.
		this.subEvent = subEvent;
	}
	
	@Override
	public void getData(Context context, NiceTextView tvDescription, ImageView iv1, ImageView iv2,
			NiceTextView date, NiceTextView time) {
		// Start is the default text; only End switches it, so AllEast and AllWest also read as the
		// start of an eclipse.
		int formatId = R.string.StartOfEclipse;
		switch (subEvent) {
		// Cases are not relevant for an eclipse. Just to avoid warnings of completeness.
		case AllEast:
			break;
		case AllWest:
			break;
		case Start:
			break;
		case End:
			formatId = R.string.EndOfEclipse;
			break;
		default:
			break;
		}
		
		final MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);	
		date.setTextHtml(dateFormats.getDateShort(datePosition.getDateTime()));
		time.setTextHtml(dateFormats.getTimeShort(datePosition.getDateTime()));
		
		iv1.setImageResource(moon1.getImageResId());
		iv2.setImageResource(R.drawable.small_image_jupiter_eclipse);
		tvDescription.setTextHtml(context.getString(formatId,
						context.getString(moon1.getNameResId()),
						context.getString(planet.getNameResId())
				));
		 
	}
}
