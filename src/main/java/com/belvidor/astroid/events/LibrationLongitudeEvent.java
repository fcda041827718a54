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
 * An event that contains the date and time of the Moon's western or eastern Libration extremum.
 */

public class LibrationLongitudeEvent extends Event {

	/**
	 * The Moon is the event's object, and value is the libration in longitude at its extremum.
	 */
	public LibrationLongitudeEvent(Context context, DatePosition datepos, double value) {
		super(context, 25, datepos, value, new MoonObject());
		
		SearchBestVisibility sbv = new SearchBestVisibility(context, datePosition, datePositionEarliest, datePositionLatest, celestialObject1);
		// Only a null search result clears isVisible. Otherwise the superclass's visibility
		// stands.
		if (sbv.getClosestObservableDate(10) == null) {
			isVisible = false;
		}
	}
	
    /** Protected copy constructor. */
    protected LibrationLongitudeEvent(LibrationLongitudeEvent e){
    	super(e);
    }
	
	/**
	 * Gets the resource id for the image icon of the event.
	 * @return id of image resource
	 */
	public int getSmallImageResourceId() {
		// A positive value shows the east icon. Zero or negative shows west.
		if (value > 0) {
			return R.drawable.icon_libration_e;
		} else {
			return R.drawable.icon_libration_w;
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
	 * @return A significant title of the description (e.g. Libration east extremum).
	 */
	public String getDescriptionTitle() {
		String ew = (value > 0) ? context.getString(R.string.DirectionE) : context.getString(R.string.DirectionW);
		return context.getString(R.string.LibrationLongitudeTitle, ew);
	}
	
	/**
	 * Gets the description of the event. Here the Moon's Libration (east or west) extremum is returned.
	 * @return A description of the event (e.g. Libration east extremum). 
	 */
	public String getDescription() {
		String ew = (value > 0) ? context.getString(R.string.DirectionE) : context.getString(R.string.DirectionW);
		return context.getString(R.string.LibrationLongitude, ew);
	}
	
	/**
	 * Gets the TextView that describes the event further with detailed information about the event.
	 * @return View that contains a description of the event as a table.
	 */
    public TextView getTextViewDescriptionTable() {
		MyDateFormats df = MyDateFormats.getInstance(context, datePosition);
		String date = df.getDateLong(datePosition.getDateTime());
		String time = df.getTimeShort(datePosition.getDateTime());
		// A fresh ephemeris is built on each call, only to show the latitude next to the longitude
		// extremum.
		MoonPhysicalEphemeris mpe = new MoonPhysicalEphemeris(); 
		mpe.setDatePosition(datePosition);
		// radians to degrees
		String latitude = NiceLayout.getTextLibrationLat(context, mpe.getLibrationLat()*57.29577951308232, 1);
		// The direction word follows the sign of value, not the ephemeris longitude.
		String ns = (value > 0) ? context.getString(R.string.LibrationEast) : context.getString(R.string.LibrationWest);

        NiceTextView ntv = new NiceTextView(context, null);
        ntv.setTextHtml(context.getString(R.string.LibrationLongitudeDescriptionTable, date, time, getNiceValue(), ns, latitude));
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
        // value is passed without conversion, so it must already be in degrees, unlike the radian
        // ephemeris angles.
        return NiceLayout.getTextLibrationLon(context, (float)value, 1);
    }

    public LibrationLongitudeEvent copy() {
    	return new LibrationLongitudeEvent(this);
    }
}
