/*
 * Reports the date on which a celestial object reaches its brightest magnitude, with that
 * magnitude held as the event value. The constructor runs a visibility search over the event
 * window and clears the visible flag if no observable date is found. The description combines the
 * name, date, time and magnitude. getNiceValue supplies the HTML magnitude text used both in lists
 * and inside that description.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SearchBestVisibility;

/**
 * Event that represents the date of maximum brightness of a celestial object.
 */
public class MaximumBrightnessEvent extends Event {	
	
	public MaximumBrightnessEvent(Context context, DatePosition datePosition, double magnitude, CelestialObject celestialObject) {
		super(context, 4, datePosition, magnitude, celestialObject);
	
		// Uses the date and window fields set by the base constructor, so it must follow the super
		// call. A null result from getClosestObservableDate(10) marks the event not visible;
		// otherwise the flag keeps its base value.
		SearchBestVisibility searchBestVisibility = new SearchBestVisibility(context, this.datePosition, datePositionEarliest, datePositionLatest, celestialObject1);
		if (searchBestVisibility.getClosestObservableDate(10) == null)
			isVisible = false;
	}
	
	@Override
	public void setImages(ImageView imageView1, ImageView imageView2) {
		imageView1.setImageResource(celestialObject1.getIconResourceIdDatePosition(datePosition));
	}
	
	@Override
	public String getDescriptionTitle() {
		String name = celestialObject1.getName(context);
		return context.getString(R.string.MaxBrightnessTitle, name);
	}
	
	@Override
	public String getDescription() {
		return context.getString(R.string.MaxBrightness);
	}
	
	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats dateFormat = MyDateFormats.getInstance(context, datePosition);
		
		String name = celestialObject1.getName(context);
		String date = dateFormat.getDateLong(datePosition.getDateTime());
		String time = dateFormat.getTimeShort(datePosition.getDateTime());
		String magnitude = getNiceValue();
		
		NiceTextView textView =  new NiceTextView(context, null);
		// The magnitude string contains HTML, so it is converted with Html.fromHtml before being
		// formatted into the template.
		textView.setTextHtml(context.getString(R.string.MaxBrightnessDescription,
				name, date, time, Html.fromHtml(magnitude)));
		textView.setTextAppearance(context, R.style.TextViewNormal);
		
		// The return value is unused. The coordinates are computed for the event date before the
		// visibility text is requested for that same date.
		celestialObject1.getTopocentricEquatorialCoordinates(datePosition);
		textView.append(" " + celestialObject1.getMagnitudeVisibilityText(context, datePosition));
		
		return textView;
	}
	
	@Override
	public String getNiceValue() {
		// Magnitudes below -30 or above 30 print as a dash. A value of -2.5 prints as m with
		// subscript v = -2.5, using one decimal.
		if ((value < -30.0) || (value > 30.0)) // Avoid unrealistically large magnitudes
			return "-";
		else
			return "m<sub><small>v</small></sub> = " + NiceLayout.getDecimals(value, 1);
	}

	@Override
	public MaximumBrightnessEvent copy() {	
		return new MaximumBrightnessEvent(this);
	}
	
	protected MaximumBrightnessEvent(MaximumBrightnessEvent e) {
		super(e);
	}
}
