/*
 * Represents the Moon reaching its northernmost or southernmost declination. The sign of value
 * picks north (positive) or south (zero or negative) for the icon, title, description and table
 * text. The constructor always attaches a new MoonObject and marks the event not visible when
 * getClosestObservableDate(10) finds no date. getNiceValue formats value in degrees with a
 * declination label, and the table text embeds that result.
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

public class DeclinationExtremumEvent extends Event {
	
	public DeclinationExtremumEvent(Context context, DatePosition earliestDate, double value) {
		super(context,
			28,
			earliestDate, value, new MoonObject());
		
		// The search runs between the superclass's earliest and latest bounds around
		// this.datePosition; only a null result matters, and the date itself is not kept.
		SearchBestVisibility visSearch1 = new 
			SearchBestVisibility(context, this.datePosition, 
					datePositionEarliest, datePositionLatest, celestialObject1);
		if (visSearch1.getClosestObservableDate(10) == null) 
			isVisible = false;
	}
	
	@Override
	public int getSmallImageResourceId() {
		// Zero counts as south, since only a strictly positive value selects the north icon.
		if (value > 0)
			return R.drawable.icon_max_declination_n;
		else
			return R.drawable.icon_max_declination_s;
	}
	
	@Override
	public void setImages(ImageView imageView1, ImageView imageView2) {
		// Only the first image is set; imageView2 is left as it was.
		imageView1.setImageResource(getSmallImageResourceId());
	}

	public String getDescriptionTitle() {
		String northS;
		if (value > 0) {
			northS = context.getString(R.string.DirectionN);
		} else {
			northS = context.getString(R.string.DirectionS);
		}
		return context.getString(R.string.DeclinationExtremumTitle, northS);
	}
	
	public String getDescription() {
		String northS;
		if (value > 0) {
			northS = context.getString(R.string.DirectionN);
		} else {
			northS = context.getString(R.string.DirectionS);
		}
		return context.getString(R.string.DeclinationExtremum, northS);
	}
	
	public TextView getTextViewDescriptionTable() {
		MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
		String dateS = dateFormats.getDateLong(datePosition.getDateTime());
		String timeS = dateFormats.getTimeShort(datePosition.getDateTime());
		String direction;
		// Uses the full North and South strings, unlike the direction abbreviations used in the
		// title and description.
		if (value > 0)
			direction = context.getString(R.string.North);
		else
			direction = context.getString(R.string.South);

		NiceTextView tv = new NiceTextView(context, null);
		tv.setTextHtml(context.getString(R.string.DeclinationExtremumDescriptionTable, dateS, timeS, getNiceValue(), direction));
		tv.setTextAppearance(context, R.style.TextViewNormal);
		// Just for checking 
		celestialObject1.getTopocentricEquatorialCoordinates(datePosition);
		return tv;
	}				
	
	public String getNiceValue() {
		String niceDegrees = NiceLayout.getNiceDegrees(value, 1);
		niceDegrees = context.getString(R.string.DeclinationShort)+"="+niceDegrees;
		return niceDegrees;
	}

	@Override
	public DeclinationExtremumEvent copy() {
		return new DeclinationExtremumEvent(this);
	}
	
	protected DeclinationExtremumEvent(DeclinationExtremumEvent c) {
		super(c);
	}
}
