/*
 * Describes a close approach of two objects as seen from the observer. The constructor measures
 * their topocentric angular separation and stores both apparent diameters. The event counts as an
 * occultation, and as visible, only when that separation is below the sum of the two radii. The
 * title, description, table text and short value all switch on that test, showing either the
 * separation or a time window around the event.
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
import com.belvidor.astroid.astronomy.SphericalMath;

import org.joda.time.DurationFieldType;

public class InferiorConjunctionEvent extends Event {
	private double distanceArcSec;
	private double diameter1;
	private double diameter2;

	public InferiorConjunctionEvent(Context context,
			DatePosition datePosition, double magnitude, CelestialObject objectA,
			CelestialObject objectB) {
		// Event's constructor takes type code 10; the celestialObject fields read below are
		// inherited from it.
		super(context, 10, datePosition, magnitude, objectA,
				objectB);

		// The spherical distance is converted from radians to degrees and then to arcseconds. For
		// example, 0.001 rad is 0.0573 degrees, about 206 arcseconds.
		distanceArcSec = Math.abs(Math.toDegrees(SphericalMath
				.getAngularDistanceSphere(
						celestialObject2.getTopocentricEquatorialCoordinates(getDatePosition()),
						celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition()))))
				* 3600;

		diameter1 = celestialObject1.getGeocentricDiameterArcsec();
		diameter2 = celestialObject2.getGeocentricDiameterArcsec();
		
		// Visibility is tied to the occultation test, so a manager with showOnlyVisible keeps only
		// approaches where the discs overlap.
		if (isOccultation()) {
			isVisible = true;
		} else {
			isVisible = false;
		}
	}

	@Override
	public String getDescriptionTitle() {
		String object1 = celestialObject1.getName(context);

		if (isOccultation()) {
			return context.getString(R.string.SolarTransitTitle, object1);
		} else {
			return context.getString(R.string.InferiorConjunctionTitle,
					object1);
		}
	}

	@Override
	public String getDescription() {
		if (isOccultation()) {
			return context.getString(R.string.SolarTransit);
		} else {
			return context.getString(R.string.InferiorConjunction);
			}
	}

	@Override
	public TextView getTextViewDescriptionTable() {
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context,
				datePosition);
		String title = celestialObject1.getName(context);
		String date = myDateFormats.getDateLong(datePosition.getDateTime());
		String time = myDateFormats.getTimeShort(datePosition.getDateTime());

		String distance = NiceLayout.getNiceAngularDistance(context,
				celestialObject2.getTopocentricEquatorialCoordinates(getDatePosition()),
				celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition()),
				1);
				
		NiceTextView niceTextView = new NiceTextView(context, null);
		if (this.isOccultation()) {
			// The window runs from 200 minutes before to 200 minutes after the event. Each end's
			// date is formatted on its own, so a window crossing midnight shows the right day on
			// each side.
			DatePosition datePositionPrior = datePosition.copy();
			datePositionPrior.add(DurationFieldType.minutes(), -200);
			String timePrior = myDateFormats.getTimeShort(datePositionPrior.getDateTime());
			String datePrior = myDateFormats.getDateLong(datePositionPrior.getDateTime());
			
			DatePosition datePositionPosterior = datePosition.copy();
			datePositionPosterior.add(DurationFieldType.minutes(), +200);
			String timePosterior = myDateFormats.getTimeShort(datePositionPosterior.getDateTime());
			String datePosterior = myDateFormats.getDateLong(datePositionPosterior.getDateTime());
			
			niceTextView.setTextHtml(" "
					+ context.getString(
							R.string.InferiorConjunctionOccultationTakesPlace,
							new Object[] { title, date, time, datePrior,timePrior, datePosterior, timePosterior }));
		} else {
			niceTextView.setTextHtml(context.getString(
					R.string.InferiorConjunctionDescription, new Object[] {
							title, date, time, distance }));
		}

		niceTextView.setTextAppearance(context, R.style.TextViewNormal);
		return niceTextView;
	}

	@Override
	public String getNiceValue() {
		// Recomputed from the coordinates on each call rather than read from distanceArcSec.
		String distance = NiceLayout.getNiceAngularDistance(context,
				celestialObject2.getTopocentricEquatorialCoordinates(getDatePosition()),
				celestialObject1.getTopocentricEquatorialCoordinates(getDatePosition()),
				1);
		
		String occultation = "";
		if (this.isOccultation()) {
			occultation = " <b>!!</b>";
		}
		
		return distance + occultation;
	}

	// is distance smaller than sum of radii of objects?
	private boolean isOccultation() {
		// Example: diameters of 10 and 1900 arcseconds give a limit of 955, so a separation of 500
		// counts and 1000 does not.
		return distanceArcSec < diameter1 / 2 + diameter2 / 2;
	}
	
	@Override
	public InferiorConjunctionEvent copy() {
		return new InferiorConjunctionEvent(this);
	}

	/**
	 * The Event copy constructor handles the inherited state; only the three measured values are
	 * copied here.
	 */
	protected InferiorConjunctionEvent(InferiorConjunctionEvent inferiorConjunctionEvent) {
		super(inferiorConjunctionEvent);
		distanceArcSec = inferiorConjunctionEvent.distanceArcSec;
		diameter1 = inferiorConjunctionEvent.diameter1;
		diameter2 = inferiorConjunctionEvent.diameter2;
	}
}
