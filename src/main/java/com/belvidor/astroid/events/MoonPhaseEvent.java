/*
 * Represents one of the four principal lunar phases, identified by comparing the event value with
 * the MoonObject phase constants. The constructor marks the event not visible when a visibility
 * search finds no observable date. The title, calendar text and description each branch on the
 * same four constants, and a value that matches none of them yields empty text. For a full Moon,
 * the description also reports the apparent diameter and distance when the Moon appears unusually
 * large.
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
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.SearchBestVisibility;

/**
 * Event that represents a lunar phase.
 */
public class MoonPhaseEvent extends Event  {		
	
	// apparent diameter of the full Moon needed to be shown in description
	private final double LARGE_FULLMOON_DIAMETER_ARCSEC = 1990;

	public MoonPhaseEvent(Context context, DatePosition datePosition, double phase) {	
		super(context, 21, datePosition, phase, new MoonObject());	
		
		// Runs after super has set the date and window. A null result from
		// getClosestObservableDate(10) clears the visible flag.
		SearchBestVisibility searchBestVisibility = new SearchBestVisibility(context, this.datePosition, datePositionEarliest, datePositionLatest, celestialObject1);
		if (searchBestVisibility.getClosestObservableDate(10) == null)
			isVisible = false;
	}
	
	protected MoonPhaseEvent(MoonPhaseEvent e) {
		super(e);
	}
	
	@Override
	public void setImages(ImageView imageView1, ImageView imageView2) {
		imageView1.setImageResource(celestialObject1.getIconResourceIdDatePosition(datePosition));
	}

	@Override
	public String getDescriptionTitle() {
		// Uses exact equality on the double value, so only values stored as one of the phase
		// constants match. Any other value returns an empty title.
		if (value == MoonObject.PHASE_NEW) 
			return context.getString(R.string.NewMoon);
		
		else if (value == MoonObject.PHASE_FIRST_QUARTER)	
			return context.getString(R.string.FirstQuarter);
	  	
		else if (value == MoonObject.PHASE_FULL) 
	  		return context.getString(R.string.FullMoon);
			
		else if (value == MoonObject.PHASE_LAST_QUARTER) 
			return context.getString(R.string.LastQuarter);
		else
			return "";
	}
	
	@Override
	public String getCalendarText() {
		// Same branching as the title, but the quarter phases use the longer calendar strings.
		if (value == MoonObject.PHASE_NEW) 
			return context.getString(R.string.NewMoon);
		
		else if (value == MoonObject.PHASE_FIRST_QUARTER)	
			return context.getString(R.string.FirstQuarterOfMoon);
	  	
		else if (value == MoonObject.PHASE_FULL) 
	  		return context.getString(R.string.FullMoon);
			
		else if (value == MoonObject.PHASE_LAST_QUARTER) 
			return context.getString(R.string.LastQuarterOfMoon);
		else
			return "";
	}
	
	@Override
	public String getDescription() {
		// The description and the title are the same string.
		return getDescriptionTitle();
	}
	
	@Override
	public TextView getTextViewDescriptionTable() {     
			
    	MyDateFormats dateFormat = MyDateFormats.getInstance(context, datePosition);
    	String date = dateFormat.getDateLong(datePosition.getDateTime());		
    	String time = dateFormat.getTimeShort(datePosition.getDateTime());
    	
    	NiceTextView textView =  new NiceTextView(context, null);  
    	
		if (value == MoonObject.PHASE_NEW) 
			textView.setTextHtml(context.getString(R.string.NewMoonDescription, date, time));
		
		else if (value == MoonObject.PHASE_FIRST_QUARTER)	
			textView.setTextHtml(context.getString(R.string.FirstQuarterDescription, date, time));
	  	
		else if (value == MoonObject.PHASE_FULL) {
			// The result is unused. The position is computed for the event date before the
			// distance is read.
			celestialObject1.getTopocentricEquatorialCoordinates(datePosition);
			double semidiameter = celestialObject1.getDistanceAU();
			// The object's distance value is passed in as semidiameter, and the returned diameter
			// is in arcseconds.
			double apparentDiameter = celestialObject1.getGeocentricDiameterArcsec(semidiameter);
			
	  		textView.setTextHtml(context.getString(R.string.FullMoonDescription, date, time));
	  		// The extra sentence is added only above 1990 arcseconds. For example, 2010 arcseconds
	  		// is shown as 2010 / 60 = 33.5 arcminutes with one decimal.
	  		if (apparentDiameter > LARGE_FULLMOON_DIAMETER_ARCSEC) 
	  			textView.append(" " + context.getString(R.string.LargeMoonDescription, NiceLayout.getTextUnit(apparentDiameter / 60, 1, "\'"),
	  					NiceLayout.getNiceKmMi(context, semidiameter))); 
		}	
		else if (value == MoonObject.PHASE_LAST_QUARTER) 
			textView.setTextHtml(context.getString(R.string.LastQuarterDescription, date, time));
		
		// A value that matches no phase leaves the view empty but still styled.
		textView.setTextAppearance(context, R.style.TextViewNormal);
	
		return textView;
	}
	
	@Override
	public String getNiceValue() {	
		MyDateFormats dateFormat = MyDateFormats.getInstance(context, datePosition);	
		return dateFormat.getTimeMedium(datePosition.getDateTime());
	}

	@Override
	public MoonPhaseEvent copy() {	
		return new MoonPhaseEvent(this);
	}		
}
