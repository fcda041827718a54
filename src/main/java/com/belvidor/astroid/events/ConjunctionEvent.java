/*
 * Describes a conjunction of two celestial objects as a list event. The searching constructor
 * measures the objects' topocentric separation in arcseconds and their geocentric diameters, then
 * looks for a nearby date when they can be observed. The display methods turn those stored numbers
 * into a title, table text and a short value. The occultation, very-close and very-far tests all
 * compare that one separation against the sum of the two radii plus a margin, so they depend on
 * the searching constructor having filled the fields. findNextEvent hands the search to
 * CelestialObjectEventsCalculator, and copy duplicates the stored fields.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.NiceTextView;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SearchBestVisibility;
import com.belvidor.astroid.astronomy.SphericalMath;

public class ConjunctionEvent extends Event {
	
	/**
	 * Set only when the constructor is asked to search visibility; otherwise it stays 0, as do
	 * both diameters.
	 */
	private double distanceArcSec;
	private double diameter1;
	private double diameter2;
	/**
	 * Date found by the visibility search, or null when nothing was found or no search ran;
	 * getTextViewDescriptionTable reads null as not visible at night.
	 */
	private DatePosition obsDate;
	
	public ConjunctionEvent(Context context, DatePosition earliestDate, double value,
			CelestialObject c1, CelestialObject c2, boolean searchVisibility) {
		super(context,
			17,
			earliestDate, value, c1, c2);	
		
		if (searchVisibility) {
			distanceArcSec = Math.abs(Math.toDegrees(SphericalMath.getAngularDistanceSphere(
				celestialObject2.getTopocentricEquatorialCoordinates(getDatePosition()), 
				celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition())))) * 3600d;
			diameter1 = celestialObject1.getGeocentricDiameterArcsec();
			diameter2 = celestialObject2.getGeocentricDiameterArcsec();
					
			SearchBestVisibility visSearch1 = new SearchBestVisibility(context, datePosition, 
				datePositionEarliest, datePositionLatest, celestialObject1);
			SearchBestVisibility visSearch2 = new SearchBestVisibility(context, datePosition, 
				datePositionEarliest, datePositionLatest, celestialObject2);	
			
			// Next try to find a visibility date for the conjunction
			// within 10 days of the conjunction.
			obsDate = null;
			// A larger magnitude means a fainter object, so this branch searches for c1, the
			// fainter one; visSearch2 is used when c2 is fainter or both magnitudes are equal.
			if (celestialObject1.getVmag() > celestialObject2.getVmag()) { // c2 is brighter
				obsDate = visSearch1.getClosestObservableDate(10);
			} else {
				obsDate = visSearch2.getClosestObservableDate(10);
			}
			
			// Only the failure case changes isVisible here; a found date leaves the superclass
			// value untouched.
			if (obsDate == null) isVisible = false;
		}
	}
	
	/**
	 * Builds the event without any search, so distance, diameters and obsDate keep their defaults
	 * of 0, 0 and null.
	 */
	public ConjunctionEvent(Context context, CelestialObject c1, CelestialObject c2, DatePosition otherDate) {
		super(context,
			17,
			c1, c2, otherDate);	
	}
	
	public String getDescriptionTitle() {
		String c1name = celestialObject1.getName(context);
		String c2name = celestialObject2.getName(context);
		return context.getString(R.string.ConjunctionTitle, c1name, c2name);
	}
	
	public String getDescription() {
		String c2name = celestialObject2.getName(context);
		return context.getString(R.string.ConjObject, c2name);
	}
	
	public TextView getTextViewDescriptionTable() {
		MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
		String c1name = celestialObject1.getName(context);
		String c2name = celestialObject2.getName(context);
		String dateS = dateFormats.getDateLong(datePosition.getDateTime());
		String timeS = dateFormats.getTimeShort(datePosition.getDateTime());
		String sd = NiceLayout.getNiceAngularDistance(context, 
			celestialObject2.getTopocentricEquatorialCoordinates(getDatePosition()), 
			celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition()), 1);
		NiceTextView tv = new NiceTextView(context, null);
		tv.setTextHtml(context.getString(R.string.ConjunctionDescription, c1name, c2name, dateS, timeS, sd));
		tv.setTextAppearance(context, R.style.TextViewNormal);
		// Only the first matching remark is added, checked from the tightest margin to the widest.
		if (isOccultation()) 
			tv.append(" "+context.getString(R.string.OccultationTakesPlace));
		else if (isVeryClose()) {
			String str = context.getString(R.string.VeryCloseConjunction);
			tv.append(" "+str);
		} else if (isVeryFar()) {
			String str = context.getString(R.string.VeryFarConjunction);
			tv.append(" "+str);
		}
		if (obsDate == null)
			tv.append(" "+context.getString(R.string.ObjectsNotVisibleAtNight));
		else {
			// If both objects are visible at the conjunction instant, the conjunction time itself
			// is reported; otherwise the text quotes obsDate, with the separation recomputed for
			// that date.
			if (celestialObject1.isVisible(datePosition) && celestialObject2.isVisible(datePosition)) 
				tv.append(" "+context.getString(R.string.AtTimeOfConjunctionVisible));
			else { 	// The conjunction and the visibility date may be far apart
				String visDate = dateFormats.getDateMedium(obsDate.getDateTime());
				String visTime = dateFormats.getTimeShort(obsDate.getDateTime());
				sd = NiceLayout.getNiceAngularDistance(context, 
						celestialObject2.getTopocentricEquatorialCoordinates(obsDate), 
						celestialObject1.getTopocentricEquatorialCoordinates(obsDate), 1);
				
				tv.append(" "+context.getString(R.string.AtTimeOfConjunctionNotVisible, visDate, visTime, sd));
			}
		}
		return tv;
	}				
	
	public String getNiceValue() {
		String veryGoodIndicator = "";
		// An occultation gets two bold marks, a very close pass one, and anything else none.
		if (isOccultation())
			veryGoodIndicator = " <b>!!</b>";
		else if (isVeryClose())
			veryGoodIndicator = " <b>!</b>";
		
		return NiceLayout.getNiceAngularDistance(context, 
			celestialObject2.getTopocentricEquatorialCoordinates(getDatePosition()), 
			celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition()), 2)+
			veryGoodIndicator;
	}
	
	/**
	 * Example: diameters of 1800 and 1900 arcsec give a radius sum of 1850, so a separation of
	 * 1000 counts as an occultation because the discs overlap.
	 */
	private boolean isOccultation() {
		if (distanceArcSec < diameter1/2 + diameter2/2) return true;
		else return false;
	}

	private boolean isVeryClose() {
		// 7200 arcsec is 2 degrees beyond touching discs; with a radius sum of 1850, any
		// separation under 9050 qualifies, and that includes every occultation.
		if (distanceArcSec < diameter1/2 + diameter2/2 + 7200.0) 
			return true;
		else return false;
	}
	private boolean isVeryFar() {
		// 54000 arcsec is 15 degrees; with the same radii, a separation over 55850 counts as very
		// far.
		if (distanceArcSec > diameter1/2 + diameter2/2 + 54000.0) 
			return true;
		else return false;
	}
	
	@Override
	public Event findNextEvent(DatePosition earliestDate, double nextValue) {
		Event e = CelestialObjectEventsCalculator.findNextConjunction (context, 
				17, 0, 
				earliestDate, celestialObject1, celestialObject2, true, nextValue, false);
		// On success it is this event, not the returned one, that is flagged as happening and
		// given the report phrase.
		if (e != null) {
			happening = true;
			situationReportText = "is close to its conjunction with";
		}
		return e;
	}

	@Override
	public ConjunctionEvent copy() {
		return new ConjunctionEvent(this);
	}
	
	/**
	 * obsDate is copied by reference, so the copy and the original share one DatePosition
	 * instance.
	 */
	protected ConjunctionEvent(ConjunctionEvent ce) {
		super(ce);
		distanceArcSec = ce.distanceArcSec;
		diameter1 = ce.diameter1;
		diameter2 = ce.diameter2;
		obsDate = ce.obsDate;
	}
}
