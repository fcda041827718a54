/*
 * Represents an extremum of the Moon's libration at a given date and place, and renders it as a
 * title, a description, a table and a dialog text. The constructor clears visibility when
 * SearchBestVisibility finds no observable date, then points the ephemeris at the event's date.
 * The title, the description and the table all read libration longitude and latitude from that
 * ephemeris, so it must be set before any of them runs.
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
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.MoonPhysicalEphemeris;
import com.belvidor.astroid.astronomy.SearchBestVisibility;

/**
 * An event that contains the date and time of the Moon's libration extremum.
 */

public class LibrationExtremumEvent extends Event {

	/**
	 * Each instance, copies included, creates its own ephemeris, so both constructors must call
	 * setDatePosition on it before the text methods use it.
	 */
	private MoonPhysicalEphemeris mpe = new MoonPhysicalEphemeris();

	public LibrationExtremumEvent(Context context, DatePosition datepos, double value) {
		super(context, 27, datepos, value, new MoonObject());
		
		SearchBestVisibility sbv = new SearchBestVisibility(context, datePosition, datePositionEarliest, datePositionLatest, celestialObject1);
		mpe.setDatePosition(datePosition);

		// A null result clears isVisible; otherwise the visibility set by the superclass
		// constructor is kept.
		if (sbv.getClosestObservableDate(10) == null) {
			isVisible = false;
		}
	}
	
    /** Protected copy constructor. */
    protected LibrationExtremumEvent(LibrationExtremumEvent e){
    	super(e);
    	// Without this call a copy would read libration from an ephemeris that was never given a
    	// date.
    	mpe.setDatePosition(datePosition);
    }
	
	public void setImages(ImageView iv1, ImageView iv2) {
		iv1.setImageResource(getSmallImageResourceId());
	}
	
	public String getDescriptionTitle() {		
		// Only values above zero select north or east, so a latitude of exactly zero is shown as
		// south and a longitude of exactly zero as west.
		String ns = context.getString((mpe.getLibrationLat() > 0) ? R.string.DirectionN : R.string.DirectionS);
		String ew = context.getString((mpe.getLibrationLon() > 0) ? R.string.DirectionE : R.string.DirectionW);
		return context.getString(R.string.LibrationExtremumTitle, ns, ew);
	}
	
	public String getDescription() {
		String ns = context.getString((mpe.getLibrationLat() > 0) ? R.string.DirectionN : R.string.DirectionS);
		String ew = context.getString((mpe.getLibrationLon() > 0) ? R.string.DirectionE : R.string.DirectionW);
		return context.getString(R.string.LibrationExtremum, ns, ew);
	}
	
    public TextView getTextViewDescriptionTable() {
		MyDateFormats df = MyDateFormats.getInstance(context, datePosition);
		String date = df.getDateLong(datePosition.getDateTime());
		String time = df.getTimeShort(datePosition.getDateTime());
		// radians to degrees
		String longitude = NiceLayout.getTextLibrationLon(context, mpe.getLibrationLon()*57.29577951308232, 1);
		String latitude = NiceLayout.getTextLibrationLat(context, mpe.getLibrationLat()*57.29577951308232, 1);

        NiceTextView ntv = new NiceTextView(context, null);
        ntv.setTextHtml(context.getString(R.string.LibrationExtremumDescriptionTable, date, time, getNiceValue(), longitude, latitude));
        ntv.setTextAppearance(context, R.style.TextViewNormal);
        celestialObject1.getTopocentricEquatorialCoordinates(datePosition);

        return ntv;
   }
   
    public TextView getTextViewDescriptionDialog() {
 		TextView tv = getTextViewDescriptionTable();
 		// The dialog text is the table text with the explanatory string appended after one space.
 		tv.append(" "+context.getString(R.string.LibrationDescriptionDialog));
 		return tv;
    }
    
	public String getNiceValue() {
		// Formats the event's own value, not the ephemeris angles, as degrees with one decimal.
		return NiceLayout.getNiceDegrees(value, 1);
	}
	
	@Override
	public LibrationExtremumEvent copy() {
		return new LibrationExtremumEvent(this);
	}

	@Override
	public int getSmallImageResourceId() {
		return R.drawable.icon_libration_extremum;
	}
}
