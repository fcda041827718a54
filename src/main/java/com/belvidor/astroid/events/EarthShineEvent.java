/*
 * Represents a period of earthshine on the Moon, with value holding a MoonObject phase constant.
 * PHASE_EARTHSHINE_1 selects the evening images and wording, and any other value selects the
 * morning ones. Building the table text also sets the calendar time to the Moon's best visibility
 * date near the event, so that calendar time is only set once getTextViewDescriptionTable has run.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.SearchBestVisibility;

public class EarthShineEvent extends Event {

	public EarthShineEvent(Context context, DatePosition earliestDate, double phase) {
		super(context,
			34,
			earliestDate, phase, new MoonObject());
	}
	
	@Override
	public int getSmallImageResourceId() {
		// The comparison is exact, so a value equal to neither constant falls through to the
		// morning icon.
		if (value == MoonObject.PHASE_EARTHSHINE_1) {
			return R.drawable.small_earthshine_evening;
		} else {
			return R.drawable.small_earthshine_morning;
		}
	}
	
	@Override
	public void setImages(ImageView imageView1, ImageView imageView2) {
		if (value == MoonObject.PHASE_EARTHSHINE_1) {
			imageView1.setImageResource(R.drawable.small_earthshine_evening);
		} else {
			imageView1.setImageResource(R.drawable.small_earthshine_morning);
		}
	}
	
	public String getDescriptionTitle() {
		if (value == MoonObject.PHASE_EARTHSHINE_1) {
			return context.getString(R.string.Earthshine);  
		} else {
			return context.getString(R.string.Earthshine);
		}
	}
	
	@Override
	public String getCalendarText() {
		return context.getString(R.string.EarthshineOfMoon);
	}
	
	/**
	 * Gives the same text as the title for both phases.
	 */
	public String getDescription() {
		return getDescriptionTitle();
	}
	
	public TextView getTextViewDescriptionTable() {
		MyDateFormats f = MyDateFormats.getInstance(context, datePosition);
		String dateS = f.getDateLong(datePosition.getDateTime());

		SearchBestVisibility sbv = new SearchBestVisibility(context, datePosition, new MoonObject());
		// First calls the search with 30 and retries with 10 only when that returns null; the date
		// found feeds only the calendar, never the displayed text.
		DatePosition visDate = sbv.getClosestHighestAboveHorizonDate(30);
		if (visDate == null) {
			visDate = sbv.getClosestHighestAboveHorizonDate(10);
		}

		// The calendar uses the visibility date if one was found, else the event date.
		DatePosition calDate = datePosition;
		if (visDate != null) calDate = visDate;
		setCalendarSetTime(calDate);
		
		NiceTextView tv = new NiceTextView(context, null);
		// Unlike the other methods, this chain checks both constants, so a value matching neither
		// leaves the view without text.
		if (value == MoonObject.PHASE_EARTHSHINE_1) {
			tv.setTextHtml(context.getString(R.string.EarthshineDescription1, dateS));
		} else if (value == MoonObject.PHASE_EARTHSHINE_2) {
			tv.setTextHtml(context.getString(R.string.EarthshineDescription2, dateS));
		}
		tv.setTextAppearance(context, R.style.TextViewNormal);
		return tv;
	}		
	
	public String getNiceValue() {
		if (value == MoonObject.PHASE_EARTHSHINE_1) {
			return context.getString(R.string.Evening);
		} else 
			return context.getString(R.string.Morning);
	}
	
	@Override
	public EarthShineEvent copy() {
		return new EarthShineEvent(this);
	}
	
	protected EarthShineEvent(EarthShineEvent e) {
		super(e);
	}
}
