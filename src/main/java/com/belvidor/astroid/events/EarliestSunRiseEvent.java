/*
 * Marks the day of the earliest sunrise. A new SunObject is the only object and the value passed
 * up is always 0, so every output depends on the event date alone. The table text gives the long
 * date and short time, getNiceValue gives the medium time of that same instant, and setImages sets
 * only the first image view.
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

public class EarliestSunRiseEvent extends Event {
	
	public EarliestSunRiseEvent(Context context, DatePosition earliestDate) {
		// The superclass receives a fixed value of 0, so nothing in this class reads value.
		super(context, 13, earliestDate, 0, 
				new SunObject());
	}
	
	@Override
	public int getSmallImageResourceId() {
		return R.drawable.icon_sunrise_early;
	}
	
	public String getDescriptionTitle() {
		return context.getString(R.string.EarliestSunRiseTitle);
	}
	
	public String getDescription() {
		return context.getString(R.string.EarliestSunRise);
	}
	
	public TextView getTextViewDescriptionTable() {
		MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
		String dateS = dateFormats.getDateLong(datePosition.getDateTime());
		String timeS = dateFormats.getTimeShort(datePosition.getDateTime());
		NiceTextView tv = new NiceTextView(context, null);
		tv.setTextHtml(context.getString(R.string.EarliestSunRiseDescription, dateS, timeS));
		tv.setTextAppearance(context, R.style.TextViewNormal);
		return tv;
	}
	
	@Override
	public void setImages(ImageView imageView1, ImageView imageView2) {
		imageView1.setImageResource(getSmallImageResourceId());
	}
	
	public String getNiceValue() {
		String s = MyDateFormats.getInstance(context, datePosition).getTimeMedium(datePosition.getDateTime());
		return s;
	}
	
	@Override
	public EarliestSunRiseEvent copy() {
		return new EarliestSunRiseEvent(this);
	}
	/**
	 * Copying is left entirely to the Event copy constructor, since this class adds no fields of
	 * its own.
	 */
	protected EarliestSunRiseEvent(EarliestSunRiseEvent c) {
		super(c);
	}
}
