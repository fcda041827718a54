/*
 * Represents the start of summer as an Event for the Sun at a given DatePosition, with a value of
 * 0. The table description fills SummerDescription with the long date, the short time and the
 * length of that day. The list value shows the time in medium format.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.SunObject;

/**
 * Beginning of summer
 */
public class SummerEvent extends Event {

	public SummerEvent(Context context, DatePosition datePosition ) {
		super(context, 30, datePosition, 0, new SunObject());
	}

	@Override
	public String getDescriptionTitle() {
		return context.getString(R.string.SummerTitle);
	}

	@Override
	public String getDescription() {
		return context.getString(R.string.Summer);
	}

	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);
		String date = myDateFormats.getDateLong(datePosition.getDateTime());
		String time = myDateFormats.getTimeShort(datePosition.getDateTime());
		// Ephemeris gives the day length at the event position, NiceLayout.getNiceRAHM formats it
		// as HTML, and Html.fromHtml parses that markup into styled text.
		Spanned niceDayLength = Html.fromHtml(NiceLayout.getNiceRAHM(Ephemeris.getLengthOfDay(datePosition)));

		NiceTextView ntvDescription = new NiceTextView(context, null);
		// Arguments in order: date, time, day length.
		ntvDescription.setTextHtml(context.getString(R.string.SummerDescription, date, time, niceDayLength));
		ntvDescription.setTextAppearance(context,
				R.style.TextViewNormal);
		return ntvDescription;
	}

	@Override
	public void setImages(ImageView imageViewSmall, ImageView imageViewLarge) {
        imageViewSmall.setImageResource(getSmallImageResourceId());
    }

	@Override
	public String getNiceValue() {
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);
		// Medium format here, while the description uses the short time.
		return myDateFormats.getTimeMedium(datePosition.getDateTime());
	}

	public SummerEvent copy() {
		return new SummerEvent(this);
	}

	public int getSmallImageResourceId() {
		return R.drawable.icon_summer;
	}

	protected SummerEvent(SummerEvent event) {
		// No extra fields, so the base copy constructor carries all state.
		super(event);
	}
}
