package com.belvidor.astroid.events;

import android.content.Context;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.SearchBestVisibility;

/**
 * Definition of apogee / apogaeum event, i.e. date of the farthest 
 * distance of the moon to the earth 
 *
 */
public class ApogeeEvent extends Event {

	/**
	 * Constructor
	 * 
	 * Creates a new apogee event.
	 * 
	 * @param c application context
	 * @param dp date
	 * @param value distance to earth
	 * @param co moon object
	 * @param s second celestial object
	 */
	public ApogeeEvent(Context c, DatePosition dp, double value, CelestialObject co, CelestialObject s) {
		// Must run first, because the search below reads the date bounds and celestialObject1 set
		// by this call.
		super(c,3,dp,value,co,s);			
	
		// if no observable date is found: hide event
		SearchBestVisibility sb = new SearchBestVisibility(context, datePosition, datePositionEarliest, datePositionLatest, celestialObject1);
		// Only clears isVisible. A found date leaves the superclass setting unchanged.
		if (sb.getClosestObservableDate(10) == null)
			this.isVisible = false;					
	}
	
	@Override
	public String getDescriptionTitle() { 		
		String objName = celestialObject1.getName(context);
		return context.getString(R.string.ApogaeumTitle, objName);
	}

	@Override
	public String getDescription() {
		return context.getString(R.string.Apogaeum);
	}
	
	@Override
	public TextView getTextViewDescriptionTable() {
		celestialObject1.getTopocentricEquatorialCoordinates(datePosition);
		MyDateFormats mdf = MyDateFormats.getInstance(context,datePosition);
		String objName = celestialObject1.getName(context);
		String date = mdf.getDateLong(datePosition.getDateTime());
		String time = mdf.getTimeShort(datePosition.getDateTime());
		String apogee = getNiceValue();
		NiceTextView tv = new NiceTextView(context,null);
		tv.setTextHtml(context.getString(R.string.ApogaeumDescriptionTable,objName,date,time,apogee));
		tv.setTextAppearance(context, R.style.TextViewNormal);
		return tv;
	}
	
	@Override
	public TextView getTextViewDescriptionDialog() {
		double asize;
		
		// apparent diameter
		if (celestialObject1.getID() == 1) {
			Coordinates3D topo = new Coordinates3D();

			// azimuth and altitude of the object
			Ephemeris.getAzAltFromRADec(datePosition, celestialObject1.getTopocentricEquatorialCoordinates(), topo); 

			double alt = topo.getAltitude();
			asize = celestialObject1.getGeocentricDiameterArcsec(alt);			
		} else {
			asize = celestialObject1.getGeocentricDiameterArcsec(celestialObject1.getDistanceAU());						
		}
		
		// Converts arc seconds to degrees for getNiceAngle, e.g. 1800 / 3600 = 0.5 degrees.
		double asizeDegrees = asize / 3600.0d; 
		String objDiameter = NiceLayout.getNiceAngle(context,asizeDegrees,1); 		
		
		// Reuses the table text so the dialog always starts with the same sentence.
		TextView tv = getTextViewDescriptionTable();
		// A zero or negative diameter adds no sentence, leaving only the table text.
		if (asizeDegrees > 0.0d) {
			tv.append(" "+context.getString(R.string.ApogaeumDescriptionDialog, objDiameter));
		}
		return tv;
	}
	
	@Override
	public String getNiceValue() {		
		// Unlike AphelionEvent, there is no superclass prefix here, only the formatted distance
		// for value.
		return celestialObject1.getDistance(context,value).toString();
	}

	@Override
	public ApogeeEvent copy() {
		// Goes through the copy constructor, and the covariant return avoids a cast at the caller.
		return new ApogeeEvent(this);
	}
	
	protected ApogeeEvent(ApogeeEvent ae) {
		super(ae);	
	}	
}
