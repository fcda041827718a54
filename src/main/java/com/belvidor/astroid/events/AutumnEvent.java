/*
 * Describes the autumn event, built on a new SunObject with a value of zero, so all of its texts
 * depend only on the date. The table text shows the long date and short time, and the value shown
 * in lists is the medium-format time. copy goes through the protected copy constructor.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.SunObject;

/**
 * Definition of autumn event
 * Uses the sun object
 *
 */
public class AutumnEvent extends Event {
	
	/**
	 * Constructor
	 * 
	 * Creates a new autumn event.
	 * 
	 * @param c application context
	 * @param dp date
	 */
	public AutumnEvent(Context c, DatePosition dp) {
		// Passes 0.0 as the value because no quantity is attached; getNiceValue formats the time
		// instead.
		super(c,31,dp,0.0d,new SunObject());		
	}
	
	@Override
	public String getDescriptionTitle() { 		
		return context.getString(R.string.AutumnTitle);
	}
	
	@Override
	public String getDescription() {
		return context.getString(R.string.Autumn);
	}
	
	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats mdf = MyDateFormats.getInstance(context,datePosition);
		String date = mdf.getDateLong(datePosition.getDateTime());
		String time = mdf.getTimeShort(datePosition.getDateTime());
		NiceTextView tv = new NiceTextView(context,null);
		tv.setTextHtml(context.getString(R.string.AutumnDescription,date,time));
		tv.setTextAppearance(context, R.style.TextViewNormal);
		return tv;
	}
	
	@Override
	public void setImages(ImageView imageViewSmall, ImageView imageViewLarge) {
		// Only the small image is set; the large image view keeps whatever it already showed.
		imageViewSmall.setImageResource(getSmallImageResourceId());
	}
	
	@Override
	public int getSmallImageResourceId() {
		return R.drawable.icon_autumn;
	}
	
	@Override
	public String getNiceValue() {
		MyDateFormats mdf = MyDateFormats.getInstance(context,datePosition);
		return mdf.getTimeMedium(datePosition.getDateTime());
	}

	@Override
	public AutumnEvent copy() {
		return new AutumnEvent(this);
	}
	
	protected AutumnEvent(AutumnEvent ae) {
		super(ae);	
	}
	
}
