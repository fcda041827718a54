/*
 * Event for a latest-sunset date, built from that date alone with a new SunObject, magnitude 0.0
 * and type code 16. It formats the date and time into fixed text resources and shows a sunset
 * icon.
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

public class LatestSunSetEvent extends Event {

	public LatestSunSetEvent(Context context, DatePosition datePosition) {
		// A new SunObject per event, not the shared instance from EventsObjects.
		super(context, 16, datePosition, 0.0, new SunObject());
	}

	@Override
	public String getDescriptionTitle() {
		return context.getString(R.string.LatestSunSetTitle);
	}

	@Override
	public String getDescription() {
		return context
				.getString(R.string.LatestSunSet);
	}

	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context,
				datePosition);
		// The table gets the date in long form and the time in short form; getNiceValue shows the
		// time in medium form instead.
		String date = myDateFormats.getDateLong(datePosition.getDateTime());
		String time = myDateFormats.getTimeShort(datePosition.getDateTime());

		NiceTextView niceTextView = new NiceTextView(context, null);
		niceTextView.setTextHtml(context.getString(
				R.string.LatestSunSetDescription, new Object[] { date, time }));
		niceTextView.setTextAppearance(context, R.style.TextViewNormal);
		return niceTextView;
	}

	@Override
	public int getSmallImageResourceId() {
		return R.drawable.icon_sunset_early;
	}

	@Override
	public void setImages(ImageView smallImageView, ImageView largeImageView) {
		smallImageView.setImageResource(getSmallImageResourceId());
	}
	
	@Override
	public String getNiceValue() {
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context,
				datePosition);
		return myDateFormats.getTimeMedium(datePosition.getDateTime());
	}
	
	@Override
	public LatestSunSetEvent copy() {
		return new LatestSunSetEvent(this);
	}

	/**
	 * No fields of its own, so the copy holds whatever the Event copy constructor copies.
	 */
	protected LatestSunSetEvent(LatestSunSetEvent latestSunSetEvent) {
		super(latestSunSetEvent);
	}
}
