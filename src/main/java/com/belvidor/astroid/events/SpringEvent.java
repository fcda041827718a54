/*
 * Represents the start of spring as an Event for the Sun at a given DatePosition, with a value of
 * 0. Its title and summary are fixed resource strings. The table description fills
 * SpringDescription with the long date and short time of that position.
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
 * Beginning of spring
 */
public class SpringEvent extends Event {

	public SpringEvent(Context context, DatePosition datePosition ) {
		// Each call creates a new SunObject for the event.
		super(context, 29, datePosition, 0, new SunObject());
	}

	@Override
	public String getDescriptionTitle() {
		return context.getString(R.string.SpringTitle);
	}

	@Override
	public String getDescription() {
		return context.getString(R.string.Spring);
	}

	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);
		String date = myDateFormats.getDateLong(datePosition.getDateTime());
		String time = myDateFormats.getTimeShort(datePosition.getDateTime());

		NiceTextView ntvDescription = new NiceTextView(context, null);
		// Only the date and time are supplied, and the text view renders the HTML held in the
		// resource.
		ntvDescription.setTextHtml(context.getString(R.string.SpringDescription, date, time));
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
		// The list value uses the medium time format, while the description uses the short one.
		return myDateFormats.getTimeMedium(datePosition.getDateTime());
	}

	public SpringEvent copy() {
		return new SpringEvent(this);
	}

	public int getSmallImageResourceId() {
		return R.drawable.icon_spring;
	}

	protected SpringEvent(SpringEvent event) {
		// There are no extra fields, so Event's copy constructor carries all state.
		super(event);
	}
}
