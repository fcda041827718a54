package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

/**
 * 
 * Search best visibility date for celestial object.
 *
 */
public class SearchBestVisibility {
	
	private Context context;

	private DatePosition datePosition;
	private DatePosition datePositionVisible;
	private DatePosition datePositionEarliest;
	private DatePosition datePositionLatest;

	private CelestialObject celestialObject;
	
	/**
	 * If either bound is null, the window shrinks to the single instant datePosition, and only
	 * that exact millisecond passes the range checks. datePosition and distinct bounds are kept by
	 * reference, so the caller's later changes also move the window.
	 */
	public SearchBestVisibility(Context context, DatePosition datePosition, DatePosition datePositionEarliest, DatePosition datePositionLatest,
			CelestialObject celestialObject) {
		this.context = context;
		this.datePosition = datePosition;
		this.celestialObject = celestialObject;
		
		if (datePositionEarliest == null || datePositionLatest == null) {
			this.datePositionEarliest = datePosition.copy();
			this.datePositionLatest = datePosition.copy();
		} else {
			if (datePosition.getTimeInMillis() == datePositionEarliest.getTimeInMillis()
					&& datePosition.getTimeInMillis() == datePositionLatest.getTimeInMillis()) {
					// If all three dates are equal, search from one day before to one day after.
					
					this.datePositionEarliest = datePositionEarliest.copy();
					this.datePositionLatest = datePositionLatest.copy();
					
					// Widening happens on the copies, so the caller's equal dates stay unchanged.
					this.datePositionEarliest.add(DurationFieldType.days(), -1);
					this.datePositionLatest.add(DurationFieldType.days(), 1);
			} else {
				this.datePositionEarliest = datePositionEarliest;
				this.datePositionLatest = datePositionLatest;
			}
		}
	}

	public SearchBestVisibility(Context context, DatePosition datePosition, CelestialObject celestialObject) {
		this.context = context;

		// Unlike the other constructor, this one copies datePosition and always searches one day
		// on either side of it.
		this.datePosition = datePosition.copy();
		
		this.celestialObject = celestialObject;
		
		datePositionEarliest = datePosition.copy();
		datePositionLatest = datePosition.copy();

		datePositionEarliest.add(DurationFieldType.days(), -1);
		datePositionLatest.add(DurationFieldType.days(), 1);
	}
	
	/**
	 * 
	 * Return true if object is never on sky at a given location (always below horizon),
	 * otherwise return false. 
	 * 
	 * @return
	 */
	public boolean isNeverVisible() {
		Coordinates3D coordinates = celestialObject.getQuickTopocentricEquatorialCoordinates(datePosition);
				
		return Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(),
				coordinates, celestialObject.geth0());
	}

	/**
	 * 
	 * This method analyzes all observable times of a day and returns the maximum observable altitude of the object.
	 * 
	 * @param datePosition_
	 * @return		highest observable altitude; if no value is available, it returns -99.
	 */
	public float isVisibleAtNight(DatePosition datePosition_, int addningInMinutes, boolean hasQuickEquatorialCoordinates) {
		// Samples a full day starting at 12:00, every addningInMinutes minutes, and returns -99 if
		// no sample passes. addningInMinutes must be non-zero, otherwise the loop never ends. A
		// negative step searches backwards. With a step of 10, 145 samples are taken.
		DatePosition datePosition = datePosition_.copy();
		
		int minutes = 0;

		datePosition.setTime(12, 0, 0, 0);

		// Quick coordinates are used for the search
		Coordinates3D coordinateObject = celestialObject.getQuickTopocentricEquatorialCoordinates(datePosition);

		// The Sun's position is computed once at noon and reused for every sample. Only object ID
		// 1 is recomputed per step, and only when hasQuickEquatorialCoordinates is false.
		Coordinates3D coordinateSunTopocentric = new SunObject().getTopocentricEquatorialCoordinates(datePosition);
		Coordinates3D sunObservable = new Coordinates3D(),
				objectObservable = new Coordinates3D();

		float highestValue = -99;

		while (Math.abs(minutes) <= 24 * 60) {

			// Object ID 1 is the Moon
			if (celestialObject.getID() == 1 && !hasQuickEquatorialCoordinates) {
				coordinateObject = celestialObject.getQuickTopocentricEquatorialCoordinates(datePosition);
			}

			// Get observable coordinates
			Ephemeris.getAzAltFromRADec(datePosition, coordinateSunTopocentric,
											   sunObservable);
			Ephemeris.getAzAltFromRADec(datePosition, coordinateObject,
											  objectObservable);
			double obj_minimum_h = celestialObject.getObjectMinSearchAltitude();
			double sun_minimum_h = celestialObject.getSunMaxSearchAltitude();

			if (Ephemeris.isVisible(sunObservable, objectObservable,
								    sun_minimum_h,
								    obj_minimum_h)) {

				// Remember highest value
				if (objectObservable.getAltitude() > highestValue) {
					highestValue = (float) objectObservable.getAltitude();
					// Set only on a new maximum. If nothing is visible, getDatePositionVisible
					// keeps the result of an earlier call.
					datePositionVisible = datePosition.copy();
				}
			}

			datePosition.add(DurationFieldType.minutes(), addningInMinutes);
			minutes += Math.abs(addningInMinutes);
		}
		
		return highestValue;
	}

	/**
	 * 
	 * This method analyzes all observable times before midnight and returns the maximum observable altitude of the object.
	 * 
	 * @param datePosition_
	 * @return		highest observable altitude; if no value is available, it returns -99.
	 * if sunset is discontinuous at provided datePosition, -10 is returned to indicate that this object cannot be viewed before midnight
	 */
	public float isVisibleBeforeMidnight(DatePosition datePosition_, int addningInMinutes, boolean hasQuickEquatorialCoordinates) {
		DatePosition datePosition = datePosition_.copy();
		
		int minutes = 0;
		
		// Quick coordinates are used for the search
		Coordinates3D coordinateObject = celestialObject.getQuickTopocentricEquatorialCoordinates(datePosition);

		CelestialObject sun = new SunObject();
		
		// Get sunset and set date to sunset
		RiseSetEvent sunsetEvent = sun.getSet(datePosition_);
		// Type 1 returns -10. Any other non-visible sunset starts the search at noon instead.
		if (sunsetEvent.notVisible()) {
			// Rise/set type 1 is discontinuous
			if (sunsetEvent.getRiseSetType() == 1) return -10;

			datePosition.setTime(12, 0, 0, 0);

		} else {
			// The fractional hour is dropped, so a sunset at 19.8 starts the search at 19:00.
			datePosition.setTime((int) sunsetEvent.getTime(), 0, 0, 0);
		}

		Coordinates3D coordinateSunTopocentric = sun.getTopocentricEquatorialCoordinates(datePosition);

		Coordinates3D sunObservable = new Coordinates3D(),
					  objectObservable = new Coordinates3D();
		float highestValue = -99;

		// The loop runs for at least 180 minutes, then keeps going while the clock reads after
		// 12:00. It stops at the first sample at or past midnight.
		while (Math.abs(minutes) <= 3 * 60 || datePosition.get(DateTimeFieldType.hourOfDay()) > 12) {

			// Object ID 1 is the Moon
			if (celestialObject.getID() == 1 && !hasQuickEquatorialCoordinates) {
				coordinateObject = celestialObject.getQuickTopocentricEquatorialCoordinates(datePosition);
			}
			
			// Get observable coordinates
			Ephemeris.getAzAltFromRADec(datePosition, coordinateSunTopocentric,
											   sunObservable);
			Ephemeris.getAzAltFromRADec(datePosition, coordinateObject,
											  objectObservable);
			
			double obj_minimum_h = celestialObject.getObjectMinSearchAltitude();
			double sun_minimum_h = celestialObject.getSunMaxSearchAltitude();

			if (Ephemeris.isVisible(sunObservable, objectObservable,
								    sun_minimum_h, obj_minimum_h)) {

				// Remember highest value
				if (objectObservable.getAltitude() > highestValue) {
					highestValue = (float) objectObservable.getAltitude();
					datePositionVisible = datePosition.copy();
				}
			}

			datePosition.add(DurationFieldType.minutes(), addningInMinutes);
			minutes += Math.abs(addningInMinutes);
		}
		
		return highestValue;
	}

	/**
	 * 
	 * @param stepWidth
	 * @return		returns datePosition of closest observable time; otherwise null
	 */
	public DatePosition getClosestObservableDate(int stepWidth) {

		// Searches outward in alternating directions. The step multiplier goes 1, -2, 3, -4…, so
		// the offsets visited are 0, +w, -w, +2w, -2w… The minute counter grows by stepWidth per
		// step, which gives about 12 hours each way.
		DatePosition datePosition = this.datePosition.copy();

		// Quick coordinates are used for the search
		Coordinates3D coordinateObject = celestialObject.getQuickTopocentricEquatorialCoordinates(datePosition);

		Coordinates3D coordinateSunTopocentric = new SunObject().getTopocentricEquatorialCoordinates(datePosition);
		Coordinates3D sunObservable = new Coordinates3D(), objectObservable = new Coordinates3D();

		int sign = 1;

		int minutes = 0;
		while (Math.abs(minutes) <= 24 * 60) {

			// Object ID 1 is the Moon
			if (celestialObject.getID() == 1) {
				coordinateObject = celestialObject.getQuickTopocentricEquatorialCoordinates(datePosition);
			}
			
			// Get observable coordinates
			Ephemeris.getAzAltFromRADec(datePosition, coordinateSunTopocentric,
											   sunObservable);
			Ephemeris.getAzAltFromRADec(datePosition, coordinateObject,
											  objectObservable);

			double obj_minimum_h = celestialObject.getObjectMinSearchAltitude();
			double sun_minimum_h = celestialObject.getSunMaxSearchAltitude();

			if (Ephemeris.isVisible(sunObservable, objectObservable,
								    sun_minimum_h, obj_minimum_h)) {

				// A visible sample outside [datePositionEarliest, datePositionLatest] is skipped,
				// and the search goes on.
				if ( datePosition.getTimeInMillis() >= datePositionEarliest.getTimeInMillis()
						&& datePosition.getTimeInMillis() <= datePositionLatest.getTimeInMillis()) {
					// The returned value is the working copy, not this.datePosition.
					return datePosition;
				}
			}

			datePosition.add(DurationFieldType.minutes(), sign * stepWidth);
			
			sign = sign * (-1);
			sign = (int) (sign + Math.signum(sign));
			
			minutes += Math.abs(stepWidth);
		}

		return null;

	}
	
	/**
	 * Scans forward only, for up to 24 hours. The test uses only the object's altitude, which must
	 * be at least 1°; the Sun is not considered.
	 */
	public DatePosition getClosestAboveHorizonDate(int stepWidth) {

		DatePosition datePosition = this.datePosition.copy();

		// Quick coordinates are used for the search
		Coordinates3D coordinateObject = celestialObject.getQuickTopocentricEquatorialCoordinates(datePosition);

		Coordinates3D coordinateSunTopocentric = new SunObject().getTopocentricEquatorialCoordinates(datePosition);
		Coordinates3D sunObservable = new Coordinates3D(), objectObservable = new Coordinates3D();

		int minutes = 0;
		while (Math.abs(minutes) <= 24 * 60) {

			// Object ID 1 is the Moon
			if (celestialObject.getID() == 1) {
				coordinateObject = celestialObject.getQuickTopocentricEquatorialCoordinates(datePosition);
			}
			
			// Get observable coordinates
			Ephemeris.getAzAltFromRADec(datePosition, coordinateSunTopocentric,
											   sunObservable);
			Ephemeris.getAzAltFromRADec(datePosition, coordinateObject,
											  objectObservable);

			double obj_minimum_h = Math.toRadians(1.);

			if (objectObservable.getAltitude() >= obj_minimum_h) {

				if ( datePosition.getTimeInMillis() >= datePositionEarliest.getTimeInMillis()
						&& datePosition.getTimeInMillis() <= datePositionLatest.getTimeInMillis()) {
					return datePosition;
				}
			}

			datePosition.add(DurationFieldType.minutes(), stepWidth);
			
			minutes += Math.abs(stepWidth);
		}

		return null;

	}
	
	public DatePosition getClosestHighestAboveHorizonDate(int stepWidth) {

		DatePosition datePosition = this.datePosition.copy();
		
		// Starts 12 hours earlier, so the 24-hour scan is centred on datePosition.
		datePosition.add(DurationFieldType.minutes(), -24 * 60/2);

		// Quick coordinates are used for the search
		Coordinates3D coordinateObject = celestialObject.getQuickTopocentricEquatorialCoordinates(datePosition);

		Coordinates3D coordinateSunTopocentric = new SunObject().getTopocentricEquatorialCoordinates(datePosition);
		Coordinates3D sunObservable = new Coordinates3D(), objectObservable = new Coordinates3D();
		
		DatePosition save = null;
		double maximum = -999;
		
		int minutes = 0;
		while (Math.abs(minutes) <= 24 * 60) {

			// Object ID 1 is the Moon
			if (celestialObject.getID() == 1) {
				coordinateObject = celestialObject.getQuickTopocentricEquatorialCoordinates(datePosition);
			}
			
			// Get observable coordinates
			Ephemeris.getAzAltFromRADec(datePosition, coordinateSunTopocentric,
											   sunObservable);
			Ephemeris.getAzAltFromRADec(datePosition, coordinateObject,
											  objectObservable);

			if (objectObservable.getAltitude() > 0) {

				// The strict > keeps the earliest of equal maxima.
				if (objectObservable.getAltitude() > maximum && sunObservable.getAltitude() < celestialObject.getSunMaxSearchAltitude()) {
					maximum = objectObservable.getAltitude();
					save = datePosition.copy();
				}
			}

			datePosition.add(DurationFieldType.minutes(), stepWidth);
			
			minutes += Math.abs(stepWidth);
		}

		// The window is checked only for the best sample. If the best sample falls outside the
		// window, null is returned even when another sample inside the window qualified.
		if (save != null && save.getTimeInMillis() >= datePositionEarliest.getTimeInMillis()
				&& save.getTimeInMillis() <= datePositionLatest.getTimeInMillis()) {
			return save;
		} else {
			return null;
		}
		
	}

	public DatePosition getDatePositionVisible() {
		return datePositionVisible;
	}

}
