/*
 * Represents an extremum of the equation of time for the given object, always marked not visible
 * at construction. value holds the equation-of-time amount. Its sign picks whether the object is
 * relatively early (positive) or late, and getNiceValue appends it in minutes and seconds to the
 * superclass text. The table text combines the date, that value, the early or late word and the
 * object's transit time.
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

public class EquationOfTimeEventExtremum extends Event {

	public EquationOfTimeEventExtremum(Context context, DatePosition earliestDate, double value, 
			CelestialObject c1) {
		super(context,
			33,
			earliestDate, value, c1);		
		isVisible = false; 
	}
	
	@Override
	public int getSmallImageResourceId() {
		return R.drawable.icon_equationoftime;
	}
	
	@Override
	public void setImages(ImageView imageView1, ImageView imageView2) {
		imageView1.setImageResource(getSmallImageResourceId());
	}
	
	public String getDescriptionTitle() {
		return context.getString(R.string.EquationOfTimeTitle, 	celestialObject1.getName(context));
	}
	
	public String getDescription() {
		return context.getString(R.string.EquationOfTime);
	}
	
	public TextView getTextViewDescriptionTable() {
		MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
		celestialObject1.getTopocentricEquatorialCoordinates(datePosition);
		String dateS = dateFormats.getDateLong(datePosition.getDateTime());
		String sShould = context.getString(R.string.relativelyLate);
		// Zero counts as late, since only a strictly positive value switches to early.
		if (value > 0) 
			sShould = context.getString(R.string.relativelyEarly);
		// The transit time is formatted in 24-hour or 12-hour style, as datePosition reports.
		String transitS = NiceLayout.getNiceHM(celestialObject1.getTransit(datePosition).getTime(), datePosition.is24Hour());
		NiceTextView tv = new NiceTextView(context, null);
		// getNiceValue is passed through Html.fromHtml, so any markup becomes styled text before
		// it is placed in the format string.
		tv.setTextHtml(context.getString(R.string.EquationOfTimeDescription, 
				dateS, Html.fromHtml(getNiceValue()), sShould, transitS));
		tv.setTextAppearance(context, R.style.TextViewNormal);
		return tv;
	}				
	
	public String getNiceValue() {
		return super.getNiceValue() + NiceLayout.getNiceMS(value);
	}

	@Override
	public EquationOfTimeEventExtremum copy() {
		return new EquationOfTimeEventExtremum(this);
	}
	
	protected EquationOfTimeEventExtremum(EquationOfTimeEventExtremum c) {
		super(c);
	}
}
