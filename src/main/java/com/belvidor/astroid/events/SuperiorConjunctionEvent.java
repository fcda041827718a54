/*
 * Models a superior conjunction of celestialObject1 with celestialObject2 as an Event with type
 * code 9, and marks every instance invisible. The value shown in lists is the angular distance
 * between the two objects' topocentric equatorial coordinates at the event date. The table
 * description embeds that same string with the object's name, long date and short time.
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

/**
 * Superior conjunction with the sun
 */
public class SuperiorConjunctionEvent extends Event {

	public SuperiorConjunctionEvent(Context context, DatePosition datePosition,
			double value, CelestialObject celestialObject1, CelestialObject celestialObject2) {
		super(context, 9, datePosition, value, celestialObject1, celestialObject2);
		// Runs after super, so it overrides whatever visibility Event set, with no further check.
		isVisible = false;
	}

	@Override
	public String getDescriptionTitle() {
    	String name = celestialObject1.getName(context);
		return context.getString(R.string.SuperiorConjunctionTitle, name);
	}

	@Override
	public String getDescription() {
		return context.getString(R.string.SuperiorConjunction);
	}

	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);
    	String name = celestialObject1.getName(context);
		String dateString = myDateFormats.getDateLong(datePosition.getDateTime());
	    String timeString = myDateFormats.getTimeShort(datePosition.getDateTime());
	    // Reuses getNiceValue, so the separation in the description always matches the list value.
	    String niceValue = getNiceValue();
		
		NiceTextView ntvDescription = new NiceTextView(context, null);
		// Arguments in order: name, long date, short time, angular distance.
		ntvDescription.setTextHtml(context.getString(R.string.SuperiorConjunctionDescription, name, dateString, timeString, niceValue));
		ntvDescription.setTextAppearance(context,
				R.style.TextViewNormal);
		
		return ntvDescription;
	}

	@Override
	public String getNiceValue() {
		// Both objects' coordinates are computed at getDatePosition(), and the last argument, 1,
		// goes unchanged to getNiceAngularDistance.
		return NiceLayout.getNiceAngularDistance(context, celestialObject2.getTopocentricEquatorialCoordinates(getDatePosition()), celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition()), 1);
	}
	
	public SuperiorConjunctionEvent copy() {
		return new SuperiorConjunctionEvent(this);
	}

	protected SuperiorConjunctionEvent(SuperiorConjunctionEvent event) {
		// Only base state is copied, including both celestial objects held by Event.
		super(event);
	}
}
