/*
 * Marks the day of the earliest sunset. A new SunObject is the only object and the value handed to
 * the superclass is always 0, so titles, text and the short value depend only on datePosition. The
 * table shows the long date with the short time, getNiceValue shows the medium time, and setImages
 * fills only imageView1.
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

public class EarliestSunSetEvent extends Event {
	
	public EarliestSunSetEvent(Context context, DatePosition earliestDate) {
		// Like the sunrise event, it passes 0 as the value; the event date carries all the
		// information.
		super(context, 15, earliestDate, 0, 
				new SunObject());
	}
	
	@Override
	public int getSmallImageResourceId() {
		return R.drawable.icon_sunset_early;
	}
	
	public String getDescriptionTitle() {
		return context.getString(R.string.EarliestSunSetTitle);
	}
	
	public String getDescription() {
		return context.getString(R.string.EarliestSunSet);
	}
	
	public TextView getTextViewDescriptionTable() {
		MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
		String dateS = dateFormats.getDateLong(datePosition.getDateTime());
		String timeS = dateFormats.getTimeShort(datePosition.getDateTime());
		NiceTextView tv = new NiceTextView(context, null);
		tv.setTextHtml(context.getString(R.string.EarliestSunSetDescription, dateS, timeS));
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
	public EarliestSunSetEvent copy() {
		return new EarliestSunSetEvent(this);
	}
	/**
	 * Has no fields of its own to copy, so the Event copy constructor does all the work.
	 */
	protected EarliestSunSetEvent(EarliestSunSetEvent c) {
		super(c);
	}
}
