/*
 * Builds a night-visibility report for one celestial object at the observer's date and place.
 * updateContent samples the sun's and the object's altitude every 10 minutes from local noon to
 * the next noon, sets the boolean visibility flags and records the highest dark-sky altitude; when
 * the object is not visible it searches forward day by day for up to 200 days. getText then reads
 * those fields and assembles a localized sentence, so updateContent must run first. Rise, set and
 * transit hours are all kept on a 12-to-36 hour scale, so an evening and the following morning
 * compare in order.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.database.StarsDataBaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

/**
 * Holds the state shared between updateContent and getText for a single object; it is recomputed
 * only when the night changes.
 */
public class VisibilityReport {
	
	
	/**
	 * Copy of the date last passed to updateContent; it decides whether a new call can be skipped
	 * and supplies the date formats in getText.
	 */
	private DatePosition datePosition;
	private Context context;
	private Constellation constellation;
	private SunObject sun;
	private CelestialObject celestialObject;
	private DatePosition dateVisible; // day when it will be visible
	
	//from morning/evening to evening/morning
	private float hourSunSet;
	/**
	 * Next morning's sunrise plus 24, e.g. 06:12 is stored as 30.2, so it lies after hourSunSet on
	 * the same scale.
	 */
	private float hourSunRise;
	
	/**
	 * Rise, set and transit hours of the day starting at noon; values below 12 are moved up by 24,
	 * so 02:30 becomes 26.5.
	 */
	private float hourObjectRise;
	private float hourObjectSet;
	private float hourObjectTransit;
	
	//best visibility
	private float maxAlt;
	/**
	 * Altitude in radians (getText passes it through Math.toDegrees) and azimuth of the highest
	 * sample taken while the sun was below its search limit.
	 */
	private float maxAz;
	/**
	 * Sample time at which maxAlt was reached; it keeps its earlier value, or null on the first
	 * run, if no sample qualifies.
	 */
	private DatePosition bestDatePosition;
	
	//meta data
	private float elongation;
	private float phaseAngle;
	private float magnitude;
	private float nightLengthHours;
	private float visibilityLengthHours;
	
	//visibility special cases
	private boolean isVisibleAtNight = false;
	//rather close to sun
	private boolean isVisibleAfterSunsetShort = false;
	//for a long time/maybe already quite far away from sun (like Jupiter)
	private boolean isVisibleAfterSunsetLong = false;
	private boolean isVisibleAfterSunsetAfterMidnight = false;
	//visible until sunrise and high in the sky
	private boolean isVisibleWholeNightHigh = false;
	private boolean isVisibleNightShort = false;
	private boolean isVisibleWholeNightLow = false;
	private boolean isVisibleWholeNightCircumpolar = false;
	private boolean isVisibleBeforeSunriseBeforeMidnight = false;
	private boolean isVisibleBeforeSunriseShort = false;
	private boolean isVisibleBeforeSunriseLong = false;
	private boolean isVisibleDuringDay = false;
	private boolean isVisibleAroundMidnight = false;
	
	// sun and object are very close (within 10 degrees)
	private boolean isSunVeryClose = false;
	private boolean isSunClose = false;
	
	// sets before midnight
	private boolean isSetBeforeMidnight = false;
	private boolean isSetAfterMidnight = false;
	
	// rises before midnight
	private boolean isRiseBeforeMidnight = false;
	private boolean isRiseAfterMidnight = false;
	
	private boolean isSetAfterSunSet = false;
	private boolean isRiseBeforeSunrise = false;
	// maybe only 1 set and 1 rise per day, but then set BEFORE rise 
	private boolean isFirstSetLaterRise= false;
	
	// never sets / never rises
	private boolean isCircumpolar = false;
	private boolean isNeverVisible = false;
	
	// rise around sunset or set around sunrise
	private boolean isRiseAtSunset = false;
	private boolean isSetAtSunrise = false;
	
	private boolean isWillBeVisible = false; //visible up to 200 days into the future
	
	//direction and altitude of the object around sunset and sunrise
	private String directionSunsetShort;
	/**
	 * Stored in degrees; getAltitudeText compares these with thresholds of 5, 10, 45 and 70.
	 */
	private float altitudeSunsetShort;
	private String directionSunsetLong;
	private float altitudeSunsetLong;
	
	private String directionSunriseShort;
	private float altitudeSunriseShort;
	private String directionSunriseLong;
	private float altitudeSunriseLong;
	
	private List<CoordinatesFloat3D> coordAzAlt = new ArrayList<CoordinatesFloat3D>();
	
	
	/**
	 * Only stores the inputs and creates its own SunObject; the computed fields stay at their
	 * defaults until updateContent runs.
	 */
	public VisibilityReport(Context context, CelestialObject celestialObject) {
		this.context=context;
		this.celestialObject = celestialObject;
		this.sun=new SunObject();
	}
	
	/**
	 * Clears the listed flags before a new night is evaluated; maxAlt is set to -99 so the first
	 * qualifying altitude sample wins the comparison.
	 */
	private void initialize() {
		isVisibleAtNight = false;
		isVisibleAfterSunsetShort = false;
		isVisibleAfterSunsetLong = false;
		isVisibleAfterSunsetAfterMidnight = false;
		isVisibleWholeNightHigh = false;
		isVisibleWholeNightLow = false;
		isVisibleWholeNightCircumpolar = false;
		isVisibleNightShort = false;
		isVisibleBeforeSunriseBeforeMidnight = false;
		isVisibleBeforeSunriseLong = false;
		isVisibleBeforeSunriseShort = false;
		isVisibleDuringDay = false;
		isSunVeryClose = false;
		isSunClose = false;
		isVisibleAroundMidnight = false;
		isSetBeforeMidnight = false;
		isSetAfterMidnight = false;
		isRiseBeforeMidnight = false;
		isRiseAfterMidnight = false;
		isSetAfterSunSet = false;
		isRiseBeforeSunrise = false;
		isFirstSetLaterRise = false;
		isCircumpolar = false;
		isNeverVisible = false;
		isWillBeVisible = false;
		maxAlt = -99;
		maxAz = 0;
	}
	
	/**
	 * Recomputes the fields for the night that contains datePosition; an exception anywhere inside
	 * ends the computation with the fields filled only up to that point.
	 */
	public void updateContent(DatePosition datePosition) {
		if (celestialObject.getBasisObject().getType() == 100)
			return;
		
		// Skips the whole computation when the new date falls on the same sunrise day as the last
		// one, so repeated calls during one night reuse the stored results.
		if( (this.datePosition!=null) && (this.datePosition.isSameSunriseDay(datePosition)) )
			return;
		
		try{
			this.datePosition = datePosition.copy();
			
			initialize();
			
			DatePosition dateMidday = datePosition.copy();
			// Times before noon belong to the night that began the previous evening, so the
			// reference noon moves back a day: 03:00 on the 5th uses noon on the 4th, while 20:00
			// on the 5th uses noon on the 5th.
			if (datePosition.get(DateTimeFieldType.hourOfDay()) < 12) {
				dateMidday.add(DurationFieldType.days(), -1);
			}
			dateMidday.setTime(12, 0, 0, 0);
			DatePosition dateNextDay = dateMidday.copy();
			dateNextDay.add(DurationFieldType.days(), 1);
			
			hourSunSet = (float)sun.getSet(dateMidday).getTime();
			hourSunRise = (float)sun.getRise(dateNextDay).getTime() + 24; // 24 hours
			
			hourObjectRise = (float)celestialObject.getRise(dateMidday).getTime();
			hourObjectSet = (float)celestialObject.getSet(dateMidday).getTime();
			hourObjectTransit = (float)celestialObject.getTransit(dateMidday).getTime();
			
			//
			// float time before 12 am can be BEFORE time after 12 am (morning vs. evening!) --> astronomical day
			//
						
			if (hourObjectRise < 12)
				hourObjectRise += 24;
			
			if (hourObjectTransit < 12)
				hourObjectTransit += 24;
			
			if (hourObjectSet < 12)
				hourObjectSet += 24;
			
			//
			// Check for the rare case, when first we have a setting time (before 12 am) and then a rise time (after 12 am)
			//
			if (hourObjectRise > hourObjectSet) {
				// On the 12-to-36 scale a set at 16.0 followed by a rise at 28.0 (04:00) gives
				// rise greater than set and raises this flag.
				isFirstSetLaterRise = true;
			}
			
			//
			// Object meta informations
			//
			
			this.magnitude = celestialObject.getVmag();
			this.elongation = (float) celestialObject.getElongation();
			this.phaseAngle = (float)celestialObject.getPhaseAngle();
			
			this.constellation=StarsDataBaseManager.getConstellationName(context, celestialObject);
			
			Coordinates3D coordSunAzAlt = new Coordinates3D();
			Coordinates3D coordAzAlt = new Coordinates3D();
			
			Coordinates3D coordSunRADec = sun.getTopocentricEquatorialCoordinates(dateMidday);
			Coordinates3D coordRADec=celestialObject.getTopocentricEquatorialCoordinates(dateMidday);
			
			// Both tests use the object's noon coordinates and its geth0 value; getText uses them
			// for the circumpolar and does-not-rise sentences, and circumpolar objects are kept
			// out of the midnight flag.
			isCircumpolar = Ephemeris.isCircumpolar(datePosition.getGeoLocation(), celestialObject.getTopocentricEquatorialCoordinates(dateMidday), celestialObject.geth0());
			isNeverVisible = Ephemeris.isAlwaysBelowHorizon(datePosition.getGeoLocation(), celestialObject.getTopocentricEquatorialCoordinates(dateMidday), celestialObject.geth0());
			
			boolean isVisible = false;
			
			float hour = 12;
			// 145 samples, from noon to the following noon inclusive; hour follows the same
			// moments on the 12-to-36 scale, and dateMidday itself is advanced, so after the loop
			// it no longer holds noon.
			for (int minute = 0; minute <= 1440; minute+=10) {
				
				// object with ID 1 moves fast enough to need fresh coordinates at every step
				if (celestialObject.getID() == 1)
					coordRADec = celestialObject.getTopocentricEquatorialCoordinates(dateMidday);
				
				// The sun's equatorial position is taken once at noon; only the horizontal
				// coordinates are recomputed for each sampled time.
				Ephemeris.getAzAltFromRADec(dateMidday, coordSunRADec, coordSunAzAlt);
				Ephemeris.getAzAltFromRADec(dateMidday, coordRADec, coordAzAlt);
				
				// Decides visibility from both altitudes using the object's own sun-altitude limit
				// and minimum altitude; the same two limits gate the maximum-altitude search
				// below.
				isVisible = Ephemeris.isVisible(coordSunAzAlt, coordAzAlt, celestialObject.getSunMaxSearchAltitude(), celestialObject.getObjectMinSearchAltitude());
							
				//
				// Check for maximum altitude
				//
				if ( (coordAzAlt.getAltitude() > celestialObject.getObjectMinSearchAltitude()) && (coordAzAlt.getAltitude() > maxAlt) ) {
					//is sun below...
					if (coordSunAzAlt.getAltitude() < celestialObject.getSunMaxSearchAltitude() ) {
						// Copied because dateMidday keeps moving forward in the loop.
						bestDatePosition=dateMidday.copy();
						maxAlt = (float) coordAzAlt.getAltitude();
						maxAz = (float) coordAzAlt.getAzimuth();
					}
				}
				
				if (isVisible) {
					isVisibleAtNight = true;
					
					//
					// Check when object is visible really close to sunset
					//
					if (Math.abs(hour - hourSunSet) < 1.0) {
						isVisibleAfterSunsetShort = true;
						directionSunsetShort = Ephemeris.getDirectionName(context, coordAzAlt.getAzimuth());
						altitudeSunsetShort = (float) Math.toDegrees(coordAzAlt.getAltitude());
					}
					
					//
					//  Check whether object is visible for some time after sunset:
					//
					if (Math.abs(hour - hourSunSet) < 3.0 && Math.abs(hour - hourSunSet) >= 1.0) {
						// Covers 1 to 3 hours from sunset on either side, e.g. 19.5 to 21.5 after
						// an 18.5 sunset; the sunrise checks below use the same two bands around
						// hourSunRise.
						isVisibleAfterSunsetLong = true;
						directionSunsetLong = Ephemeris.getDirectionName(context, coordAzAlt.getAzimuth());
						altitudeSunsetLong = (float) Math.toDegrees(coordAzAlt.getAltitude());
					}
					
					
					//
					// Check wheter object is visible really close to sunRISE
					//
					if (Math.abs(hour - hourSunRise) < 1.0) {
						isVisibleBeforeSunriseShort = true;
						directionSunriseShort = Ephemeris.getDirectionName(context, coordAzAlt.getAzimuth());
						altitudeSunriseShort = (float) Math.toDegrees(coordAzAlt.getAltitude());
					}
					
					//
					// Check whether object is visible for some time BEFORE sunRISE
					//
					if (Math.abs(hour - hourSunRise) < 3.0 && Math.abs(hour - hourSunRise) >= 1.0) {
						isVisibleBeforeSunriseLong = true;
						directionSunriseLong = Ephemeris.getDirectionName(context, coordAzAlt.getAzimuth());
						altitudeSunriseLong = (float) Math.toDegrees(coordAzAlt.getAltitude());
					}
					
					//
					// Check, if object is visible close to midnight
					//
					if (Math.abs(hour - 24.0f) < 2.0 && !isCircumpolar) {
						// Samples between hour 22 and 26, that is 22:00 to 02:00, count;
						// circumpolar objects are left out here and get their own sentence in
						// getText.
						isVisibleAroundMidnight = true;
					}
					
				} // object is visible
				
				hour += 10/60.0f;
				dateMidday.add(DurationFieldType.minutes(), 10);
			}
			
			//
			// Check whether the object is close to the sun
			//
			
			if (Math.abs(elongation) < Math.toRadians(10.0))
				isSunVeryClose = true;
			else if (Math.abs(elongation) < Math.toRadians(20.0))
				isSunClose = true;
			
			
			//
			// Check, whether we can see object whole given night:
			//
			
			if ( isVisibleAfterSunsetShort && isVisibleAroundMidnight && isVisibleBeforeSunriseShort && (hourObjectRise >= hourSunRise)) {
				// Needs the evening, midnight and morning windows plus no new rise before sunrise,
				// so the object stays up through the dark period.
				isVisibleWholeNightHigh = true;
			}
			
			//
			// Does it set before midnight?
			//
			if (hourObjectSet > 21 && hourObjectSet < 24 && hourObjectSet > hourSunSet) {
				// 21 to 24 means 21:00 to midnight; the set must also come after sunset to count.
				isSetBeforeMidnight = true;
			}
			
			//
			// Does it set after midnight?
			//
			if ((hourObjectSet >= 24 && hourObjectSet < 27) && hourObjectSet < hourSunRise) {
				// 24 to 27 is 00:00 to 03:00 on the next morning, and the set must come before
				// sunrise.
				isSetAfterMidnight = true;
			}
			
			//
			// Does it rise before midnight?
			//
			if (hourObjectRise > 21 && hourObjectRise < 24 && hourObjectRise > hourSunSet) {
				isRiseBeforeMidnight = true;
			}
			
			//
			// Does it rise after midnight
			//
			if ((hourObjectRise >= 24 && hourObjectRise < 27) && hourObjectRise < hourSunRise) {
				isRiseAfterMidnight = true;
			}
			
			//
			// Does it rise just at sunset?
			//
			if (hourObjectRise-hourSunSet > -2 && hourObjectRise-hourSunSet < 2) {
				// Within two hours either side, e.g. a rise at 19.0 with sunset at 18.5 gives a
				// difference of 0.5.
				isRiseAtSunset=true;
			}
			
			//
			// Does it set just at sunrise?
			//
			if (hourSunRise-hourObjectSet > -2 && hourSunRise-hourObjectSet < 2) {
				isSetAtSunrise=true;
			}
			
			//
			// Reset time to 0
			dateMidday.set(DateTimeFieldType.hourOfDay(), 0);
			
			if (!isVisible) {
				
				//
				// Seek for the next visibility and orientation
				//
				DatePosition dateSearch = datePosition.copy();
				
				// The searcher works on its own copy of the date; each pass checks one night at
				// the object's search step and returns an altitude that is compared with the
				// minimum search altitude.
				SearchBestVisibility searchBest = new SearchBestVisibility(context, dateSearch, celestialObject);
				double altSearch;
				int countSearch = 0;
				
				// Stops at the first day whose returned altitude reaches the minimum, or after 200
				// days; dateVisible is taken from the searcher only in the first case.
				do {
					altSearch = searchBest.isVisibleAtNight(dateSearch, celestialObject.getVisibilitySearchStepMinutes(), false);
					dateSearch.add(DurationFieldType.days(), 1);
					countSearch++;
				}while ( (altSearch < celestialObject.getObjectMinSearchAltitude()) && countSearch < 200 ); //search max. 200 days into future
								
				if (altSearch >= celestialObject.getObjectMinSearchAltitude()) {
					isWillBeVisible = true;
					dateVisible = searchBest.getDatePositionVisible();
				}
				return;
			} //is not visible at night
		}catch(Exception e){}
		
	}
	
	/**
	 * Assembles the report from the fields filled by updateContent; an exception while building
	 * returns whatever text was collected before it.
	 */
	public String getText() {
		if (celestialObject.getBasisObject().getType() == 100)
			return "";
		
		String text="";	
		MyDateFormats fmt=MyDateFormats.getInstance(context, datePosition);
		
		try{
			// The constellation clause is filled only for objects whose id contains SolarSystem,
			// MinorPlanet or Comet; otherwise it stays empty and the format strings still receive
			// it.
			String inConstellation="";
			if (celestialObject.getObjectId().contains("SolarSystem")||
					celestialObject.getObjectId().contains("MinorPlanet")||
					celestialObject.getObjectId().contains("Comet"))
				inConstellation=" "+context.getString(R.string.inConstellationX, constellation.getLatinName()+" ("+constellation.getName()+")");
			
			//
			// When object is seen some hours BEFORE 12 pm
			//
			if (Math.abs(hourObjectTransit - 24) < 1 || (hourObjectTransit < 23 && hourObjectTransit > hourSunSet)) {
				// transit before midnight
			}
			else if (hourObjectTransit > 25 && hourObjectTransit < hourSunRise) {
				// transit after midnight
			}
			else if (hourObjectTransit > hourSunRise){
				// transit during day
			}
			
			// Tail appended to the evening sentences: the setting clause, the rest-of-night clause
			// when the object is seen well after sunset, around midnight and well before sunrise,
			// or just a full stop.
			String textAban="";
			
			if (isSetBeforeMidnight)
				textAban = " "+context.getString(R.string.andSetsBeforeMidnight)+" ";
			else if (isSetAfterMidnight)
				textAban = " "+context.getString(R.string.andSetsAfterMidnight)+" ";
			else
				textAban=". ";
			
			//
			// Different visibilities over span of night
			//
			
			if (isVisibleAfterSunsetLong && isVisibleBeforeSunriseLong && isVisibleAroundMidnight && (hourObjectRise >= hourSunRise))
				textAban = " "+context.getString(R.string.andIsVisibleRestOfNight)+" ";
			
			// rise and first-half texts are built but not used in the report
			String textRise="";
			if (isRiseBeforeMidnight)
				textRise = context.getString(R.string.RisesBeforeMidnightAndIs)+" ";			
			else if (isRiseAfterMidnight)
				textRise = context.getString(R.string.RisesAfterMidnightAndIs)+" ";
					
			//
			// Say when maxima is visible during first half of this night
			//
			if (isVisibleBeforeSunriseLong && isVisibleAfterSunsetLong)
				textRise = context.getString(R.string.IsVisibleFirstHalfOfNightAndIs)+" ";		
					
			
			
			// Only one main sentence is chosen and the order matters: an object seen both after
			// sunset and before sunrise is described by its evening branch.
			if (isNeverVisible) {
				text+= context.getString(R.string.DoesNotRiseToday)+" "; 
			}
			else if (isVisibleAfterSunsetShort && isVisibleAroundMidnight && isVisibleBeforeSunriseShort) {
				text+= context.getString(R.string.DuringWholeNightXVisible, inConstellation)+" "; 
			}
			else if (isVisibleAroundMidnight && !isVisibleAfterSunsetLong && !isVisibleBeforeSunriseLong) {
				text+= context.getString(R.string.OnlyVisibleAroundMidnight, inConstellation)+" ";
			}
			else if (isVisibleAfterSunsetShort && !isVisibleAfterSunsetLong) {
				text+= context.getString(R.string.VisibleShortlyAfterSunset, getAltitudeText(altitudeSunsetShort), directionSunsetShort, inConstellation, textAban)+" "; 
			}
			else if (isVisibleAfterSunsetShort && isVisibleAfterSunsetLong) {
				text+= context.getString(R.string.VisibleAfterSunset, getAltitudeText(altitudeSunsetShort), directionSunsetShort, inConstellation, textAban)+" "; 
			}
			else if (!isVisibleAfterSunsetShort && isVisibleAfterSunsetLong) {
				text+= context.getString(R.string.VisibleAfterTwilight, getAltitudeText(altitudeSunsetLong), directionSunsetLong, inConstellation, textAban)+" "; 
			}
			else if (isVisibleBeforeSunriseShort && !isVisibleBeforeSunriseLong) {
				text+= context.getString(R.string.VisibleShortlyBeforeSunrise, getAltitudeText(altitudeSunriseShort), directionSunriseShort, inConstellation)+" "; 
			}
			else if (isVisibleBeforeSunriseShort && isVisibleBeforeSunriseLong) {
				text+= context.getString(R.string.VisibleBeforeSunrise, getAltitudeText(altitudeSunriseShort), directionSunriseShort, inConstellation)+" "; 
			}
			else if (!isVisibleBeforeSunriseShort && isVisibleBeforeSunriseLong) {
				text+= context.getString(R.string.VisibleBeforeTwilight, getAltitudeText(altitudeSunriseLong), directionSunriseLong, inConstellation)+" "; 
			}
				
			// Appended after the main sentence, so a circumpolar object gets both texts.
			if (!isNeverVisible && isCircumpolar) {
				text+= context.getString(R.string.CircumpolarXAndWholeDayAboveHorizon, inConstellation)+" "; 
			}
			
			if (isSunVeryClose) {
				text+= context.getString(R.string.VeryCloseToSun)+" "; 
			}
			else if (isSunClose) {
				text+= context.getString(R.string.CloseToSun)+" "; 
			}
			
			// Replaces all text gathered so far with a single not-visible sentence, optionally
			// followed by the date of the next visibility, and stops there.
			if (!isVisibleAtNight) {
				if (celestialObject.getID()==0)
					text = context.getString(R.string.NotVisibleDuringDay)+" ";
				else
					text = context.getString(R.string.NotVisibleAtNight)+" ";
				if (isWillBeVisible) {
					String period="";
					// For ID 0 no time of day is given; otherwise dateVisible's hour decides, with
					// hours 0 to 11 giving morning.
					String morningEvening=celestialObject.getID()==0?"":dateVisible.get(DateTimeFieldType.hourOfDay())<12?context.getString(R.string.morning):context.getString(R.string.evening);
					// ID 1 gets the full date; other objects get only a month name, indexed by
					// month minus one because months run from 1 to 12.
					String dateFormatted=celestialObject.getID()==1?fmt.getDateLong(dateVisible.getDateTime()):context.getResources().getStringArray(R.array.MonthNames)[dateVisible.get(DateTimeFieldType.monthOfYear()) - 1];
					// Days 1 to 9 give beginning, 10 to 19 middle, 20 and later end; day 15 gives
					// middle.
					if (celestialObject.getID()!=1)
						if (dateVisible.get(DateTimeFieldType.dayOfMonth())<10)
							period=context.getString(R.string.beginning);
						else if (dateVisible.get(DateTimeFieldType.dayOfMonth())<20)
							period=context.getString(R.string.middle);
						else
							period=context.getString(R.string.end);
					text+= context.getString(R.string.WillBeObservable, period, dateFormatted, morningEvening)+" ";
				}
				return text;
			}
			
			//magnitude
			text+=celestialObject.getMagnitudeVisibilityText(context, magnitude);
			
			// for the object with ID 0 only the individual and best-observing texts are kept
			if( celestialObject.getID()==0 )
				text="";
			// Appended for every object, after the magnitude sentence or after the text was
			// cleared for ID 0.
			text+=celestialObject.getIndividualText(context, dateVisible)+" ";

			int randomNumber = new Random().nextInt() % 3; //-2 to 2
			int bestObservingTextId = R.string.BestObservingX1;
			// A negative remainder matches no case and leaves BestObservingX1 as set above, so X1
			// is picked more often than the other two.
			switch(randomNumber) {
				case 0: bestObservingTextId=R.string.BestObservingX1;break;
				case 1: bestObservingTextId=R.string.BestObservingX2;break;
				case 2: bestObservingTextId=R.string.BestObservingX3;break;
			}
			
			// The time and direction come from the best sample recorded in updateContent; maxAlt
			// is converted from radians to degrees for the unit text.
			text+= context.getString(bestObservingTextId, fmt.getTimeShort(bestDatePosition.getDateTime()),
					                                      Ephemeris.getDirectionName(context,maxAz),
					                                      NiceLayout.getTextUnit(Math.toDegrees(maxAlt), 0, "°"))+" "; 
		}catch(Exception e){}
		return text;
	}
	
	/**
	 * Qualifier for an altitude in degrees: under 5 very low, 5 to under 10 low, above 70 very
	 * high, above 45 high, and nothing in between, so 30 gives an empty string; each word carries
	 * a leading space for the format strings.
	 */
	private String getAltitudeText(float alt) {
		if (alt < 5) {
			return " "+context.getString(R.string.veryLow);
		}
		else if (alt<10) {
			return " "+context.getString(R.string.low);
		}
		else if (alt>70) {
			return " "+context.getString(R.string.veryHigh);
		}
		else if (alt>45) {
			return " "+context.getString(R.string.high);
		}
		
		return "";
	}

	public CelestialObject getCelestialObject() {
		return celestialObject;
	}

}
