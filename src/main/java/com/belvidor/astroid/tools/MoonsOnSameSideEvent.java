/*
 * A list event stating that all moons are on the west or east side of Jupiter. getData fills the
 * given title, image, date and time views from the inherited subEvent, datePosition and planet
 * fields, choosing the title by side.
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

public class MoonsOnSameSideEvent extends MoonEvent {


	public MoonsOnSameSideEvent(MoonsEphemeris.Moon moon, DatePosition datePosition,
			MoonEvent.SubEvent subEvent, boolean planetVisible) {
		// The planet is always Jupiter, whatever moon is passed.
		super(moon, SolarSystemObject.Planet.Jupiter, datePosition, planetVisible);
		
		this.subEvent = subEvent;
		
	}

	
	@Override
	public void getData(Context context,
			NiceTextView tvTitle, ImageView ivMoon, ImageView ivPlanet,
			NiceTextView tvDate, NiceTextView tvTime) {
		
		// get strings from moons and planet
		
		int nameResId = R.string.AllMoonsOnWestSide;
		// Defaults to the west-side title; only AllEast switches to the east-side title.
		switch (subEvent) {
			case AllEast:
				nameResId = R.string.AllMoonsOnEastSide;
				break;
			default:
				break;
		}
		
		// Date and time strings are formatted from the event's own datePosition.
		MyDateFormats mdf = MyDateFormats.getInstance(context, datePosition);
		
		// Set date and time
        tvDate.setTextHtml(mdf.getDateShort(datePosition.getDateTime()));
        tvTime.setTextHtml(mdf.getTimeShort(datePosition.getDateTime()));
		
        
        ivMoon.setImageResource(R.drawable.four_moons);
        
        ivPlanet.setImageResource(planet.getImageResId());
		
        // The title string resource is formatted with the planet's localized name as its argument.
        tvTitle.setTextHtml(context.getString(nameResId, context.getString(planet.getNameResId())));
	}
	
	
}
