/*
 * Finds the next date of astronomical events (distance, brightness and elongation extrema,
 * oppositions, conjunctions, stationary points, node crossings, librations, sunrise and sunset
 * extremes, equation-of-time extremes and zeros, best visibility, Moon phases and meteor shower
 * dates) and wraps each in an Event subclass. Most finders step forward from the start day in a
 * coarse gap and keep a window of sampled values. When a window shows the wanted pattern, they
 * step back and rescan in a fine gap before interpolating the exact time. All finders except the
 * equation-of-time ones first ask filterEvents whether user preferences hide the event, and the
 * searching finders return null when no hit falls within their interval. findNextEvent needs
 * setStepSize to fill the static gap fields before its loops, and the static sun and the passed
 * objects keep the elements and precision set during a search.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.EarthObject;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.Interpolation;
import com.belvidor.astroid.astronomy.JulianDate;
import com.belvidor.astroid.astronomy.MeteorShowerObject;
import com.belvidor.astroid.astronomy.MoonObject;
import com.belvidor.astroid.astronomy.MoonPhase;
import com.belvidor.astroid.astronomy.MoonPhysicalEphemeris;
import com.belvidor.astroid.astronomy.SearchBestVisibility;
import com.belvidor.astroid.astronomy.SolarSystemObject;
import com.belvidor.astroid.astronomy.SphericalMath;
import com.belvidor.astroid.astronomy.SunObject;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DurationFieldType;

/**
 * Contains the logic to search and filter celestial events.
 */
public class CelestialObjectEventsCalculator {

	/**
	 * Event codes used as switch keys by the helpers below; each helper handles only its own
	 * subset, and a code missing from a switch gets that helper's default result.
	 */
	public static final int PERIHELION=0, APHELION=1, PERIGEE=2, APOGEE=3, MAX_BRIGHTNESS=4, MAX_MORNING_ELONGATION=5,
			MAX_EVENING_ELONGATION=6, MIN_ELONGATION=7, OPPOSITION=8,
			SUPERIOR_CONJUNCTION=9, INFERIOR_CONJUNCTION=10, STATIONARY_TO_RETROGRADE=11, STATIONARY_TO_PROGRADE=12,
			EARLIEST_SUNRISE=13, LATEST_SUNRISE=14, EARLIEST_SUNSET=15, LATEST_SUNSET=16, CONJUNCTION=17, SOLAR_CONJUNCTION=18,
			MORNING_VISIBILITY=19, EVENING_VISIBILITY=20, MOON_PHASES=21, METEOR_SHOWERS=22, ASCENDING_NODE=23, DESCENDING_NODE=24, LIBRATION_LON=25,
			LIBRATION_LAT=26, LIBRATION_EXTREMUM=27, DECLINATION_EXTREMUM = 28, SPRING=29, SUMMER=30, AUTUUMN=31,
			WINTER=32, EQUATION_OF_TIME=33, EARTH_SHINE=34, ECLIPSE=35, SMALLEST_SEPARATION=36, SOLAR_ECLIPSE=37;
	
	/**
	 * FILTER_OFF skips the preference checks; the other two options choose the key prefix
	 * preferenceShowAllObjects or preferenceShowSingleObjects.
	 */
	public static final int FILTER_OFF=0, FILTER_ALL_OBJECTS=1, FILTER_SINGLE_OBJECTS=2;
	/**
	 * Sun instance shared by the opposition distance and the sunrise/sunset search; precision and
	 * computed elements set on it persist between calls.
	 */
	private static SunObject sun=new SunObject();
	/**
	 * Coarse and fine step sizes in days, written by setStepSize and read by findNextEvent; being
	 * static, they hold whatever the last setStepSize call stored.
	 */
	private static double searchEventLargeGap, searchEventSmallGap;
	/**
	 * Key suffixes; filterEvents appends one to the prefix chosen by filterOption, e.g.
	 * FILTER_ALL_OBJECTS with PERIHELION reads preferenceShowAllObjectsEventPerAphelion.
	 */
	public static final String PREFERENCE_EVENT_PERAPHELION="EventPerAphelion", PREFERENCE_EVENT_PEROAPOGEE="EventPeroApogee",
			PREFERENCE_EVENT_SUNRISESET="EventSunRiseSet", PREFERENCE_EVENT_STATIONARY="EventStationary", PREFERENCE_EVENT_CONJUNCTION_PLANETS="EventConjunctionPlanets",
			PREFERENCE_EVENT_CONJUNCTION_MOON="EventConjunctionMoon", PREFERENCE_EVENT_BRILLIANCE="EventBrilliance",
			PREFERENCE_EVENT_MOON_PHASES="EventMoonPhases", PREFERENCE_EVENT_MOON_MAX_DECLINATION="preferenceShowMoonEventMaxDeclination",
			PREFERENCE_EVENT_MOON_PEROAPOGEE="preferenceShowMoonEventPeroApogee", PREFERENCE_EVENT_MOON_LIBRATIONS="preferenceShowMoonEventLibrations", PREFERENCE_EVENT_MOON_NODES="preferenceShowMoonEventNodes", PREFERENCE_EVENT_METEOR_SHOWERS="EventMeteorShowers",
			PREFERENCE_EVENT_MORNING_EVENING_VISIBILITY="EventMorningEveningVisibility", PREFERENCE_EVENT_OPPOSITIONS_STARS_CONSTELLATIONS="EventOppositionStarsConstellations",
			PREFERENCE_EVENT_MAX_ELONGATION="EventMaxElongation",
			PREFERENCE_EVENT_PLANETARY_CONSTELLATIONS="EventPlanetaryConstellations", PREFERENCE_EVENT_LIBRATIONS="EventLibrations", PREFERENCE_EVENT_MOON_OTHER="EventMoonOther";
	
	/**
	 * Returns true when the event should be hidden. Every lookup defaults to true (shown), so an
	 * event is hidden only if its key was stored as false; codes without a case here, such as
	 * MIN_ELONGATION or SMALLEST_SEPARATION, are never hidden by a filter option.
	 */
	public static boolean filterEvents(Context context, int event, int filterOption, CelestialObject cO1, CelestialObject cO2, String filterCode){
		SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(context);

		if(filterCode!=null){
			// An explicit preference key overrides the filter option
			return !preferences.getBoolean(filterCode, true);
		}
		else if(filterOption!=FILTER_OFF){
			String input;
			// An option other than the two known ones disables filtering.
			if(filterOption==FILTER_ALL_OBJECTS) input="preferenceShowAllObjects";
			else if(filterOption==FILTER_SINGLE_OBJECTS) input="preferenceShowSingleObjects";
			else return false;
			switch(event){
			// Paired codes such as PERIHELION and APHELION share one key.
			case PERIHELION: case APHELION: return !preferences.getBoolean(input+PREFERENCE_EVENT_PERAPHELION, true);
			case PERIGEE: case APOGEE: return !preferences .getBoolean(input+PREFERENCE_EVENT_PEROAPOGEE, true);
			case MAX_BRIGHTNESS: return !preferences.getBoolean(input+PREFERENCE_EVENT_BRILLIANCE, true);
			case MAX_MORNING_ELONGATION: case MAX_EVENING_ELONGATION:
				return !preferences.getBoolean(input+PREFERENCE_EVENT_MAX_ELONGATION, true);
			// Stars and constellations are checked against their own switch first; any other
			// object, or a star while that switch is on, falls back to the
			// planetary-constellations key.
			case OPPOSITION:
				if(!preferences.getBoolean(input+PREFERENCE_EVENT_OPPOSITIONS_STARS_CONSTELLATIONS, true)){
					// Ids are matched by substring, so any id containing either marker counts.
					if(cO1.getObjectId().contains("ID40Star") || cO1.getObjectId().contains("ID70Constellation")){
						return true;
					}
				}
				return !preferences.getBoolean(input+PREFERENCE_EVENT_PLANETARY_CONSTELLATIONS, true);
			case STATIONARY_TO_RETROGRADE: case STATIONARY_TO_PROGRADE: return !preferences.getBoolean(input+PREFERENCE_EVENT_STATIONARY, true);
			case EARLIEST_SUNRISE: case LATEST_SUNRISE: case EARLIEST_SUNSET: case LATEST_SUNSET:
				return !preferences.getBoolean(input+PREFERENCE_EVENT_SUNRISESET, true);
			case MORNING_VISIBILITY: case EVENING_VISIBILITY: return !preferences.getBoolean(input+PREFERENCE_EVENT_MORNING_EVENING_VISIBILITY, true);
			// IDs: 1 is the Moon, 2 to 9 are the planets
			case CONJUNCTION: if(!preferences.getBoolean(input+PREFERENCE_EVENT_CONJUNCTION_MOON, true)
					&& (cO1.getID()==1  || cO2.getID()==1)) return true;
				// Reached when the Moon switch is on or neither object is the Moon: hidden only if
				// the planets switch is off and at least one object has an ID from 2 to 9.
				return !preferences.getBoolean(input+PREFERENCE_EVENT_CONJUNCTION_PLANETS, true)
						&& ((cO1.getID()>=2 && cO1.getID()<=9)
						|| (cO2.getID()>=2 && cO2.getID()<=9));
			case SUPERIOR_CONJUNCTION: case INFERIOR_CONJUNCTION: case SOLAR_CONJUNCTION:
				return !preferences.getBoolean(input+PREFERENCE_EVENT_PLANETARY_CONSTELLATIONS, true);
			case METEOR_SHOWERS: return !preferences.getBoolean(input+PREFERENCE_EVENT_METEOR_SHOWERS, true);
			case MOON_PHASES: return !preferences.getBoolean(input+PREFERENCE_EVENT_MOON_PHASES, true);
			// These Moon codes all share the single EventMoonOther key.
			case ASCENDING_NODE: case DESCENDING_NODE:
			case LIBRATION_LON: case LIBRATION_LAT: case LIBRATION_EXTREMUM: case DECLINATION_EXTREMUM:
				return !preferences.getBoolean(input+PREFERENCE_EVENT_MOON_OTHER, true);
			}
		}
			
		// FILTER_OFF and codes without a case end here and are shown.
		return false;
	}
	
	// Returns false as soon as the data fulfill the condition of the event
	private static boolean getEventCondition(int event, double[] data, double additional){
		// data holds samples at equal time steps; three-sample cases test whether the middle one
		// is an extremum, e.g. distances 1.02, 0.98, 1.01 satisfy PERIHELION and return false.
		// Equality counts, so a flat run also matches.
		double arg1, arg2;
		switch(event){
		// Minimum cases: the middle sample is not above either neighbour.
		case PERIHELION:
		case PERIGEE:
		case SMALLEST_SEPARATION:
		case SOLAR_ECLIPSE:
			if(data[0]>=data[1] && data[2]>=data[1]) return false;
			break;
		case APOGEE:
		case APHELION:
			if(data[0]<=data[1] && data[2]<=data[1]) return false;
			break;
		// Looks for a minimum of the sampled magnitude, since a lower magnitude means a brighter
		// object.
		case MAX_BRIGHTNESS:
			if(data[0]>=data[1] && data[2]>=data[1]) return false;
			break;
		// additional is the signed elongation from getEventExtraParameter; the morning maximum
		// needs it negative and the evening case below needs it positive, with the raw elongation
		// peaking in the middle.
		case MAX_MORNING_ELONGATION:
			if(additional<0 && data[0]<=data[1] && data[2]<=data[1]) return false;
			break;
		case MAX_EVENING_ELONGATION:
			if(additional>0 && data[0]<=data[1] && data[2]<=data[1]) return false;
			break;
		case MIN_ELONGATION:
			if(data[0]>=data[1] && data[2]>=data[1]) return false;
			break;
		// Opposition is a maximum of the Sun-object angular distance sampled by getEventParameter.
		case OPPOSITION:
			if(data[0]<=data[1] && data[2]<=data[1]) return false;
			break;
		// A jump above 5 radians between neighbours is treated as a pass through 0, so the later
		// sample is shifted by 2*pi before comparing, e.g. data[0]=6.2 and data[1]=0.05 give
		// arg1=6.33. The turn to retrograde is a maximum of the unwrapped RA.
		case STATIONARY_TO_RETROGRADE:
			arg1=data[1]; arg2=data[2];
			if(data[0]-arg1>5) arg1=data[1]+2*Math.PI;	// Fix for all values near 2*pi
			else if(arg1-data[0]>5) arg1=data[1]-2*Math.PI;
			if(arg1-arg2>5) arg2=data[2]+2*Math.PI;		// Fix for all values near 2*pi
			else if(arg2-arg1>5) arg2=data[2]-2*Math.PI;
			if(data[0]<=arg1 && arg2<=arg1) return false;
			break;
		// Same unwrapping; the turn to prograde is a minimum of RA.
		case STATIONARY_TO_PROGRADE:
			arg1=data[1]; arg2=data[2];
			if(data[0]-data[1]>5) arg1=data[1]+2*Math.PI;	// Fix for all values near 2*pi
			else if(data[1]-data[0]>5) arg1=data[1]-2*Math.PI;
			if(arg1-data[2]>5) arg2=data[2]+2*Math.PI;		// Fix for all values near 2*pi
			else if(data[2]-arg1>5) arg2=data[2]-2*Math.PI;
			if(data[0]>=arg1 && arg2>=arg1) return false;
			break;
		// Five samples: values fall (or stay) up to data[2] and rise (or stay) after it, so the
		// earliest time is the middle one; the LATEST cases mirror this for a maximum.
		case EARLIEST_SUNRISE:
			if(data[0]>=data[1] && data[1]>=data[2] && data[2]<=data[3] && data[3]<=data[4]) return false;
			break;
		case LATEST_SUNRISE:
			if(data[0]<=data[1] && data[1]<=data[2] && data[2]>=data[3] && data[3]>=data[4]) return false;
			break;
		case EARLIEST_SUNSET:
			if(data[0]>=data[1] && data[1]>=data[2] && data[2]<=data[3] && data[3]<=data[4]) return false;
			break;
		case LATEST_SUNSET:
			if(data[0]<=data[1] && data[1]<=data[2] && data[2]>=data[3] && data[3]>=data[4]) return false;
			break;
		// Sign change of the sampled latitude between data[0] and data[2]; data[1] is ignored. A
		// start of exactly 0 counts as below for ascending and above for descending.
		case ASCENDING_NODE:
			if(data[0]<=0 && data[2]>0) return false;
			break;
		case DESCENDING_NODE:
			if(data[0]>=0 && data[2]<0) return false;
			break;
		// Extremum of the absolute value, so negative peaks match too, e.g. -0.12, -0.15, -0.11.
		case LIBRATION_LON: case LIBRATION_LAT: case LIBRATION_EXTREMUM:
		case DECLINATION_EXTREMUM:
			if(Math.abs(data[0])<=Math.abs(data[1]) && Math.abs(data[2])<=Math.abs(data[1])) return false;
			break;
		// Unlisted codes report the condition as met at once.
		default:
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the one quantity sampled for an event at date; cases that need orbital state call
	 * computeElements(date) before a getter that takes no date. Unlisted codes give 0.
	 */
	private static double getEventParameter(int event, DatePosition date, CelestialObject cO1, CelestialObject cO2){
		double val=0;
		
		switch(event){
		case DECLINATION_EXTREMUM:
			val=cO1.getGeocentricEquatorialCoordinates(date).getDec(); break;
		case PERIHELION: case APHELION:
			cO1.computeElements(date);
			val=cO1.getSolarDistanceAU(); break;
		case MAX_BRIGHTNESS:
			cO1.computeElements(date);
			val=cO1.getVmag(); break;
		case MAX_MORNING_ELONGATION: case MAX_EVENING_ELONGATION:
			cO1.computeElements(date);
			val=((SolarSystemObject)cO1).getRawElongation() ; break;
		case MIN_ELONGATION:
			cO1.computeElements(date);
			val=((SolarSystemObject)cO1).getRawElongation(); break;
		case PERIGEE: case APOGEE:
			cO1.computeElements(date);
			val=cO1.getDistanceAU();
			break;
		// Topocentric angular distance between Sun and object; opposition is its maximum.
		case OPPOSITION:
			Coordinates3D sunCoords=sun.getTopocentricEquatorialCoordinates(date);
			Coordinates3D obj1Coords=cO1.getTopocentricEquatorialCoordinates(date);
			val=SphericalMath.getAngularDistanceSphere0(sunCoords, obj1Coords);
			break;
		// Right ascension, whose turning points are the stationary points.
		case STATIONARY_TO_RETROGRADE: case STATIONARY_TO_PROGRADE:
			cO1.computeElements(date);
			val=cO1.getTopocentricEquatorialCoordinates().getRA();
			break;
		// Rise or set time at date; the EARLIEST and LATEST codes sample the same quantity and
		// differ only in getEventCondition.
		case EARLIEST_SUNRISE:
			val=cO1.getRise(date).getTime();
			break;
		case LATEST_SUNRISE:
			val=cO1.getRise(date).getTime();
			break;
		case EARLIEST_SUNSET:
			val=cO1.getSet(date).getTime();
			break;
		case LATEST_SUNSET:
			val=cO1.getSet(date).getTime();
			break;
		// Small-angle separation of the two objects; cO2 must be non-null here.
		case SMALLEST_SEPARATION:
		case SOLAR_ECLIPSE:
			Coordinates3D coordinates1=cO1.getTopocentricEquatorialCoordinates(date);
			Coordinates3D coordinates2=cO2.getTopocentricEquatorialCoordinates(date);
			val=SphericalMath.getAngularDistanceSphereSmallAngle(coordinates1, coordinates2);
			break;
		// The Dec of the geocentric ecliptical coordinates, whose sign change marks a node.
		case ASCENDING_NODE: case DESCENDING_NODE:
			cO1.computeElements(date);
			val=cO1.getGeocentricEclipticalCoordinates().getDec();
			break;
		// A new MoonPhysicalEphemeris per sample; the libration codes ignore cO1.
		case LIBRATION_LON:
			MoonPhysicalEphemeris mpEphem=new MoonPhysicalEphemeris();
			mpEphem.setDatePosition(date);
			val=mpEphem.getLibrationLon();
			break;
		case LIBRATION_LAT:
			MoonPhysicalEphemeris mpEphem2=new MoonPhysicalEphemeris();
			mpEphem2.setDatePosition(date);
			val=mpEphem2.getLibrationLat();
			break;
		case LIBRATION_EXTREMUM:
			MoonPhysicalEphemeris mpEphem3=new MoonPhysicalEphemeris();
			mpEphem3.setDatePosition(date);
			val=mpEphem3.getLibration();
			break;
		}
		
		return val;
	}
	
	/**
	 * For elongation and Sun-conjunction codes, converts jd with date as template, calls
	 * computeElements on cO1 and returns its signed elongation; any other code gets val back
	 * unchanged, which lets callers pass a current value through.
	 */
	private static double getEventExtraParameter(int event, double jd, DatePosition date, CelestialObject cO1, double val){
		switch(event){
		case MAX_MORNING_ELONGATION: case MAX_EVENING_ELONGATION: case SUPERIOR_CONJUNCTION:
		case INFERIOR_CONJUNCTION:
			DatePosition nDate1=JulianDate.getDate(jd, date);
			cO1.computeElements(nDate1);
			val=cO1.getElongation();
			break;
		}
		return val;
	}
	
	/**
	 * SMALLEST_SEPARATION takes the smaller coarse gap of the pair with a fine gap of 0.01 day,
	 * SOLAR_ECLIPSE fixed gaps of 1 and 0.001 day, other codes the objects' own gaps, the smaller
	 * of each when object2 is present. SMALLEST_SEPARATION needs object2 non-null.
	 */
	private static void setStepSize(int event, CelestialObject object, CelestialObject object2){
		switch(event){
		case SMALLEST_SEPARATION:
			searchEventLargeGap=Math.min(object.searchEventLargeGap, object2.searchEventLargeGap);
			searchEventSmallGap=0.01;
			break;
		case SOLAR_ECLIPSE:
			searchEventLargeGap=1;
			searchEventSmallGap=0.001;
			break;
		default:
			if(object2!=null){
				searchEventLargeGap=Math.min(object.searchEventLargeGap, object2.searchEventLargeGap);
				searchEventSmallGap=Math.min(object.searchEventSmallGap, object2.searchEventSmallGap);
			}
			else{
				searchEventLargeGap=object.searchEventLargeGap;
				searchEventSmallGap=object.searchEventSmallGap;
			}
		}
	}
	
	/**
	 * Called once the coarse scan finds a candidate: separation and eclipse searches switch both
	 * objects to full precision for the fine scan, and every other code keeps low precision. Both
	 * objects must be non-null for the first two codes.
	 */
	private static void setPrecision(int event, CelestialObject object1, CelestialObject object2){
		switch(event){
		case SMALLEST_SEPARATION:
		case SOLAR_ECLIPSE:
			object1.setLowPrecision(false);
			object2.setLowPrecision(false);
			break;
		default:
			object1.setLowPrecision(true);
			if(object2!=null) object2.setLowPrecision(true);
		}
	}
	
	/**
	 * Builds the Event for a found date; value arrives in the units of the sampled quantity and
	 * angular values are converted to degrees here. OPPOSITION and the separation codes recompute
	 * value at the event date. CONJUNCTION and unlisted codes return null, and findNextConjunction
	 * then builds the event itself.
	 */
	@SuppressWarnings("deprecation")
	private static Event getEvent(Context context, int event, DatePosition date, double value, CelestialObject cO1, CelestialObject cO2){
		switch(event){
		case PERIHELION:
			cO1.computeElements(date);
			return new PerihelionEvent(context, date, value, cO1, new SunObject());
		case APHELION:
			cO1.computeElements(date);
			return new AphelionEvent(context, date, value, cO1, new SunObject());
		case PERIGEE:
			cO1.computeElements(date);
			EarthObject e0=new EarthObject();
			return new PerigeeEvent(context, date, value, cO1, e0);
		case APOGEE:
			cO1.computeElements(date);
			return new ApogeeEvent(context, date, value, cO1, new EarthObject());
		case MAX_BRIGHTNESS:
			cO1.computeElements(date);
			return new MaximumBrightnessEvent(context, date, value, cO1);
		case MAX_MORNING_ELONGATION:
			cO1.computeElements(date);
			return new MorningElongationEvent(context, date, Math.toDegrees(value), cO1, new SunObject());
		case MAX_EVENING_ELONGATION:
			cO1.computeElements(date);
			return new EveningElongationEvent(context, date, Math.toDegrees(value), cO1, new SunObject());
		// A minimum elongation is reported as a SolarConjunctionEvent.
		case MIN_ELONGATION:
			cO1.computeElements(date);
			return new SolarConjunctionEvent(context, date, Math.toDegrees(value) , cO1, new SunObject());
		case OPPOSITION:
			value=getEventParameter(event, date, cO1, null);
			return new OppositionEvent(context, date, Math.toDegrees(value), cO1);
		case SUPERIOR_CONJUNCTION:
			return new SuperiorConjunctionEvent(context, date, Math.toDegrees(value), cO1, new SunObject());
		case INFERIOR_CONJUNCTION:
			return new InferiorConjunctionEvent(context, date, Math.toDegrees(value), cO1, new SunObject());
		case STATIONARY_TO_RETROGRADE:
			return new StationaryToRetrogradeEvent(context, date, value, cO1);
		case STATIONARY_TO_PROGRADE:
			return new StationaryToProgradeEvent(context, date, value, cO1);
		// Sunrise/sunset events carry only the date, whose time of day the caller has set.
		case EARLIEST_SUNRISE:
			return new EarliestSunRiseEvent(context, date);
		case LATEST_SUNRISE:
			return new LatestSunRiseEvent(context, date);
		case EARLIEST_SUNSET:
			return new EarliestSunSetEvent(context, date);
		case LATEST_SUNSET:
			return new LatestSunSetEvent(context, date);
		case CONJUNCTION:
			return null;
		case SMALLEST_SEPARATION:
		case SOLAR_ECLIPSE:
			value=getEventParameter(event, date, cO1, cO2);
			return new ConjunctionEvent(context, date, Math.toDegrees(value), cO1, cO2, false);
		case SOLAR_CONJUNCTION:
			return new SolarConjunctionEvent(context, date, Math.toDegrees(value), cO1, new SunObject());
		case ASCENDING_NODE:
			cO1.computeElements(date);
			return new AscendingNodeEvent(context, date, value, cO1);
		case DESCENDING_NODE:
			cO1.computeElements(date);
			return new DescendingNodeEvent(context, date, value, cO1);
		case LIBRATION_LON:
			return new LibrationLongitudeEvent(context, date, Math.toDegrees(value));
		case LIBRATION_LAT:
			return new LibrationLatitudeEvent(context, date, Math.toDegrees(value));
		case LIBRATION_EXTREMUM:
			return new LibrationExtremumEvent(context, date, Math.toDegrees(value));
		case DECLINATION_EXTREMUM:
			return new DeclinationExtremumEvent(context, date, Math.toDegrees(value));
		}
		return null;
	}
	
	/**
	 * Node codes interpolate the zero crossing of three samples spaced step apart and centred on
	 * xP0, and other codes the extremum; callers read the result's X as a Julian day and its Y as
	 * the value there.
	 */
	private static Coordinates3D interpolate(int event, double step, double xP0, double y1, double y2, double y3){
		Coordinates3D result;
		switch(event){
		case ASCENDING_NODE: case DESCENDING_NODE:
			result=Interpolation.interpolateZero(step, xP0, y1, y2, y3);
			break;
		default:
			result=Interpolation.interpolateExtremum(step, xP0, y1, y2, y3);
		}
		return result;
	}

	/**
	 * Window length for the sample arrays: the sunrise/sunset conditions compare five samples, all
	 * others three.
	 */
	private static int getNumValues(int event){
		switch(event){
		case EARLIEST_SUNRISE: case LATEST_SUNRISE: case EARLIEST_SUNSET: case LATEST_SUNSET:
			return 5;
		}
		return 3;
	}
	
	/**
	 * Generic search for extrema and node crossings, returning the first event within interval
	 * days after currentDate, or null. A window of getNumValues samples slides forward by
	 * searchEventLargeGap from one gap before the floored day jd0; on a match it backs up one gap,
	 * rescans in small steps, then interpolates. E.g. a large gap of 10 and interval 365 first
	 * samples jd0-10, jd0, jd0+10 and gives up once iterator reaches 365.
	 */
	public static Event findNextEvent(int event, int filterOption, Context context, CelestialObject cO1,
			CelestialObject cO2, DatePosition currentDate, double interval, String fPref){

		if(cO1==null) return null;
		if(filterEvents(context, event, filterOption, cO1, null, fPref)) return null;
		// The coarse scan runs at low precision; setPrecision may raise it for the fine scan.
		cO1.setLowPrecision(true);
		if(cO2!=null) cO2.setLowPrecision(true);
		
		// Must precede the loops, which read the static gaps it sets.
		setStepSize(event, cO1, cO2);

		// startJD is the Julian day of data[0]; iterator counts days from jd0 and is compared with
		// interval.
		double jd0=Math.floor(JulianDate.getJD(currentDate));
		double startJD=jd0-searchEventLargeGap;
		double iterator=-searchEventLargeGap;
		double value, extraValue = 0;
		boolean fill=true;
		double[] data=new double[getNumValues(event)];
	
			while(true){
				// Signed elongation at the window start for elongation codes, 0 otherwise.
				extraValue=getEventExtraParameter(event, startJD, currentDate, cO1, 0);
				if(fill){
					for(int i=0; i<data.length; i++){
						value=getEventParameter(event, JulianDate.getDate(startJD+ i*searchEventLargeGap, currentDate), cO1, cO2);
						data[i]=value;
					}
					fill=false;
				}
				else{
					// Shift the window one slot left and compute only the new last sample, so each
					// step costs one evaluation.
					for(int i=0; i<data.length-1; i++){
						data[i]=data[i+1];
					}
					value=getEventParameter(event, JulianDate.getDate(startJD+ (data.length-1)*searchEventLargeGap, currentDate), cO1, cO2);
					data[data.length-1]=value;
				}
				// Tested before the condition, so a window reaching past the limit ends the search
				// without being checked.
				if(iterator>=interval) return null;
				startJD+=searchEventLargeGap;
				iterator+=searchEventLargeGap;
	
				if(!getEventCondition(event, data, extraValue)){
					/*** Found local Maximum/Minimum in thick resolution -> Find extremum in small resolution now
					 */
					setPrecision(event, cO1, cO2);
					
					// Undo the step just taken so the fine scan starts at the beginning of the
					// window that matched.
					startJD-=searchEventLargeGap;
					iterator-=searchEventLargeGap;
					fill=true;
					do{
						extraValue=getEventExtraParameter(event, startJD, currentDate, cO1, 0);
						if(fill){
							for(int i=0; i<data.length; i++){
								value=getEventParameter(event, JulianDate.getDate(startJD+ i*searchEventSmallGap, currentDate), cO1, cO2);
								data[i]=value;
							}
							fill=false;
						}
						else{
							for(int i=0; i<data.length-1; i++){
								data[i]=data[i+1];
							}
							value=getEventParameter(event, JulianDate.getDate(startJD+ (data.length-1)*searchEventSmallGap, currentDate), cO1, cO2);
							data[data.length-1]=value;
						}
						// The fine scan shares iterator and the same interval limit.
						if(iterator>=interval) return null;
						startJD+=searchEventSmallGap;
						iterator+=searchEventSmallGap;
					} while(getEventCondition(event, data, extraValue));
					
					/* Found exact position of local Maximum/Minimum -> interpolate around startJD.
					 * Elongation events use the elongation at the three time steps instead */
					data[0]=getEventExtraParameter(event, startJD-searchEventSmallGap, currentDate, cO1, data[0]);
					// The loop has already advanced startJD one small step, so data[1] belongs to
					// startJD and data[0], data[2] to one small step either side; for
					// non-elongation codes these calls return the existing samples.
					data[1]=getEventExtraParameter(event, startJD, currentDate, cO1, data[1]);
					data[2]=getEventExtraParameter(event, startJD+searchEventSmallGap, currentDate, cO1, data[2]);
					
					Coordinates3D result=interpolate(event, searchEventSmallGap, startJD, data[0], data[1], data[2]);
					
					double roundedX=result.getX();
					// Because the scan starts one gap before jd0, an extremum can land before the
					// start day; the scan then resumes from jd0 with iterator reset to 0.
					if(roundedX<jd0){
						/* JD lies before start time now as rounded to accuracy of this routine
						 * Start at next iteration with new startJD
						 */
						startJD=jd0;
						iterator=0;
					}
					if(!(roundedX<jd0)){
						double yData=result.getY();

						DatePosition eventDate=JulianDate.getDate(roundedX , currentDate);
						// The interval is truncated to whole days for this check, e.g. 29.9
						// becomes 29.
						if(!CelestialObject.isDateBetween(currentDate, eventDate, (int)interval)) return null;

						return getEvent(context, event, eventDate, yData, cO1, cO2);
					}
				}
			}
		}
	
	/**
	 * Searches the next earliest/latest sunrise or sunset event within {@code interval} days
	 * after {@code currentDate}. Returns {@code null} if none is found.
	 */
	public static Event findNextSunRiseSetEvent(Context context, int event, int filterOption, DatePosition currentDate, double interval){

		// Only the event code is filtered; the static sun is always the searched object.
		if(filterEvents(context, event, filterOption, null, null, null)) return null;
		sun.setLowPrecision(true);

		double jd0=Math.floor(JulianDate.getJD(currentDate));
		// Five-sample window starting two large gaps before jd0, so the middle sample data[2]
		// starts at jd0.
		double startJD=jd0-2*sun.searchEventLargeGap;
		double iterator=-2*sun.searchEventLargeGap;
		double value, extraValue = 0;
		boolean fill=true;
		double[] data=new double[5];

		while(true){
			if(fill){
				for(int i=0; i<data.length; i++){
					value=getEventParameter(event, JulianDate.getDate(startJD+ i*sun.searchEventLargeGap, currentDate), sun, null);
					data[i]=value;
				}
				fill=false;
			}
			else{
				for(int i=0; i<data.length-1; i++){
					data[i]=data[i+1];
				}
				value=getEventParameter(event, JulianDate.getDate(startJD+ (data.length-1)*sun.searchEventLargeGap, currentDate), sun, null);
				data[data.length-1]=value;
			}
			// Limit checked before the condition, as in findNextEvent.
			if(iterator>=interval) return null;
			startJD+=sun.searchEventLargeGap;
			iterator+=sun.searchEventLargeGap;

			// extraValue stays 0; the rise/set conditions ignore it.
			if(!getEventCondition(event, data, extraValue)){
				/* Found local Maximum/Minimum in thick resolution -> Find maximum/minimum in steps of one day now
				 */

				startJD-=sun.searchEventLargeGap;
				// Rewind one large gap and rescan that stretch one day at a time.
				iterator-=sun.searchEventLargeGap;
				fill=true;
				do{
					if(fill){
						for(int i=0; i<data.length; i++){
							value=getEventParameter(event, JulianDate.getDate(startJD+ i, currentDate), sun, null);
							data[i]=value;
						}
						fill=false;
					}
					else{
						for(int i=0; i<data.length-1; i++){
							data[i]=data[i+1];
						}
						value=getEventParameter(event, JulianDate.getDate(startJD+ (data.length-1), currentDate), sun, null);
						data[data.length-1]=value;
					}
					if(iterator>=interval) return null;
					startJD+=1;
					iterator+=1;
				} while(getEventCondition(event, data, extraValue));

				// The fine loop has advanced startJD one day past the window start, so startJD+1
				// is the day of data[2], the middle sample.
				double roundedX=startJD+1;

				// A result before jd0 lets the scan continue from jd0.
				if(roundedX<jd0){
					/* JD lies before start time now as rounded to accuracy of this routine
					 * Start at next iteration with new startJD
					 */
					startJD=jd0;
					iterator=0;
				}

				if(!(roundedX<jd0)){
					DatePosition date=JulianDate.getDate(roundedX , currentDate);
					// Get Event date, its' situated alway around middle of data[]; -9.999999E06 marks a missing rise/set
					if(data[2]!=-9.999999E06) value=data[2];
					else if(data[1]!=-9.999999E06) value=data[1];
					else if(data[3]!=-9.999999E06) value=data[3];
					else return null;
					// The sampled rise/set time is applied to the middle day's date; when data[2]
					// is missing, a neighbour's time is used on that same date.
					date.setTime(value);

					// There is no interval check here beyond the loop limit; only dates
					// isDateBeforeToday flags are dropped.
					if(CelestialObject.isDateBeforeToday(currentDate, date)) return null;

					// Refresh the Sun at the event time before building the event; 0 is passed
					// because these events carry no value.
					sun.computeElements(date);
					return getEvent(context, event, date, 0, sun, null);
				}
			}

		}
	}

	/**
	 * Finds where the object's raw elongation falls through 1.6 while its signed elongation is
	 * positive, then asks SearchBestVisibility for the nearby date when the object stands highest
	 * and returns that as the event. Each step samples raw elongation at j and
	 * j+searchEventLargeGap and signed elongation only at j, recomputing both samples every time.
	 */
	public static Event findNextBestEveningVisibility(final Context context, final int filterOption, final SolarSystemObject object, final DatePosition currentDate,
			final double interval){
		if(object==null) return null;
		if(filterEvents(context, EVENING_VISIBILITY, filterOption, object, null, null)) return null;
		object.setLowPrecision(true);
	
		// j is the Julian day of the first sample; iterator counts days from the floored start day
		// j0.
		double j0=Math.floor(JulianDate.getJD(currentDate));
		double j=j0-object.searchEventLargeGap;
		double[] values=new double[2];
		double iterator=-object.searchEventLargeGap, value=0;
		
		while(true){
			for (int i=0; i<2; i++) {
				DatePosition d=JulianDate.getDate(j+i*object.searchEventLargeGap, currentDate);
				object.computeElements(d);
				
				values[i]=object.getRawElongation();
				if(i==0) value=object.getElongation();
			}
			
			if(iterator>=interval) return null;
			
			j+=object.searchEventLargeGap;
			iterator+=object.searchEventLargeGap;
		
			// Signed elongation positive at j, raw elongation at or above 1.6 at j and at or below
			// 1.6 one large gap later.
			if(value>0 && values[0] >= 1.6 && values[1] <= 1.6){
				// Go back one large gap and repeat the same test at the fine gap, rewinding
				// iterator to match.
				double jSmall=j-object.searchEventLargeGap;
				iterator-=object.searchEventLargeGap;
				
				/* Find in small steps */
				do{
					for (int i=0; i<2; i++) {
						DatePosition d=JulianDate.getDate(jSmall+i*object.searchEventSmallGap, currentDate);
						object.computeElements(d);
						
						values[i]=object.getRawElongation();
						if(i==0) value=object.getElongation();
					}
					
					if(iterator>=interval) return null;
					
					jSmall+=object.searchEventSmallGap;
					iterator+=object.searchEventSmallGap;
				} while(!(value>0 && values[0] >= 1.6 && values[1] <= 1.6));
				
				// A crossing before j0 restarts the coarse scan at j0; otherwise the crossing date
				// seeds the best-visibility search.
				if(jSmall<j0){
					j=j0;
					iterator=0;
				}
				else{
					DatePosition d=JulianDate.getDate(jSmall, currentDate);
					SearchBestVisibility sB=new SearchBestVisibility(context, d, object);
					DatePosition visibilityEvent=sB.getClosestHighestAboveHorizonDate(10);
					
					// A null from the visibility search ends the whole search rather than
					// continuing.
					if(visibilityEvent==null) return null;
					// The interval check uses the visibility date, not the crossing date.
					if(!CelestialObject.isDateBetween(currentDate, visibilityEvent, (int)interval)) return null;
					return new BestEveningVisibilityEvent(context, visibilityEvent, object);
				}
			}
		}
	}
	
	/**
	 * Mirror of findNextBestEveningVisibility: signed elongation negative and raw elongation
	 * rising through 1.6 between the two samples.
	 */
	public static Event findNextBestMorningVisibility(final Context context, final int filterOption, final SolarSystemObject object, final DatePosition currentDate, 
			final double interval){
		if(object==null) return null;
		if(filterEvents(context, MORNING_VISIBILITY, filterOption, object, null, null)) return null;
		object.setLowPrecision(true);

		double j0=Math.floor(JulianDate.getJD(currentDate));
		double j=j0-object.searchEventLargeGap;
		double[] values=new double[2];
		double iterator=-object.searchEventLargeGap, value=0;

		while(true){
			for (int i=0; i<2; i++) {
				DatePosition d=JulianDate.getDate(j+i*object.searchEventLargeGap, currentDate);
				object.computeElements(d);

				values[i]=object.getRawElongation();
				if(i==0) value=object.getElongation();
			}

			if(iterator>=interval) return null;

			j+=object.searchEventLargeGap;
			iterator+=object.searchEventLargeGap;

			// E.g. raw values 1.55 then 1.62 with a negative signed elongation match.
			if(value<0 && values[0] <= 1.6 && values[1] >= 1.6){
				double jSmall=j-object.searchEventLargeGap;
				iterator-=object.searchEventLargeGap;
				
				/* Find in small steps */
				do{
					for (int i=0; i<2; i++) {
						DatePosition d=JulianDate.getDate(jSmall+i*object.searchEventSmallGap, currentDate);
						object.computeElements(d);

						values[i]=object.getRawElongation();
						if(i==0) value=object.getElongation();
					}

					if(iterator>=interval) return null;

					jSmall+=object.searchEventSmallGap;
					iterator+=object.searchEventSmallGap;
				} while(!(value<0 && values[0] <= 1.6 && values[1] >= 1.6));

				// Same restart-at-j0 rule as the evening search.
				if(jSmall<j0){
					j=j0;
					iterator=0;
				}
				else{
					DatePosition d=JulianDate.getDate(jSmall, currentDate);
					DatePosition visibilityEvent=new SearchBestVisibility(context, d, object).getClosestHighestAboveHorizonDate(10);
					
					if(visibilityEvent==null) return null;
					if(!CelestialObject.isDateBetween(currentDate, visibilityEvent, (int)interval)) return null;
					return new BestMorningVisibilityEvent(context, visibilityEvent, object);
				}
			}
		}
	}

	/**
	 * Returns the next Moon's phase event within a few days
	 * @param scanPeriod : Days till scan has to be finished
	 */
	public static Event getDateOfNextMoonPhase(Context context, int filterOption, DatePosition initialDate, double currentPhase, double scanPeriod)
	{
		// Filtered under the MOON_PHASES code; the date itself comes from MoonPhase without any
		// stepping.
		if(filterEvents(context, MOON_PHASES, filterOption, null, null, null)) return null;
		
		MoonPhase moonphase = new MoonPhase();
		DatePosition nextMoonPhaseDate = moonphase.getDateOfNextPhase(initialDate, currentPhase, true);
		
		DatePosition scanDate = initialDate.copy();
		// The window end is initialDate plus scanPeriod truncated to whole days, e.g. 7.8 gives 7.
		scanDate.add(DurationFieldType.days(), (int)scanPeriod);
		// Rejected when after the window end or flagged by isDateBeforeToday.
		if(nextMoonPhaseDate.after(scanDate) || CelestialObject.isDateBeforeToday(initialDate, nextMoonPhaseDate)){
			return null;
		}
		else{
			return new MoonPhaseEvent(context, nextMoonPhaseDate, currentPhase);
		}
	}
	
	/**
	 * Returns the earth shine event at the best visibility around the next Moon's phase within a few days
	 * @param scanPeriod : Days till scan has to be finished
	 */
	public static Event getDateOfNextEarthShine(Context context, int filterOption, DatePosition initialDate, double currentPhase, double scanPeriod)
	{
		// Earth shine shares the MOON_PHASES filter code.
		if(filterEvents(context, MOON_PHASES, filterOption, null, null, null)) return null;
		
		MoonPhase moonphase = new MoonPhase();
		DatePosition nextMoonPhaseDate = moonphase.getDateOfNextPhase(initialDate, currentPhase, true);
		
		// Searches around the phase date for when a new MoonObject stands highest.
		SearchBestVisibility sb=new SearchBestVisibility(context, nextMoonPhaseDate, new MoonObject());
		DatePosition highestDate=sb.getClosestHighestAboveHorizonDate(10);
		if(highestDate == null) return null;
		
		DatePosition scanDate = initialDate.copy();
		scanDate.add(DurationFieldType.days(), (int)scanPeriod);
		// The window check uses the highest-altitude date, so an event can fall outside the window
		// even when the phase itself is inside.
		if(highestDate.after(scanDate) || CelestialObject.isDateBeforeToday(initialDate, highestDate)){
			return null;
		}
		else{
			return new EarthShineEvent(context, highestDate, currentPhase);
		}
	}
	
	/**
	 * Adds up to three events (maximum, start and end dates of the shower) to em when their date
	 * lies after calcDate and before calcDate plus searchPeriod days. Returns without events when
	 * filtered or when Ephemeris reports the shower's coordinates always below the horizon at the
	 * location. The basis object's dates are moved in place.
	 */
	public static void getMeteorShowerEvents(Context context, int filterOption, DatePosition calcDate, MeteorShowerObject obj, int searchPeriod, EventManager em, boolean visible){
		if(filterEvents(context, METEOR_SHOWERS, filterOption, null, null, null)) return;
		if(em == null) em=new EventManager(visible);
		em.setShowOnlyVisible(visible);
		if(Ephemeris.isAlwaysBelowHorizon(calcDate.getGeoLocation(), obj.getTopocentricEquatorialCoordinates(), 0)) return;

		DatePosition scanDate = calcDate.copy();
		scanDate.add(DurationFieldType.days(), searchPeriod);
		
		try{
			// Move the shower dates to the first occurrence that has not ended before calcDate
			obj.getBasisObject().getFromDate().set(DateTimeFieldType.year(), calcDate.get(DateTimeFieldType.year())-1);
			obj.getBasisObject().getMaxDate().set(DateTimeFieldType.year(), calcDate.get(DateTimeFieldType.year())-1);
			obj.getBasisObject().getToDate().set(DateTimeFieldType.year(), calcDate.get(DateTimeFieldType.year())-1);
			// A shower whose maximum or end date falls before its start date crosses the year end,
			// so that date is pushed one year later.
			if(obj.getBasisObject().getMaxDate().before(obj.getBasisObject().getFromDate())) obj.getBasisObject().getMaxDate().add(DurationFieldType.years(), 1);
			if(obj.getBasisObject().getToDate().before(obj.getBasisObject().getFromDate())) obj.getBasisObject().getToDate().add(DurationFieldType.years(), 1);
			// Roll all three forward a year at a time until the end date is no longer before
			// calcDate.
			while(obj.getBasisObject().getToDate().before(calcDate)){
				obj.getBasisObject().getFromDate().add(DurationFieldType.years(), 1);
				obj.getBasisObject().getMaxDate().add(DurationFieldType.years(), 1);
				obj.getBasisObject().getToDate().add(DurationFieldType.years(), 1);
			}
		}
		catch(Exception e){
			// Dates whose year can't be set keep their stored year
		}
		
		// Each date is checked on its own, so a shower already under way can still add its maximum
		// and end.
		if(calcDate.before(obj.getBasisObject().getMaxDate()) && scanDate.after(obj.getBasisObject().getMaxDate()))
			em.add(new MeteorShowerMaxEvent(context, obj.getBasisObject().getMaxDate(), obj.getBasisObject().getZhr(), obj));
		if(calcDate.before(obj.getBasisObject().getFromDate()) && scanDate.after(obj.getBasisObject().getFromDate()))
			em.add(new MeteorShowerFromEvent(context, obj.getBasisObject().getFromDate(), obj.getBasisObject().getZhr(), obj));
		if(calcDate.before(obj.getBasisObject().getToDate()) && scanDate.after(obj.getBasisObject().getToDate()))
			em.add(new MeteorShowerToEvent(context, obj.getBasisObject().getToDate(), obj.getBasisObject().getZhr(), obj));
	}
	
	/**
	 * Finds the next extremum of the Sun's equation of time within searchPeriod days: 10-day steps
	 * until the absolute value peaks in the middle of three samples, then 1-day steps from one
	 * step back, then interpolation. Each step recomputes all three samples, the start is not
	 * floored and no preference filter is applied.
	 */
	public static Event findNextEquationOfTimeExtremum(Context context, DatePosition d, double searchPeriod){
		double largeGap=10;
		double smallGap=1;
		double jd=JulianDate.getJD(d);
		// Start two large gaps before d, so the first middle sample is 10 days before d.
		double j=jd-2*largeGap;
		double[] values=new double[3];
		Coordinates3D result;
		
		double iterator=-2*largeGap;
		while(true){
		do{
			for (int i = 0; i < values.length; i++) {
				DatePosition d1=JulianDate.getDate(j+i*largeGap, d);
				values[i]=SunObject.getEquationOfTime(d1);
			}
			if(iterator >= searchPeriod) return null;
			
			j+=largeGap;
			iterator+=largeGap;
		} while(!(Math.abs(values[0])<Math.abs(values[1])  && Math.abs(values[2])<Math.abs(values[1])));
		
		// Back up one coarse step so the fine scan covers the matching window.
		j-=largeGap;
		iterator-=largeGap;
		/* Found area */
		
		do{
			for (int i = 0; i < values.length; i++) {
				DatePosition d1=JulianDate.getDate(j+i*smallGap, d);
				values[i]=SunObject.getEquationOfTime(d1);
			}
			if(iterator >= searchPeriod) return null;
			
			j+=smallGap;
			iterator+=smallGap;
		} while(!(Math.abs(values[0])<Math.abs(values[1])  && Math.abs(values[2])<Math.abs(values[1])));
		
		// The fine loop has advanced j one day, so the samples sit at j-1, j and j+1 and j is
		// their centre.
		result=Interpolation.interpolateExtremum(smallGap, j, values[0], values[1], values[2]);
		// An extremum before d's day sends the outer loop on from the current j instead of
		// returning.
		if(CelestialObject.isDateBeforeToday(d, JulianDate.getDate(result.getX(), d))) continue;

		double resultX=result.getX();
		double resultY=result.getY();

		DatePosition resultD=JulianDate.getDate(resultX, d);
		
		if(CelestialObject.isDateBeforeToday(d, resultD)) return null;
		
		// resultY is the interpolated equation-of-time value.
		return new EquationOfTimeEventExtremum(context, resultD, resultY, new SunObject());
		}
	}
	
	/**
	 * Same scheme as findNextEquationOfTimeExtremum, but the match is a sign change between the
	 * first and last samples and the zero crossing is interpolated.
	 */
	public static Event findNextEquationOfTimeZero(Context context, DatePosition d, double searchPeriod){
		double largeGap=10;
		double smallGap=1;
		double jd=JulianDate.getJD(d);
		double j=jd-2*largeGap;
		double[] values=new double[3];
		Coordinates3D result;
		
		double iterator=-2*largeGap;
		while(true){
		do{
			for (int i = 0; i < values.length; i++) {
				DatePosition d1=JulianDate.getDate(j+i*largeGap, d);
				values[i]=SunObject.getEquationOfTime(d1);
			}
			if(iterator >= searchPeriod) return null;
			
			j+=largeGap;
			iterator+=largeGap;
		} while(!((values[0]<0 && values[2]>=0) || (values[0]>0 && values[2]<=0)));
		
		j-=largeGap;
		iterator-=largeGap;
		/* Found area */
		
		do{
			for (int i = 0; i < values.length; i++) {
				DatePosition d1=JulianDate.getDate(j+i*smallGap, d);
				values[i]=SunObject.getEquationOfTime(d1);
			}
			if(iterator >= searchPeriod) return null;
			
			j+=smallGap;
			iterator+=smallGap;
		} while(!((values[0]<0 && values[2]>=0) || (values[0]>0 && values[2]<=0)));
		
		// Again j is the centre of the last three 1-day samples.
		result=Interpolation.interpolateZero(smallGap, j, values[0], values[1], values[2]);
		if(CelestialObject.isDateBeforeToday(d, JulianDate.getDate(result.getX(), d))) continue;

		double resultX=result.getX();
		double resultY=result.getY();

		DatePosition resultD=JulianDate.getDate(resultX, d);
				
		if(CelestialObject.isDateBeforeToday(d, resultD)) return null;
		
		return new EquationOfTimeEventZero(context, resultD, resultY, new SunObject());
		}
	}
	
	// Returns false when the RA difference of both objects changes its sign and the event's extra condition holds
	private static boolean getEventCondition(int event, double[] ras1, double[] ras2, double[] decs, double additional){
		// Only slots 1 and 2 of the five-sample windows are compared, e.g. differences 0.004 then
		// -0.003 change sign. For the Sun conjunctions additional is the signed elongation:
		// superior needs it not positive and inferior not negative. CONJUNCTION and
		// SOLAR_CONJUNCTION instead need |decs[1]| no greater than 1.
		switch(event){
		case SUPERIOR_CONJUNCTION:
			if(!(additional>0) && Math.signum(ras1[1]-ras2[1])!=Math.signum(ras1[2]-ras2[2])) return false;
			break;
		case INFERIOR_CONJUNCTION:
			if(!(additional<0) && Math.signum(ras1[1]-ras2[1])!=Math.signum(ras1[2]-ras2[2])) return false;
			break;
		case CONJUNCTION:
		case SOLAR_CONJUNCTION:
			if(!(Math.abs(decs[1])>1) && Math.signum(ras1[1]-ras2[1])!=Math.signum(ras1[2]-ras2[2])) return false;
			break;
		default:
			return false;
		}
		return true;
	}
	
	/**
	 * Geocentric ecliptical coordinates after computeElements for the Sun-related conjunctions,
	 * topocentric equatorial at d for CONJUNCTION; other codes give null.
	 */
	private static Coordinates3D getEventConjunctionParameter(int event, DatePosition d, CelestialObject cO1){
		switch(event){
		case SUPERIOR_CONJUNCTION:
		case INFERIOR_CONJUNCTION:
		case SOLAR_CONJUNCTION:
			cO1.computeElements(d);
			return cO1.getGeocentricEclipticalCoordinates();
		case CONJUNCTION:
			return cO1.getTopocentricEquatorialCoordinates(d);
		}
		return null;
	}
	
	/**
	 * Computes the date of the next conjunction event and returns it
	 * after the specified date measured in a specific {@code interval}.
	 * If no event condition occurs in the interval <code>]currentDate, currentDate+interval]</code>,
	 * {@code null} will be returned.
	 * @param context
	 * @param event
	 * @param filterOption
	 * @param currentDate
	 * @param cO1
	 * @param cO2
	 * @param order : if false, both objects are swapped in the returned {@link ConjunctionEvent}
	 * @param interval : days
	 * @param minimumShown
	 * @return Event : null if no conjunction occurs
	 */
	public static Event findNextConjunction(Context context, int event, int filterOption,
			DatePosition currentDate, CelestialObject cO1, CelestialObject cO2, boolean order, double interval, boolean minimumShown){

		// Both objects are needed; unlike findNextEvent, the filter sees cO2 too.
		if(cO1==null || cO2==null) return null;

		if(filterEvents(context, event, filterOption, cO1, cO2, null)) return null;

		// jd is the window start and iterator counts days from jd0, the floored start day.
		double jd0=Math.floor(currentDate.getJD());

		// The pair is stepped at the smaller coarse and fine gap of the two objects.
		double largeGap=Math.min(cO1.getSearchEventLargeGap(), cO2.getSearchEventLargeGap());
		double smallGap=Math.min(cO1.getSearchEventSmallGap(), cO2.getSearchEventSmallGap());
		// Five-sample windows of cO1's RA and Dec and of cO2's RA.
		double[] decs=new double[5];
		double[] ras1=new double[5];
		double[] ras2=new double[5];
		double rAVariable=0;
		double iterator=-largeGap;
		Coordinates3D coords1=new Coordinates3D();
		double jd=jd0-largeGap;
		double value, additional=0;
		
		// RA differences larger than 1.1*pi (3.455751918948773) are wrapped by 2*pi
		do{
			// Signed elongation at the window start for the Sun conjunctions; carried unchanged
			// (initially 0) for CONJUNCTION.
			additional=getEventExtraParameter(event, jd, currentDate, cO1, additional);
			DatePosition resultDate;
			for (int i = 0; i < ras1.length; i++) {
				// iterator equals -largeGap only on the first pass, so that pass fills every slot
				// and later passes shift.
				if(iterator==-largeGap){
					resultDate=JulianDate.getDate(jd+i*largeGap, currentDate);
					coords1=getEventConjunctionParameter(event, resultDate, cO1);
					ras1[i]=coords1.getRA();
					decs[i]=coords1.getDec();
					ras2[i]=getEventConjunctionParameter(event, resultDate, cO2).getRA();
					
					// Each sample is unwrapped by 2*pi relative to slot 0 when the jump exceeds
					// the threshold, e.g. ras1[0]=6.2 and ras1[1]=0.05 differ by -6.15, so ras1[1]
					// becomes 6.33; ras2[0] is aligned to ras1[0] so the RA difference has no 2*pi
					// jump.
					if(i>0){
						rAVariable=ras1[i]-ras1[0];
						if(Math.abs(rAVariable)>3.455751918948773) ras1[i]-=Math.signum(rAVariable)*2*Math.PI;
						rAVariable=ras2[i]-ras2[0];
						if(Math.abs(rAVariable)>3.455751918948773) ras2[i]-=Math.signum(rAVariable)*2*Math.PI;
					}
					rAVariable=ras2[0]-ras1[0];
					if(Math.abs(rAVariable)>3.455751918948773) ras2[0]-=Math.signum(rAVariable)*2*Math.PI;
					
				}
				else if(i<4){
					ras1[i]=ras1[i+1];
					decs[i]=decs[i+1];
					ras2[i]=ras2[i+1];
					
					if(i>0){
						rAVariable=ras1[i]-ras1[0];
						if(Math.abs(rAVariable)>3.455751918948773) ras1[i]-=Math.signum(rAVariable)*2*Math.PI;
						rAVariable=ras2[i]-ras2[0];
						if(Math.abs(rAVariable)>3.455751918948773) ras2[i]-=Math.signum(rAVariable)*2*Math.PI;
					}
					rAVariable=ras2[0]-ras1[0];
					if(Math.abs(rAVariable)>3.455751918948773) ras2[0]-=Math.signum(rAVariable)*2*Math.PI;
				}
				else{
					// Slot 4 is the only new sample computed on later passes.
					resultDate=JulianDate.getDate(jd+i*largeGap, currentDate);
					coords1=getEventConjunctionParameter(event, resultDate, cO1);
					ras1[i]=coords1.getRA();
					decs[i]=coords1.getDec();
					ras2[i]=getEventConjunctionParameter(event, resultDate, cO2).getRA();
					
					if(i>0){
						rAVariable=ras1[i]-ras1[0];
						if(Math.abs(rAVariable)>3.455751918948773) ras1[i]-=Math.signum(rAVariable)*2*Math.PI;
						rAVariable=ras2[i]-ras2[0];
						if(Math.abs(rAVariable)>3.455751918948773) ras2[i]-=Math.signum(rAVariable)*2*Math.PI;
					}
					rAVariable=ras2[0]-ras1[0];
					if(Math.abs(rAVariable)>3.455751918948773) ras2[0]-=Math.signum(rAVariable)*2*Math.PI;
				}
			}
			
			// Limit checked before the window is tested.
			if(iterator >= interval) return null;
			
			jd+=largeGap; 
			iterator+=largeGap;
			
			
			// A sign change of the RA difference between slots 1 and 2 starts the fine scan.
			if(!getEventCondition(event, ras1, ras2, decs, additional)){

				boolean beforeStart=false;
				// Rewind two large gaps, one for the step just taken and one more, so the fine
				// scan starts a coarse gap before the matching window.
				jd-=2*largeGap;
				iterator-=2*largeGap;
				
				do{
					additional=getEventExtraParameter(event, jd, currentDate, cO1, additional);
					for (int i = 0; i < ras1.length; i++) {
						// beforeStart is false only on the first fine pass, which refills all
						// slots at smallGap spacing.
						if(!beforeStart){
							resultDate=JulianDate.getDate(jd+i*smallGap, currentDate);
							coords1=getEventConjunctionParameter(event, resultDate, cO1);
							ras1[i]=coords1.getRA();
							decs[i]=coords1.getDec();
							ras2[i]=getEventConjunctionParameter(event, resultDate, cO2).getRA();
							
							if(i>0){
								rAVariable=ras1[i]-ras1[0];
								if(Math.abs(rAVariable)>3.455751918948773) ras1[i]-=Math.signum(rAVariable)*2*Math.PI;
								rAVariable=ras2[i]-ras2[0];
								if(Math.abs(rAVariable)>3.455751918948773) ras2[i]-=Math.signum(rAVariable)*2*Math.PI;
							}
							rAVariable=ras2[0]-ras1[0];
							if(Math.abs(rAVariable)>3.455751918948773) ras2[0]-=Math.signum(rAVariable)*2*Math.PI;
							
						}
						else if(i<4){
							ras1[i]=ras1[i+1];
							decs[i]=decs[i+1];
							ras2[i]=ras2[i+1];
							
							if(i>0){
								rAVariable=ras1[i]-ras1[0];
								if(Math.abs(rAVariable)>3.455751918948773) ras1[i]-=Math.signum(rAVariable)*2*Math.PI;
								rAVariable=ras2[i]-ras2[0];
								if(Math.abs(rAVariable)>3.455751918948773) ras2[i]-=Math.signum(rAVariable)*2*Math.PI;
							}
							rAVariable=ras2[0]-ras1[0];
							if(Math.abs(rAVariable)>3.455751918948773) ras2[0]-=Math.signum(rAVariable)*2*Math.PI;
							
							
						}
						else{
							resultDate=JulianDate.getDate(jd+i*smallGap, currentDate);
							coords1=getEventConjunctionParameter(event, resultDate, cO1);
							ras1[i]=coords1.getRA();
							decs[i]=coords1.getDec();
							ras2[i]=getEventConjunctionParameter(event, resultDate, cO2).getRA();
							
							if(i>0){
								rAVariable=ras1[i]-ras1[0];
								if(Math.abs(rAVariable)>3.455751918948773) ras1[i]-=Math.signum(rAVariable)*2*Math.PI;
								rAVariable=ras2[i]-ras2[0];
								if(Math.abs(rAVariable)>3.455751918948773) ras2[i]-=Math.signum(rAVariable)*2*Math.PI;
							}
							rAVariable=ras2[0]-ras1[0];
							if(Math.abs(rAVariable)>3.455751918948773) ras2[0]-=Math.signum(rAVariable)*2*Math.PI;
							
						}
					}
					beforeStart=true;
					
					if(iterator >= interval) return null;
					
					jd+=smallGap; 
					iterator+=smallGap;
				}while(getEventCondition(event, ras1, ras2, decs, additional));
				
				/* Separation extrema -> interpolate RA difference*/
				value=Interpolation.interpolateZero(smallGap, jd+smallGap, ras1[0]-ras2[0], ras1[1]-ras2[1], ras1[2]-ras2[2], ras1[3]-ras2[3], ras1[4]-ras2[4]);
				
				// interpolateZero gets the five RA differences centred on jd+smallGap, which is
				// slot 2 after the final increment, and returns the Julian day of the zero
				// crossing.
				if(value<jd0){
					/* JD lies before start time now as rounded to accuracy of this routine
					 * Start at next iteration with new startJD
					 */
					jd=jd0;
					iterator=0;
				}
				if(!(value<jd0)){
					DatePosition d=JulianDate.getDate(value, currentDate);
					
					// The interval is truncated to whole days for this check.
					if(!CelestialObject.isDateBetween(currentDate, d, (int)interval)) return null;
					
					// Separation at the found date, in the same coordinates the search compared.
					double separation=SphericalMath.getAngularDistanceSphereSmallAngle(getEventConjunctionParameter(event,
							d, cO1), getEventConjunctionParameter(event, d, cO2));
					
					// getEvent returns an event for the Sun conjunctions and null for CONJUNCTION,
					// which is built below.
					Event resultEvent=getEvent(context, event, d, separation, cO1, null);
					if(resultEvent!=null) return resultEvent;
					
					// CONJUNCTION results are dropped when the separation exceeds 0.17.
					if(separation>0.17) return null;
					if(order)	return new ConjunctionEvent(context, d, Math.toDegrees(separation), cO1, cO2, minimumShown);
					else 		return new ConjunctionEvent(context, d, Math.toDegrees(separation), cO2, cO1, minimumShown);
				}
			}
		} while (true);
	}

}
