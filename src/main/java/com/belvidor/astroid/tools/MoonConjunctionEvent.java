/*
 * Describes one moon passing another: getData writes the event's short date and time into the row
 * views, puts each moon's image in the two image views and fills the description from a string
 * resource formatted with both moon names.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.widget.ImageView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.MoonsEphemeris;

/**
 * Stores date and time information about a conjunction event.
 */
public class MoonConjunctionEvent extends MoonEvent {
	/**
	 * Uses the two-moon base constructor, so planet stays null and getData does not read it.
	 */
	public MoonConjunctionEvent(MoonsEphemeris.Moon moon1, MoonsEphemeris.Moon moon2, DatePosition datePosition, boolean isVisisble) {
		super(moon1, moon2, datePosition, isVisisble);
	}
	
	@Override
	public void getData(Context context, NiceTextView tvDescription, ImageView iv1, ImageView iv2,
			NiceTextView date, NiceTextView time) {
		final MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
	
		date.setTextHtml(dateFormats.getDateShort(datePosition.getDateTime()));
		time.setTextHtml(dateFormats.getTimeShort(datePosition.getDateTime()));
		iv1.setImageResource(moon1.getImageResId());
		iv2.setImageResource(moon2.getImageResId());
		tvDescription.setTextHtml(context.getString(R.string.MoonConjunction,
				 context.getString(moon1.getNameResId()),
				 context.getString(moon2.getNameResId())));
	}
}
