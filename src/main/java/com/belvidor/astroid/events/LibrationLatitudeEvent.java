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
 * An event that contains the date and time of the Moon's north or south Libration extremum.
 */

public class LibrationLatitudeEvent extends Event {

	/**
	 * The Moon is the event's object, and value is the libration in latitude at its extremum.
	 */
	public LibrationLatitudeEvent(Context context, DatePosition datepos, double value) {
		super(context, 26, datepos, value, new MoonObject());
		
		SearchBestVisibility sbv = new SearchBestVisibility(context, datePosition, datePositionEarliest, datePositionLatest, celestialObject1);
		// Only a null search result clears isVisible. Otherwise the superclass's visibility
		// stands.
		if (sbv.getClosestObservableDate(10) == null) {
			isVisible = false;
		}
	}
	
    /** Protected copy constructor. */
    protected LibrationLatitudeEvent(LibrationLatitudeEvent e){
    	super(e);
    }
	
	/**
	 * Gets the resource id for the image icon of the event.
	 * @return id of image resource
	 */
	public int getSmallImageResourceId() {
		// The sign of value picks the icon. Zero counts as south, because only a strictly positive
		// value picks north.
		if (value > 0) {
			return R.drawable.icon_libration_n;
		} else {
			return R.drawable.icon_libration_s;
		}
	}
	
	/**
	 * Only iv1 is set; iv2 is left as it was.
	 */
	public void setImages(ImageView iv1, ImageView iv2) {
		iv1.setImageResource(getSmallImageResourceId());
	}
	
	/**
	 * Gets the title of the description.
	 * @return A significant title of the description (e.g. Libration North extremum).
	 */
	public String getDescriptionTitle() {
		String ns = (value > 0) ? context.getString(R.string.DirectionN) : context.getString(R.string.DirectionS);
		return context.getString(R.string.LibrationLatitudeTitle, ns);
	}
	
	/**
	 * Gets the description of the event. Here the Moon's Libration (north or south) extremum is returned.
	 * @return A description of the event (e.g. Libration north extremum). 
	 */
	public String getDescription() {
		String ns = (value > 0) ? context.getString(R.string.DirectionN) : context.getString(R.string.DirectionS);
		return context.getString(R.string.LibrationLatitude, ns);
	}
	
	/**
	 * Gets the TextView that describes the event further with detailed information about the event.
	 * @return View that contains a description of the event as a table.
	 */
    public TextView getTextViewDescriptionTable() {
		MyDateFormats df = MyDateFormats.getInstance(context, datePosition);
		String date = df.getDateLong(datePosition.getDateTime());
		String time = df.getTimeShort(datePosition.getDateTime());
		// A fresh ephemeris is built on each call, only to show the longitude next to the latitude
		// extremum.
		MoonPhysicalEphemeris mpe = new MoonPhysicalEphemeris(); 
		mpe.setDatePosition(datePosition);
		// radians to degrees
		String longitude = NiceLayout.getTextLibrationLon(context, mpe.getLibrationLon()*57.29577951308232, 1);
		// The direction word follows the sign of value, not the ephemeris latitude.
		String ns = (value > 0) ? context.getString(R.string.LibrationNorth) : context.getString(R.string.LibrationSouth);

        NiceTextView ntv = new NiceTextView(context, null);
        ntv.setTextHtml(context.getString(R.string.LibrationLatitudeDescriptionTable, date, time, getNiceValue(), ns, longitude));
        ntv.setTextAppearance(context, R.style.TextViewNormal);
        celestialObject1.getTopocentricEquatorialCoordinates(datePosition);

        return ntv;
    }
   
    public TextView getTextViewDescriptionDialog() {
 		// Depends on the table view being a TextView, so the dialog text can be appended after a
 		// space.
 		TextView tv = getTextViewDescriptionTable();
 		tv.append(" "+context.getString(R.string.LibrationDescriptionDialog));
 		return tv;
    }
    
    public String getNiceValue() {
        // value is passed without the radian conversion used above, so it must already be in
        // degrees. The float cast loses nothing visible at one decimal.
        return NiceLayout.getTextLibrationLat(context, (float)value, 1);
    }

    public LibrationLatitudeEvent copy() {
    	return new LibrationLatitudeEvent(this);
    }
}
