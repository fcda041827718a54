/*
 * A MoonEvent fixed to Jupiter that reports a Great Red Spot central meridian event at
 * datePosition. getData fills a display row with the event date and time, formatted through
 * MyDateFormats for datePosition. It also sets the spot icon beside the planet's image and a fixed
 * title string.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.widget.ImageView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.SolarSystemObject;

public class GreatRedSpotEvent extends MoonEvent {

	public GreatRedSpotEvent(DatePosition datePosition, boolean granular) {
		// Passes null as the first argument and Jupiter as the planet, keeping the caller's date,
		// position and granular flag.
		super(null, SolarSystemObject.Planet.Jupiter, datePosition, granular);
	}

	@Override
	public void getData(Context context, 
			NiceTextView title, 
			ImageView planetImage1,
			ImageView planetImage2,
			NiceTextView eventTime, 
			NiceTextView eventTimeExact) {
		MyDateFormats mdf = MyDateFormats.getInstance(context, datePosition);

		eventTime.setTextHtml(mdf.getDateShort(datePosition.getDateTime()));
		eventTimeExact.setTextHtml(mdf.getTimeShort(datePosition.getDateTime()));

		planetImage1.setImageResource(R.drawable.icon_great_red_spot);
		// The second image comes from the inherited planet field.
		planetImage2.setImageResource(planet.getImageResId());

		title.setTextHtml(context.getString(R.string.GreatRedSpotCentralMeridian));
	}
}
