/*
 * Marks the first day of a meteor shower's activity, with the shower's hourly rate as the event
 * value. The description names the shower, its start date and the date of its maximum, which is
 * read from the shower's basis object. It requires the celestial object to be a
 * MeteorShowerObject.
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
import com.belvidor.astroid.astronomy.MeteorShowerObject;

/**
 * Event that represents the starting date of a meteor shower.
 */
public class MeteorShowerFromEvent  extends Event {
	
	public MeteorShowerFromEvent(Context context, DatePosition datePosition, double value, CelestialObject celestialObject) {
		super(context, 22, datePosition, value, celestialObject);
	}
	
	@Override
	public void setImages(ImageView imageView1, ImageView imageView2) {		
		// The icon depends on the event date; imageView2 is not used.
		imageView1.setImageResource(celestialObject1.getIconResourceIdDatePosition(datePosition));
	}
	
	@Override
	public String getDescriptionTitle() {
		String name = celestialObject1.getName(context);
		return context.getString(R.string.MeteorShowerFromTitle, name);
	}
	
	@Override
	public String getDescription() {
		return context.getString(R.string.MeteorShowerFrom);
	}
	
	@Override
	public TextView getTextViewDescriptionTable() {  
    	MyDateFormats dateFormat = MyDateFormats.getInstance(context, datePosition);

    	// Throws ClassCastException if the event was built with any other kind of CelestialObject.
    	MeteorShowerObject meteorShower = (MeteorShowerObject) celestialObject1;
    	String name = celestialObject1.getName(context);
		String date = dateFormat.getDateLong(datePosition.getDateTime());
    	String dateMax = dateFormat.getDateLong(meteorShower.getBasisObject().getMaxDate().getDateTime());
    	
    	// Computed even though the variable-rate branch below does not use it.
    	String zhr = getNiceValue();	
    	NiceTextView textView =  new NiceTextView(context, null);
    	
		// A positive value selects the template that includes the rate. Zero or a negative value
		// selects the variable-rate template, which omits it.
		if (value > 0)
			textView.setTextHtml(context.getString(R.string.MeteorShowerFromDescription, name, date, dateMax, zhr));
		else
			textView.setTextHtml(context.getString(R.string.MeteorShowerFromVariableDescription, name, date, dateMax));
		textView.setTextAppearance(context, R.style.TextViewNormal);
	
		return textView;
	}
	
	@Override
	public String getNiceValue() {
		// The double value is narrowed to float before it is formatted as a rate.
		return NiceLayout.getNiceZHRUnit(context, (float) value);
	}

	@Override
	public MeteorShowerFromEvent copy() {	
		return new MeteorShowerFromEvent(this);
	}		
	
	protected MeteorShowerFromEvent(MeteorShowerFromEvent e) {
		super(e);
	}
}
