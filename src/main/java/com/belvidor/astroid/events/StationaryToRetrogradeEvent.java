/*
 * Describes the moment a celestial object turns from stationary to retrograde motion, as an Event
 * with type code 11 and a value supplied by the caller. The constructor clears visibility when
 * SearchBestVisibility finds no observable date near the event. Table and dialog texts choose
 * Inner or Outer strings by object ID. The dialog builds on the table view by appending an extra
 * sentence.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SearchBestVisibility;

/**
 * Apparent movement from stationary to retrograde 
 */
public class StationaryToRetrogradeEvent extends Event {

	public StationaryToRetrogradeEvent(Context context, DatePosition datePosition,
			double value, CelestialObject celestialObject1) {
		super(context, 11, datePosition, value, celestialObject1);
		
		// Uses the position, earliest and latest fields that super has already filled, so it
		// cannot move before the super call.
		SearchBestVisibility searchBestVisibility = new SearchBestVisibility(context, this.datePosition, this.datePositionEarliest, this.datePositionLatest, this.celestialObject1);
		// isVisible is only ever switched off here; when a date is found, Event's value stays.
		if (searchBestVisibility.getClosestObservableDate(10) == null)
			isVisible = false;
	}

	@Override
	public void setImages(ImageView imageViewSmall, ImageView imageViewLarge) {
		imageViewSmall.setImageResource(celestialObject1.getIconResourceIdDatePosition(datePosition));
	}

	@Override
	public String getDescriptionTitle() {
    	String name = celestialObject1.getName(context);
		return context.getString(R.string.StationaryToRetrogradeTitle, name);
	}

	@Override
	public String getDescription() {
		return context.getString(R.string.StationaryToRetrograde);
	}

	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);
    	String name = celestialObject1.getName(context);
		String dateString = myDateFormats.getDateLong(datePosition.getDateTime());
	    String timeString = myDateFormats.getTimeShort(datePosition.getDateTime()); 

		NiceTextView ntvDescription = new NiceTextView(context, null);
		int stringResID;
		// Objects with ID 2 or 3 take the Inner strings and all others take the Outer strings, the
		// same test as in the dialog method.
		if (celestialObject1.getID() == 2 || celestialObject1.getID() == 3)
			stringResID = R.string.StationaryToRetrogradeDescriptionInnerTable;
		else
			stringResID = R.string.StationaryToRetrogradeDescriptionOuterTable;
		// Arguments in order: name, long date, short time.
		ntvDescription.setTextHtml(context.getString(stringResID, name, dateString, timeString));
		ntvDescription.setTextAppearance(context,
				R.style.TextViewNormal);

		celestialObject1.getTopocentricEquatorialCoordinates(datePosition);
		// A space separates the magnitude and visibility text from the resource sentence.
		ntvDescription.append(" " + celestialObject1.getMagnitudeVisibilityText(context, datePosition));

		return ntvDescription;
	}

	@Override
	public TextView getTextViewDescriptionDialog() {
		int stringResID;
		if (celestialObject1.getID() == 2 || celestialObject1.getID() == 3)
			stringResID = R.string.StationaryToRetrogradeDescriptionInnerDialog;
		else
			stringResID = R.string.StationaryToRetrogradeDescriptionOuterDialog;
		// A fresh table view is built and extended, so the dialog text is the table text followed
		// by the dialog sentence.
		TextView textViewDescription = this.getTextViewDescriptionTable();
		textViewDescription.append(" " + context.getString(stringResID, celestialObject1.getName(context)));
		return textViewDescription;
	}

	@Override
	public String getNiceValue() {
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);
		// Short time of the event position, the same format the description uses.
		return myDateFormats.getTimeShort(datePosition.getDateTime());
	}

	public StationaryToRetrogradeEvent copy() {
		return new StationaryToRetrogradeEvent(this);
	}

	protected StationaryToRetrogradeEvent(StationaryToRetrogradeEvent event) {
		super(event);
	}
}
