/*
 * Marks the last day of a meteor shower's activity. Its description shows only the shower name and
 * the date. The hourly rate held as the value appears only through getNiceValue.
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

/**
 * Event that represents the ending date of a meteor shower.
 */
public class MeteorShowerToEvent  extends Event {
	
	public MeteorShowerToEvent(Context context, DatePosition datePosition, double value, CelestialObject celestialObject) {
		super(context, 22, datePosition, value, celestialObject);
	}
	
	@Override
	public void setImages(ImageView imageView1, ImageView imageView2) {		
		// Only imageView1 receives the date-dependent icon.
		imageView1.setImageResource(celestialObject1.getIconResourceIdDatePosition(datePosition));
	}
	
	@Override
	public String getDescriptionTitle() {
		String name = celestialObject1.getName(context);
		return context.getString(R.string.MeteorShowerToTitle, name);
	}
	
	@Override
	public String getDescription() {
		return context.getString(R.string.MeteorShowerTo);
	}
	
	@Override
	public TextView getTextViewDescriptionTable() {  
    	MyDateFormats dateFormat = MyDateFormats.getInstance(context, datePosition);

    	String name = celestialObject1.getName(context);
		String date = dateFormat.getDateLong(datePosition.getDateTime());
    	
		NiceTextView textView =  new NiceTextView(context, null);
		// The template takes just the name and the date. The value plays no part here, so no
		// variable-rate case is needed.
		textView.setTextHtml(context.getString(R.string.MeteorShowerToDescription, name, date));
		textView.setTextAppearance(context, R.style.TextViewNormal);
	
		return textView;
	}
	
	@Override
	public String getNiceValue() {
		// The rate is formatted from the value after narrowing it to float.
		return NiceLayout.getNiceZHRUnit(context, (float) value);
	}

	@Override
	public MeteorShowerToEvent copy() {	
		return new MeteorShowerToEvent(this);
	}		
	
	protected MeteorShowerToEvent(MeteorShowerToEvent e) {
		super(e);
	}
}
