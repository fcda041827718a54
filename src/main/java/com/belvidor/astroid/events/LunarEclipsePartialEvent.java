/*
 * Represents a partial lunar eclipse as seen from the event's location. It is built from a
 * LunarEclipse whose maximum becomes the event time and whose first and last penumbral contacts
 * bound the event. The constructor works out the visibility text once and takes visibility from
 * the eclipse, and the copy constructor hands both to the copy. The calendar text, the detail
 * table and the list value format times from the eclipse in the location's date formats. The table
 * gives the Moon's azimuth and altitude at each contact and at maximum, followed by both
 * magnitudes.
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
 * A lunar eclipse event, when the Moon passes partially into the Earth's umbra.
 */

public class LunarEclipsePartialEvent extends Event {

	/**
	 * The same eclipse object is referenced by an event and by every copy made from it.
	 */
	private LunarEclipse lunarEclipse;
	private String visibilityText;
	
	public LunarEclipsePartialEvent(Context context, LunarEclipse _lunarEclipse) {
		super(context, 35, _lunarEclipse.getDateMaximum(), 0, new MoonObject());
		lunarEclipse = _lunarEclipse;
		// The event's range covers the whole eclipse, from first to last penumbral contact, and
		// not just the umbral phase.
		datePositionEarliest = lunarEclipse.getDateFirstContactPenumbra().copy();
		datePositionLatest = lunarEclipse.getDateLastContactPenumbra().copy();
		// Worked out once for the event's geolocation and reused by the calendar text and the
		// table.
		visibilityText = lunarEclipse.getVisibilityText(context, datePosition.getGeoLocation());
		isVisible = lunarEclipse.isVisible();
	}

    /** Protected copy constructor. */
    protected LunarEclipsePartialEvent(LunarEclipsePartialEvent e){
    	super(e);
    	lunarEclipse = e.lunarEclipse;
    	visibilityText = e.visibilityText;
    }
    
	public String getDescriptionTitle() {
		return context.getString(R.string.LunarEclipsePartialTitle);
	}
	
	public String getDescription() {
		return context.getString(R.string.LunarEclipsePartial);
	}

	public String getCalendarDescription() {
		MyDateFormats df = MyDateFormats.getInstance(context, datePosition);
		String date = df.getDateLong(datePosition.getDateTime());
		String time = df.getTimeShort(datePosition.getDateTime());

        NiceTextView ntv = new NiceTextView(context, null);
        ntv.setTextHtml(context.getString(R.string.LunarEclipsePartialDescription, date, time));
        // Rendering the HTML in a NiceTextView and reading the text back gives the calendar a
        // plain string, with the visibility text after one space.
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
		ntv.setTextHtml(context.getString(R.string.LunarEclipsePartialDescription, date, time));
		ntv.setTextAppearance(context, R.style.TextViewNormal);
		ntv.append(visibilityText);

		TableView tv = new TableView(context, null);
		tv.setPadding(4, 4, 4, 4);
		tv.setCellGravity(Gravity.CENTER_HORIZONTAL);
		// The seven names pair in order with field rows 1 to 7 below, so adding or moving a name
		// means shifting those indices.
		SpannableStringCollection names = new SpannableStringCollection(context);
		names.add(context.getString(R.string.FirstContactPenumbra));
		names.add(context.getString(R.string.FirstContactUmbra));   
		names.add(context.getString(R.string.MaximumEclipse));   
		names.add(context.getString(R.string.LastContactUmbra));   
		names.add(context.getString(R.string.LastContactPenumbra));   
		names.add(context.getString(R.string.UmbralMagnitude));   
		names.add(context.getString(R.string.PenumbralMagnitude));
		SpannableStringCollection units = new SpannableStringCollection(context);
		// Only one unit is supplied, an empty string, for the single value column.
		units.add(context.getString(R.string.EmptyString));

		tv.setVerticalFieldPadding(1);
		tv.setLayout(names, units, R.style.TextViewNormal, R.style.TextViewSmall, null, null);
		MoonObject obj = new MoonObject();
		// Each contact time is paired with the event's geolocation so that its row shows where the
		// Moon stands in the observer's sky at that moment.
		DatePosition firstContactPenumbra = new DatePosition(lunarEclipse.getDateFirstContactPenumbra(), datePosition.getGeoLocation());
		DatePosition firstContactUmbra = new DatePosition(lunarEclipse.getDateFirstContactUmbra(), datePosition.getGeoLocation());
		DatePosition maximum = new DatePosition(lunarEclipse.getDateMaximum(), datePosition.getGeoLocation());
		DatePosition lastContactUmbra = new DatePosition(lunarEclipse.getDateLastContactUmbra(), datePosition.getGeoLocation());
		DatePosition lastContactPenumbra = new DatePosition(lunarEclipse.getDateLastContactPenumbra(), datePosition.getGeoLocation());

		// Each of rows 1 to 5 gets a background for the Moon at that time, then its time, azimuth
		// and altitude in column 0.
		tv.setRowBackground(obj, firstContactPenumbra, 1);
		tv.field[1][0].setTextTimeAzimuthAltitude(obj, firstContactPenumbra, 0);
		tv.setRowBackground(obj, firstContactUmbra, 2);
		tv.field[2][0].setTextTimeAzimuthAltitude(obj, firstContactUmbra, 0);
		tv.setRowBackground(obj, maximum, 3);
		tv.field[3][0].setTextTimeAzimuthAltitude(obj, maximum, 0);
		tv.setRowBackground(obj, lastContactUmbra, 4);
		tv.field[4][0].setTextTimeAzimuthAltitude(obj, lastContactUmbra, 0);
		tv.setRowBackground(obj, lastContactPenumbra, 5);
		tv.field[5][0].setTextTimeAzimuthAltitude(obj, lastContactPenumbra, 0);
		// Both magnitudes are shown with three decimals, for example 0.512.
		tv.field[6][0].setTextDecimals(lunarEclipse.getMagnitudeUmbral(), 3);
		tv.field[7][0].setTextDecimals(lunarEclipse.getMagnitudePenumbral(), 3);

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

	public LunarEclipsePartialEvent copy() {
		return new LunarEclipsePartialEvent(this);
	}
	
	@Override
	public int getSmallImageResourceId() {
		return R.drawable.icon_lunar_eclipse_partial;
	}
}
