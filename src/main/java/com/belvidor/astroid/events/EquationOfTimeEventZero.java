/*
 * An equation-of-time event tied to the sun alone, hidden by default. It supplies a title, a short
 * description, a detail view with the date and the sun's transit time, and its value formatted as
 * minutes and seconds. Copies share all state with the original through the shallow base copy
 * constructor.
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

public class EquationOfTimeEventZero extends Event{

	public EquationOfTimeEventZero(Context context, DatePosition datePosition, double value, CelestialObject sun){
		// Only one body is passed, so celestialObject2 stays null and getFainterObject returns the
		// sun.
		super(context, 33, datePosition, value, sun);
		isVisible=false;
	}

	@Override
	public void setImages(ImageView iv1, ImageView iv2) {
		// Only the first view gets an icon; the second is left as it was, since there is no second
		// body.
		iv1.setImageResource(this.getSmallImageResourceId());
	}

	@Override
	public String getDescriptionTitle() {
		String planetName = celestialObject1.getName(context);

		return context.getString(R.string.EquationOfTimeZeroTitle, planetName);
	}

	@Override
	public String getDescription() {
		return context.getString(R.string.EquationOfTime);
	}

	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats mdf=MyDateFormats.getInstance(context, this.datePosition);

		celestialObject1.getTopocentricEquatorialCoordinates(datePosition);
		String sDate=mdf.getDateLong(datePosition.getDateTime());
		String sTime = NiceLayout.getNiceHM(celestialObject1.getTransit(datePosition).getTime(),datePosition.is24Hour());
		NiceTextView tv=new NiceTextView(context, null);
		tv.setTextHtml(context.getString(R.string.EquationOfTimeZeroDescription, sDate, sTime));

		tv.setTextAppearance(context, R.style.TextViewNormal);

		return tv;
	}

	@Override
	public String getNiceValue() {
		// The base getNiceValue returns an empty string, so the result is just the value formatted
		// by getNiceMS.
		return super.getNiceValue()+NiceLayout.getNiceMS(this.value);
	}

	@Override
	public EquationOfTimeEventZero copy() {
		return new EquationOfTimeEventZero(this);
	}


	protected EquationOfTimeEventZero(EquationOfTimeEventZero event){
		super(event);
	}

	@Override
	public int getSmallImageResourceId() {
		return R.drawable.icon_equationoftime;
	}

	
}
