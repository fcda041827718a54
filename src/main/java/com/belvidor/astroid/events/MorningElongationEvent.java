/*
 * Describes a planet's greatest elongation in the morning sky, with the elongation as the event
 * value and a second object used for angular distance. The constructor clears the visible flag
 * when a visibility search finds no observable date. getNiceValue joins the base value text with
 * the angular distance between the two objects at the event date. The description embeds that
 * combined text.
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
import com.belvidor.astroid.astronomy.SearchBestVisibility;

/**
 * Event that represents the greatest morning elongation of a planet.
 */
public class MorningElongationEvent extends Event {
	
	public MorningElongationEvent(Context context, DatePosition datePosition, double delta, CelestialObject celestialObjectPlanet, CelestialObject celestialObjectSun) {
		super(context, 5, datePosition, delta, celestialObjectPlanet, celestialObjectSun);
		
		// Must follow super, which sets the date and window used here. Only a null result changes
		// the visible flag.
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
		return context.getString(R.string.MorningElongationTitle, name);
	}
	
	@Override
	public String getDescription() {
		return context.getString(R.string.GreatestMoElon);
	}
	
	@Override
	public TextView getTextViewDescriptionTable() {  
    	MyDateFormats dateFormat = MyDateFormats.getInstance(context, datePosition);

    	String name = celestialObject1.getName(context);
		String date = dateFormat.getDateLong(datePosition.getDateTime());
    	String time = dateFormat.getTimeShort(datePosition.getDateTime());
    	
    	// Built from getNiceValue, so the description shows the same combined text as the event
    	// list.
    	String elongation = getNiceValue();
    	
    	NiceTextView textView =  new NiceTextView(context, null);
		textView.setTextHtml(context.getString(R.string.MorningElongationDescription, name, date, time, elongation));
		textView.setTextAppearance(context, R.style.TextViewNormal);
	
		return textView;
	}
	
	@Override
	public String getNiceValue() {
		// Both objects' topocentric coordinates are computed for the event date and passed to
		// getNiceAngularDistance. Its result is appended to the base text.
		return super.getNiceValue() + NiceLayout.getNiceAngularDistance
				(
				context, 
				celestialObject2.getTopocentricEquatorialCoordinates(getDatePosition()), 
				celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition()),
				0
				);
	}

	@Override
	public MorningElongationEvent copy() {	
		return new MorningElongationEvent(this);
	}		
	
	protected MorningElongationEvent(MorningElongationEvent e) {
		super(e);
	}
}
