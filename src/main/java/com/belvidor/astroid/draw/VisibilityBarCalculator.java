/*
 * Builds the data for a visibility bar that runs from noon on one day to noon the next. update()
 * picks the night, fixes the two noon bounds cal12h and cal12hp1d, then compute() fills a fresh
 * VisibilityBarData with a sky gradient from the Sun's twilight events, an altitude gradient for
 * the object in half-hour steps, and the object's rise, transit and set. getData() returns that
 * result, or null after a cancelled run. onCancelled() sets a flag that the sampling loop checks
 * on each step.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.RiseSetEvent;
import com.belvidor.astroid.astronomy.RiseSetEventManager;
import com.belvidor.astroid.astronomy.SunObject;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

public class VisibilityBarCalculator {

	/**
	 * Sun model used only for the sky gradient: its set, rise and the three twilight depths on
	 * both sides of the night.
	 */
	private SunObject		mSun 				= new SunObject();
	private Context 		context				= null;
	private VisibilityBarData   drawData		= null;
	private DatePosition    datePosition 		= null;
	/**
	 * Noon that opens the bar (position 0); cal12hp1d is the following noon (position 1).
	 */
	DatePosition     cal12h;
	DatePosition	 cal12hp1d;
	CelestialObject         celestialObject 	= null;
	/**
	 * Set only after a run that was not cancelled; with lastPosition it lets update() skip work
	 * for the same night and place.
	 */
	private boolean	finished					= false;
	private DatePosition 	lastPosition		= null;
	private boolean	isCancelled 				= false;

	/**
	 * Works on the object returned by copy() with low precision switched on, so the many position
	 * calls here run on that instance and not on the caller's object.
	 */
	public VisibilityBarCalculator(Context context,  CelestialObject celestialObject) {
		this.context = context;
		this.celestialObject = celestialObject.copy();
		this.celestialObject.setLowPrecision(true); 
	}

	/**
	 * Clearing finished makes the next update() recompute even for the same night.
	 */
	public void onCancelled() {
		isCancelled = true;
		finished = false;
	}

	/**
	 * Recomputes unless the previous run finished for the same night and location.
	 */
	public void update(DatePosition datePosition) {
		if ((lastPosition != null) && (lastPosition.isSameNightLocation(datePosition)) && (finished == true)) 
			return;

		isCancelled = false;
		finished = false;

		lastPosition = datePosition.copy();
		this.datePosition = datePosition.copy();

		// Keep the same "night" when the hour of the day is before noon.
		if (this.datePosition.get(DateTimeFieldType.hourOfDay()) < 12) 
			this.datePosition.add(DurationFieldType.days(), -1);

		// The bar always spans noon to noon. For example, 03:00 on day D is moved back to D-1, so
		// the bar covers noon D-1 to noon D and the early hours stay in the night they belong to.
		cal12h = this.datePosition.copy();
		cal12h.setTime(12, 0, 0, 0);
		cal12hp1d = this.datePosition.copy();
		cal12hp1d.setTime(12, 0, 0, 0);
		cal12hp1d.add(DurationFieldType.days(), 1);

		// Runs synchronously; a cancel seen during the run discards the partial result below.
		compute();

		if (isCancelled == true) {
			drawData = null;
			isCancelled = false;
		}
		else
			finished = true;
	}

	/**
	 * The sky gradient runs first; drawData is replaced on each call. The catch stops the
	 * remaining steps at the first exception, leaving drawData as far as it got.
	 */
	private void compute() {
		try {

			drawData = new VisibilityBarData(); 

			getSkyLinearGradient();
			getObjectLinearGradient();

			calculateRiseSetTimes();
		} catch(Exception e) { }
	}

	/**
	 * Calculates the time of rise, transit and set of the
	 * given celestial object for the night starting at the current date.
	 */
	private void calculateRiseSetTimes() {
		// Each event is first asked for the start date. A time from 0 up to 12 lies on the morning
		// before the opening noon, and a not-visible event has no time that day, so both are asked
		// again for the next day. A next-day time after 12 lies past the closing noon and gets the
		// -9999999 marker.
		RiseSetEvent resultRise = null, resultSet = null, resultTransit = null;
		DatePosition nextDay = datePosition.copy();
		nextDay.add(DurationFieldType.days(), 1);

		resultRise = celestialObject.getRise(datePosition);
		if ((resultRise.getTime() >= 0) && (resultRise.getTime() < 12) || resultRise.notVisible()) {
			resultRise = celestialObject.getRise(nextDay);
			if (resultRise.getTime() > 12)
				resultRise.setTime(-9999999);
		}

		resultTransit = celestialObject.getTransit(datePosition);
		if ((resultTransit.getTime() >= 0) && (resultTransit.getTime() < 12) || resultTransit.notVisible()) {
			resultTransit = celestialObject.getTransit(nextDay);
			if (resultTransit.getTime() > 12)
				resultTransit.setTime(-9999999);
		}

		resultSet = celestialObject.getSet(datePosition);
		if ((resultSet.getTime() >= 0) && (resultSet.getTime() < 12) || resultSet.notVisible()) {
			resultSet = celestialObject.getSet(nextDay);
			if (resultSet.getTime() > 12)
				resultSet.setTime(-9999999);
		}

		// text
		drawData.textRiseObject	= Html.fromHtml(NiceLayout.getNiceHM(resultRise.getTime(), datePosition.is24Hour())).toString();
		// The transit field shows the culmination altitude in whole degrees, not a clock time.
		drawData.textTransitObject	= NiceLayout.getDecimals(Math.toDegrees(resultTransit.getAltitude()), 0)+"°";
		drawData.textSetObject	= Html.fromHtml(NiceLayout.getNiceHM(resultSet.getTime(), datePosition.is24Hour())).toString();

		drawData.textRiseDirection	= ""+Ephemeris.getDirectionName(context, resultRise.getAzimuth());
		drawData.textSetDirection	= ""+Ephemeris.getDirectionName(context, resultSet.getAzimuth()); 

		drawData.eventRiseObject = resultRise;
		drawData.eventTransitObject = resultTransit;
		drawData.eventSetObject = resultSet;
		// Transit altitude as a fraction of 90°, e.g. a transit at 45° gives 0.5.
		drawData.maxAltitude = (float) resultTransit.getAltitude()/(float)(Math.PI / 2);
	}

	/**
	 * Returns 1 or 0 so the caller can count exactly the events that enter the manager and size
	 * the gradient arrays to match.
	 */
	private int addEventToManager(RiseSetEvent event, RiseSetEventManager eventManager) {
		if (event.isVisible()) {
			eventManager.add(event);
			return 1;
		} else
			return 0;
	}

	/**
	 * Calculates a linear gradient for the time sequence from 12h noon
	 * to 12h noon using all visible astronomical events (twilight, sunrise, sunset).
	 */
	private void getSkyLinearGradient() {
		RiseSetEvent eventAstronomicalMorning, eventNauticalMorning, eventCivilMorning;
		RiseSetEvent eventAstronomicalEvening, eventNauticalEvening, eventCivilEvening;
		RiseSetEvent eventSunRise, eventSunSet;
		Coordinates3D equatorial12 = null, equatorial12p1 = null;
		Coordinates3D horizontalCoordinates = new Coordinates3D();
		double altitude12 = 0, altitude12p1 = 0;
		int addedEvents = 0;

		RiseSetEventManager eventManager = new RiseSetEventManager();

		// Called once with the start date before the event queries, without using the result.
		mSun.getTopocentricEquatorialCoordinates(datePosition);

		eventSunSet 		= mSun.getSet(datePosition);
		eventAstronomicalEvening	= mSun.getEveningTwilight(datePosition, Math.toRadians(-18.0));
		eventNauticalEvening 		= mSun.getEveningTwilight(datePosition, Math.toRadians(-12.0));
		eventCivilEvening 			= mSun.getEveningTwilight(datePosition, Math.toRadians(-6.0));

		DatePosition nextDay = datePosition.copy();
		nextDay.add(DurationFieldType.days(), 1);

		// Morning events are taken from the next day, because the night that starts on
		// datePosition ends on the following morning.
		eventAstronomicalMorning 	= mSun.getMorningTwilight(nextDay, Math.toRadians(-18.0));
		eventNauticalMorning 		= mSun.getMorningTwilight(nextDay, Math.toRadians(-12.0));
		eventCivilMorning 			= mSun.getMorningTwilight(nextDay, Math.toRadians(-6.0));
		eventSunRise 		= mSun.getRise(nextDay);

		equatorial12 		= mSun.getTopocentricEquatorialCoordinates(cal12h);
		Ephemeris.getAzAltFromRADec(cal12h, equatorial12.getRA(), equatorial12.getDec(), horizontalCoordinates);
		altitude12 			= horizontalCoordinates.getAltitude();
		equatorial12p1 		= mSun.getTopocentricEquatorialCoordinates(cal12hp1d);
		Ephemeris.getAzAltFromRADec(cal12hp1d, equatorial12p1.getRA(), equatorial12p1.getDec(), horizontalCoordinates);
		altitude12p1 		= horizontalCoordinates.getAltitude();


		// The 2 counts the fixed noon stops at both ends; each visible event adds one more stop
		// between them.
		addedEvents = 2;
		addedEvents += addEventToManager(eventAstronomicalMorning, eventManager);
		addedEvents += addEventToManager(eventNauticalMorning, eventManager);
		addedEvents += addEventToManager(eventCivilMorning, eventManager);
		addedEvents += addEventToManager(eventSunRise, eventManager);
		addedEvents += addEventToManager(eventSunSet, eventManager);
		addedEvents += addEventToManager(eventCivilEvening, eventManager);
		addedEvents += addEventToManager(eventNauticalEvening, eventManager);
		addedEvents += addEventToManager(eventAstronomicalEvening, eventManager);

		// Events are put in time order starting at noon, so the gradient stops run left to right.
		eventManager.sort12h();
		int numEvents = eventManager.size();

		// add data to the sky array
		int [] skyColors = new int[addedEvents];
		float [] skyColorLocations = new float[addedEvents];

		skyColors[0] = getSkyColor(altitude12);
		skyColorLocations[0] = 0;
		int i = 0;
		// Fills indexes 1 to numEvents, between the fixed end stops 0 and addedEvents-1. Each
		// location is (time - 12)/24, so an event at 18 h sits at 0.25.
		while (i < numEvents) {
			i++;
			skyColors[i] = getSkyColor(eventManager.get().getAltitude());
			skyColorLocations[i] = (float) ((eventManager.next().getTime() - 12)/24.0);    
		}
		skyColors[addedEvents-1] = getSkyColor(altitude12p1);
		skyColorLocations[skyColorLocations.length-1] = 1;

		drawData.colorsSky = skyColors;
		drawData.positionsSky = skyColorLocations;
		drawData.eventSunRise = eventSunRise;
		drawData.eventSunSet = eventSunSet;
	}

	/**
	 * Calculates a linear gradient for the time sequence 12h noon
	 * to 12h noon next day. The colors vary with altitude only.
	 */
	private void getObjectLinearGradient() {
		// A copy is stepped forward here so cal12h keeps the opening noon.
		DatePosition date = cal12h.copy();

		Coordinates3D equatorialCoordinates;
		Coordinates3D horizontalCoordinates = new Coordinates3D();

		// Total of 24 hours with intervals of 30 minutes = 24*2
		int steps = 24*2+1;
		int [] objectColors = new int[steps];
		float [] objectColorLocations = new float[steps];
		float [] objectAltitudes = new float[steps];

		celestialObject.getTopocentricEquatorialCoordinates(date);

		for (int i=0; i<steps; i++) {
			// Checked before each sample so a cancel stops the loop early; drawData is dropped
			// rather than left half filled.
			if (isCancelled == true) {
				drawData = null;
				finished = false;
				return;
			}

			equatorialCoordinates = celestialObject.getTopocentricEquatorialCoordinates(date);
			Ephemeris.getAzAltFromRADec(date, equatorialCoordinates.getRA(), equatorialCoordinates.getDec(), horizontalCoordinates);

			objectColors[i]          	= getObjectBarColor(horizontalCoordinates.getAltitude());

			objectColorLocations[i]  = (float) i/(float) (steps-1);
			// Altitude as a fraction of 90°: 1 at the zenith, negative below the horizon.
			objectAltitudes[i]		 = (float) horizontalCoordinates.getAltitude()/(float)(Math.PI / 2);
			date.add(DurationFieldType.minutes(), 30);
		}

		drawData.colorsObject = objectColors;
		drawData.positionsObject = objectColorLocations;
		drawData.altitudesObject = objectAltitudes;
	}

	private int getSunRiseSetColor() {
		return Color.argb(255, 255, 255, 0);
	}

	/** 
	 * Returns the color for the sky for a given altitude
	 * @param heightRad altitude in radians
	 * @return ARGB sky color
	 */
	public static int getSkyColor(double heightRad) {
		double height = Math.toDegrees(heightRad);
		int skylightR = 0, skylightG = 0, skylightB = 0, skylightA = 255;

		double x=0;
		int dayR = 120;
		int dayG = 130;
		int dayB = 230;

		// colors at the horizon
		int morningR = dayR;                   
		int morningG = dayG;                   
		int morningB = dayB;

		if (height > -18) {
			// smooth morning sequence
			x = (height+18)/18.0;
			if (x > 1) {
				skylightR = dayR;                   
				skylightG = dayG;                   
				skylightB = dayB;                   
			}
			else {
				skylightR = (int)(((morningR)*(x)));                   
				skylightG = (int)(((morningG)*(x)));                   
				skylightB = (int)(((morningB)*(x)));                   
			}
		}

		return Color.argb(skylightA, skylightR, skylightG, skylightB);
	}

	/**
	 * Returns the color for the altitude bar of the given object for a given altitude
	 * @param heightRad altitude in radians
	 * @return ARGB bar color, transparent below the object's horizon altitude
	 */
	private int getObjectBarColor(double heightRad) {
		int R = 255, G = 50, B = 0, A = 255;
		double height = Math.toDegrees(heightRad);
		float h0 = (float) Math.toDegrees(celestialObject.geth0());
		float fraction = 90f - h0;

		if (height < h0) 
			A = 0;
		else {
			G += (int)(205f*(height-h0)/(fraction));
			B += (int)(105f*(height-h0)/(fraction));
		}

		return Color.argb(A, R, G, B);
	}

	/**
	 * Null before the first finished run and after a cancelled one.
	 */
	public VisibilityBarData getData() {
		return drawData;
	}

	public CelestialObject getCelestialObject() {
		return celestialObject;
	}
}
