package com.belvidor.astroid.events;

import android.content.Context;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SearchBestVisibility;

/**
 * Definition of aphelion event, i.e. the date of the farthest distance
 * to the sun for planets and minor bodies 
 *
 */
public class AphelionEvent extends Event {

	/**
	 * Constructor
	 * 
	 * Creates a new aphelion event.
	 * 
	 * @param c application context
	 * @param dp date
	 * @param value distance to sun
	 * @param co celestial object
	 * @param s second celestial object
	 */
	public AphelionEvent(Context c, DatePosition dp, double value, CelestialObject co, CelestialObject s) {
		// The visibility search below reads datePosition, the earliest and latest bounds and
		// celestialObject1, which this call fills in.
		super(c,1,dp,value,co,s);	
		
		// if no observable date is found: hide event
		SearchBestVisibility sb = new SearchBestVisibility(context, datePosition, datePositionEarliest, datePositionLatest, celestialObject1);
		// This class only clears isVisible. If an observable date is found, the flag stays as the
		// superclass set it.
		if (sb.getClosestObservableDate(10) == null)
			this.isVisible = false;		
	}
	
	@Override
	public String getDescriptionTitle() { 		
		String objName = celestialObject1.getName(context);
		return context.getString(R.string.AphelionTitle, objName);
	}

	@Override
	public String getDescription() {
		return context.getString(R.string.Aphelion);
	}
	
	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats mdf = MyDateFormats.getInstance(context,datePosition);
		String objName = celestialObject1.getName(context);
		String date = mdf.getDateLong(datePosition.getDateTime());
		String time = mdf.getTimeShort(datePosition.getDateTime());
		String aphelion = getNiceValue();
		NiceTextView tv = new NiceTextView(context,null);
		tv.setTextHtml(context.getString(R.string.AphelionDescription,objName,date,time,aphelion));
		tv.setTextAppearance(context, R.style.TextViewNormal);
		return tv;
	}
	
	@Override
	public String getNiceValue() {		
		// Appends the object's formatted solar distance for value to the superclass text, so the
		// table shows both.
		return super.getNiceValue()+celestialObject1.getSolarDistance(context,value);
	}

	@Override
	public AphelionEvent copy() {
		// The covariant return type gives callers an AphelionEvent without a cast.
		return new AphelionEvent(this);
	}
	
	protected AphelionEvent(AphelionEvent ae) {
		super(ae);	
	}

}
