/*
 * Represents a penumbral lunar eclipse, in which the Moon enters only Earth's penumbra, as seen
 * from the event's location. The event time is the eclipse maximum, and the event is bounded by
 * the first and last penumbral contacts. The constructor fixes the visibility text and flag from
 * the eclipse, and copies share both. The calendar text, the table and the list value format the
 * eclipse times in the location's date formats. The table has three timed rows and two magnitude
 * rows.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.astronomy.LunarEclipse;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.table.TableView;

/**
 * A lunar eclipse event, when the Moon passes only into Earth's penumbra.
 */

public class LunarEclipsePenumbralEvent extends Event {

	/**
	 * A copy references this same eclipse object rather than building its own.
	 */
	private LunarEclipse lunarEclipse;
	private String visibilityText;

	public LunarEclipsePenumbralEvent(Context context, LunarEclipse _lunarEclipse) {
		super(context, 35, _lunarEclipse.getDateMaximum(), 0, new MoonObject());
		lunarEclipse = _lunarEclipse;
		// There is no umbral phase, so the penumbral contacts mark both ends of the event.
		datePositionEarliest = lunarEclipse.getDateFirstContactPenumbra().copy();
		datePositionLatest = lunarEclipse.getDateLastContactPenumbra().copy();
		// Computed once for the event's geolocation and reused by both description methods.
		visibilityText = lunarEclipse.getVisibilityText(context, datePosition.getGeoLocation());
		isVisible = lunarEclipse.isVisible();
	}

    /** Protected copy constructor. */
    protected LunarEclipsePenumbralEvent(LunarEclipsePenumbralEvent e){
    	super(e);
    	lunarEclipse = e.lunarEclipse;
    	visibilityText = e.visibilityText;
    }
    
	public String getDescriptionTitle() {
		return context.getString(R.string.LunarEclipsePenumbralTitle);
	}
	
	public String getDescription() {
		return context.getString(R.string.LunarEclipsePenumbral);
	}

	public String getCalendarDescription() {
		MyDateFormats df = MyDateFormats.getInstance(context, datePosition);
		String date = df.getDateLong(datePosition.getDateTime());
		String time = df.getTimeShort(datePosition.getDateTime());

        NiceTextView ntv = new NiceTextView(context, null);
        ntv.setTextHtml(context.getString(R.string.LunarEclipsePenumbralDescription, date, time));
        // The visibility text follows the formatted HTML after one space, and the text is returned
        // as a plain string.
        ntv.append(" "+visibilityText);

        return ntv.getText().toString();
    }

	public View getTextViewDescriptionTable() {
		MyDateFormats df = MyDateFormats.getInstance(context, datePosition);
		String date = df.getDateLong(datePosition.getDateTime());
		String time = df.getTimeShort(datePosition.getDateTime());

		LinearLayout vertical = new LinearLayout(context);
		vertical.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		vertical.setOrientation(LinearLayout.VERTICAL);

		NiceTextView ntv = new NiceTextView(context, null);
		ntv.setTextHtml(context.getString(R.string.LunarEclipsePenumbralDescription, date, time));
		ntv.setTextAppearance(context, R.style.TextViewNormal);
		ntv.append(visibilityText);

		TableView tv = new TableView(context, null);
		tv.setPadding(4, 4, 4, 4);
		tv.setCellGravity(Gravity.CENTER_HORIZONTAL);
		// The five names pair in order with field rows 1 to 5 below, so they must change together.
		SpannableStringCollection names = new SpannableStringCollection(context);
		names.add(context.getString(R.string.FirstContactPenumbra));
		names.add(context.getString(R.string.MaximumEclipse));   
		names.add(context.getString(R.string.LastContactPenumbra));   
		names.add(context.getString(R.string.UmbralMagnitude));   
		names.add(context.getString(R.string.PenumbralMagnitude));
		SpannableStringCollection units = new SpannableStringCollection(context);
		units.add(context.getString(R.string.EmptyString));

		tv.setVerticalFieldPadding(1);
		tv.setLayout(names, units, R.style.TextViewNormal, R.style.TextViewSmall, null, null);
		MoonObject obj = new MoonObject();
		// Only first contact, maximum and last contact exist here, each paired with the event's
		// geolocation for the observer's azimuth and altitude.
		DatePosition firstContactPenumbra = new DatePosition(lunarEclipse.getDateFirstContactPenumbra(), datePosition.getGeoLocation());
		DatePosition maximum = new DatePosition(lunarEclipse.getDateMaximum(), datePosition.getGeoLocation());
		DatePosition lastContactPenumbra = new DatePosition(lunarEclipse.getDateLastContactPenumbra(), datePosition.getGeoLocation());

		// Each of rows 1 to 3 gets a Moon background for its time, then its time, azimuth and
		// altitude in column 0.
		tv.setRowBackground(obj, firstContactPenumbra, 1);
		tv.field[1][0].setTextTimeAzimuthAltitude(obj, firstContactPenumbra, 0);
		tv.setRowBackground(obj, maximum, 2);
		tv.field[2][0].setTextTimeAzimuthAltitude(obj, maximum, 0);
		tv.setRowBackground(obj, lastContactPenumbra, 3);
		tv.field[3][0].setTextTimeAzimuthAltitude(obj, lastContactPenumbra, 0);
		// Both magnitudes are still listed, each with three decimals.
		tv.field[4][0].setTextDecimals(lunarEclipse.getMagnitudeUmbral(), 3);
		tv.field[5][0].setTextDecimals(lunarEclipse.getMagnitudePenumbral(), 3);
		vertical.addView(ntv);
		vertical.addView(tv);

		return vertical;
	}

	public void setImages(ImageView iv1, ImageView iv2) {
		iv1.setImageResource(getSmallImageResourceId());
	}
	
	public String getNiceValue() {
		// The list value is the time of maximum eclipse in medium time format.
		return MyDateFormats.getInstance(context, datePosition).getTimeMedium(datePosition.getDateTime());
	}

	public LunarEclipsePenumbralEvent copy() {
		return new LunarEclipsePenumbralEvent(this);
	}

	@Override
	public int getSmallImageResourceId() {
		return R.drawable.icon_lunar_eclipse_penumbral;
	}
}
