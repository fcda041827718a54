package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.SpannableStringCollection;
import com.belvidor.astroid.events.CelestialObjectEventsCalculator;
import com.belvidor.astroid.events.Event;
import com.belvidor.astroid.events.SolarEclipseAnnularEvent;
import com.belvidor.astroid.events.SolarEclipseAnnularTotalEvent;
import com.belvidor.astroid.events.SolarEclipsePartialEvent;
import com.belvidor.astroid.events.SolarEclipseTotalEvent;
import com.belvidor.astroid.table.TableView;

import org.joda.time.DurationFieldType;

/**
 *
 *This class calculates the circumstances of a solar eclipse.
 *
 * The date of the next eclipse is found with the algorithm of Meeus. The local circumstances are found
 * by stepping in time and comparing the topocentric distance of sun and moon with their radii.
 */

public class SolarEclipse {

	private DatePosition dateMaximum;
	
	// Gamma is the Shadow Axis distance, it is the distance to the center of the Earth for an observer located on the fundamental plane (an imaginary plane which contains the center of the Earth and is perpendicular to the shadow axis).
	private double gamma;
	
	private double jdMaximum;
	
	// simple definition of the eclipse magnitude (see Meeus)
	private double magnitude;
	
	// magnitudeLocal is the magnitude at the local position of the observer -> see Meeus.
	private double magnitudeLocal;
	
	// Values for eclipseType are defined below, eclipseTypeLocal is the eclipse type of the local circumstances.
	private final int NO_ECLIPSE = 0;
	/**
	 * Provisional: the branches below always refine an accepted eclipse to PARTIAL, TOTAL, ANNULAR
	 * or ANNULAR_TOTAL before the loop ends.
	 */
	private final int ECLIPSE = 1;
	private final int PARTIAL = 2;
	private final int ANNULAR = 3;
	private final int TOTAL = 4;
	private final int ANNULAR_TOTAL = 5;
	private int eclipseType = NO_ECLIPSE;
	private int eclipseTypeLocal = NO_ECLIPSE;
	
	// Definition of the different times specific for the eclipse. First, second, third and last contact,
	// the times for maximum (dateMaximum) and local maximum (dateMaximumLocal).
	private DatePosition dateFirstContact, dateSecondContact, dateMaximumLocal, dateThirdContact, dateLastContact;
	
	// Positions of Sun and Moon.
	private Coordinates3D coordSun, coordMoon;
	
	private SunObject sunObject;
	private MoonObject moonObject;
	private double radiusSun, radiusMoon;
	
	// distance between center of sun and moon.
	private double distance;
	
	/**
	 * Each flag is set when the sun's altitude at that moment exceeds sunObject.geth0().
	 */
	private boolean visibleFirstContact = false, visibleSecondContact = false, visibleMaximum = false, visibleThirdContact = false, visibleLastContact = false;
	// deltaSec is the delta time when searching for the different contacts of sun and moon.
	private int deltaSec = 5;
	
	// Duration (hours) of the central phase and of the whole eclipse.
	private double durationTotalityHours, durationHours;
	
	// obscuration is the percentage (%) of the sun which is hidden at the local maximum of the eclipse.
	private double obscuration = 0.0;
	
	/**
	 * Stays true unless getLocalCircumstances finds no local eclipse, or neither outer contact has
	 * the sun above geth0().
	 */
	private boolean isVisible = true;
	
	/**
	 * Default constructor
	 */
	public SolarEclipse() {
	
	}
	
	/** 
	 * Returns the date of the next solar eclipse (partial, total, annular, annular/total) after the passed date d.
	 * Starts one day before d and searches the following new moons with the class MoonPhase. An absolute sine of F of at most 0.36 is the condition for an eclipse.
	 * Resource: {@link MoonPhase}
	 */
	public DatePosition getDateOfNextSolarEclipse(DatePosition d) {

		// These objects stay in fields and are reused by computeMagnitude and the local
		// circumstances, so this search must run before either.
		sunObject = new SunObject();
		moonObject = new MoonObject();
		
		sunObject.setLowPrecision(false);
    	moonObject.setLowPrecision(false);
    	
    	
    	DatePosition d2 = d.copy();
    	// Starting one day early lets a new moon falling on d itself still be found.
    	d2.add(DurationFieldType.days(), -1);
    	MoonPhase mp = new MoonPhase();
    	eclipseType = NO_ECLIPSE;
    	
    	while (true) {
    		
    		d2 = mp.getDateOfNextPhase(d2, 0.0, true).copy();
    		
    		// Moves past the new moon just found, so the next getDateOfNextPhase call reaches the
    		// following one even when this one is skipped. dateMaximum comes from jdMaximum, not
    		// from d2.
    		d2.add(DurationFieldType.days(), 20);
    		// Condition for eclipse is given by Meeus, Astronomical Algorithms.
	    	if(Math.abs(Math.sin(mp.getF())) > 0.36) {
	    		continue;
	    	}
	    	
	    	// The gamma series uses getF1, while the test above uses getF.
	    	double F = mp.getF1();
    		double A1 = mp.getA1();
    		double M = mp.getM();
    		double MPrime = mp.getMm();
    		double E = mp.getE();
    		double omega = mp.getOmega();
    		
    		
    		//The following description is from Astronomical Algorithms of Meeus, Solar Eclipses
	    	
			// Add to jdMean the expression with the periodic terms P.
    		jdMaximum = mp.getJDMeanPhase();
    		
    		jdMaximum = jdMaximum + (-0.4075 * Math.sin(MPrime) + 0.1721 * E * Math.sin(M) + 0.0161 * Math.sin(2 * MPrime)-0.0097 * Math.sin(2 * F) +
    					0.0073 * E * Math.sin(MPrime - M)-0.0050 * E * Math.sin(MPrime + M) - 0.0023 * Math.sin(MPrime - 2 * F) + 0.0021 * E * Math.sin(2 * M) +
    					0.0012 * Math.sin(MPrime + 2 * F) + 0.0006 * E * Math.sin(2 * MPrime + M) - 0.0004 * Math.sin(3 * MPrime) -0.0003 * E *
    					Math.sin(M + 2 * F) + 0.0003 * Math.sin(A1) - 0.0002 * E * Math.sin(M - 2 * F) - 0.0002 * E * Math.sin(2 * MPrime - M) - 0.0002 * Math.sin(omega));
    		
    		
    		// Add also the expressions with the periodic terms P1 and P2.
    		// P1:
    		double temp1 = 0.2070 * E * Math.sin(M) + 0.0024 * E * Math.sin(2 * M) - 0.0392 * Math.sin(MPrime) + 0.0116 * Math.sin(2 * MPrime) - 0.0073 * E *
    					   Math.sin(MPrime + M) + 0.0067 * E * Math.sin(MPrime - M) + 0.0118 * Math.sin(2 * F);
    		
    		// P2:
    		double temp2 = 5.2207 - 0.0048 * E * Math.cos(M) + 0.0020 * E * Math.cos(2 * M) - 0.3299 * Math.cos(MPrime) - 0.0060 * E * Math.cos(MPrime + M) + 0.0041 * E * Math.cos(MPrime - M);
    		
    		gamma = (temp1 * Math.cos(F) + temp2 * Math.sin(F)) * (1 - 0.0048 * Math.abs(Math.cos(F)));
    		
    		// u: umbra (shadow cone).
    		double u =  0.0059 + 0.0046 * E * Math.cos(M) - 0.0182 * Math.cos(MPrime) + 0.0004 * Math.cos(2 * MPrime) - 0.0005 * Math.cos(MPrime + M);
     
    		// Calculation of the gamma limits for the different eclipse types.
    		// refLimitEclipse is the limit for a greater eclipse.
    		double refLimitEclipse = 1.5433 + u;
    		 
    		 // Beyond this limit the type is left unchanged and the loop moves on to the next new
    		 // moon.
    		 if (Math.abs(gamma) <= refLimitEclipse) {
    			 eclipseType = ECLIPSE;
    		 }
    		 
    		 if (eclipseType != NO_ECLIPSE) {
    			 // If an eclipse takes place set the value for the maximum.
    			 dateMaximum = JulianDate.getDate(jdMaximum, d);

    			 // Partial eclipse.
        		 if (Math.abs(gamma) > 0.9972 && Math.abs(gamma) <= refLimitEclipse) {
        			 
        			 // Gamma 1.2 and u 0.005 give (1.5483 - 1.2) / 0.5561 ≈ 0.63.
        			 magnitude = (refLimitEclipse - Math.abs(gamma)) / (2 * u + 0.5461);
        			 eclipseType = PARTIAL;
        			 
        		 } else {
        			 	
        			 // The ratio of geocentric diameters at dateMaximum; above 1 means the moon
        			 // appears larger.
        			 magnitude = computeMagnitude();
        			 		
        			 // Total eclipse.
        			 if (0.9972 < Math.abs(gamma) && Math.abs(gamma) < Math.abs(u) + 0.9972 ) {
        				 
        				 eclipseType = TOTAL;
        				 
        			 } // Central eclipse, taken as total unless u shows otherwise.
        			 if (Math.abs(gamma) <= 0.9972) {
        				 
        				 eclipseType = TOTAL;
        				 
        			 } // The sign and size of u tell whether the shadow cone is long enough to reach the Earth, which in turn depends on the size of the Moon at that particular time.
        			 // The u tests run after the gamma tests and override them: u above 0.0047
        			 // gives ANNULAR, while u of 0 or less leaves TOTAL.
        			 if (u > 0.0047) {
        				 
        				 eclipseType = ANNULAR;
        				 
        			 } else if (u > 0 && u < 0.0047){ 
        				 
        				 // |gamma| is at most 0.9972 in this branch, so the square-root argument
        				 // stays positive.
        				 if(u < (0.00464 * Math.sqrt(1 - Math.pow(gamma, 2)))) {
        					 
        					 eclipseType = ANNULAR_TOTAL;
        					 
        				 } else {
        					 
        					 eclipseType = ANNULAR;
        					 
        				 }
        			 }
        		 }
        		 // Only an accepted eclipse leaves the loop; there is no limit on how many new
        		 // moons are tried.
        		 break;
    		 }
    	}
    	return dateMaximum;
	
	}
	
	/**
	 * Returns the date of the next solar eclipse.
	 */
	public DatePosition getDateOfNextSolarEclipse() {
		
		// Null until getDateOfNextSolarEclipse(DatePosition) has run.
		return dateMaximum;
		
	}
	
	/**
	 * Returns the next solar eclipse event or null, if it happens after date d+days or before today.
	 */
	public Event getDateOfNextSolarEclipse(Context context, DatePosition d, double days) {
		
		DatePosition dateOfNextEclipse = getDateOfNextSolarEclipse(d);
		
		// Local circumstances are computed before the range check, so they are filled in even when
		// null is returned.
		getLocalCircumstances(context, d.getGeoLocation());
		
		DatePosition targetDate = d.copy();
		// The day count is truncated, so 2.9 adds 2 days.
		targetDate.add(DurationFieldType.days(), (int) days);
		
		if (dateOfNextEclipse.after(targetDate) || CelestialObject.isDateBeforeToday(d, dateOfNextEclipse)) {
			return null;
		}
		
		Event event = null;
		
		switch(this.eclipseType) {
		
			case PARTIAL:
				event = new SolarEclipsePartialEvent(context, this);
				break;
			case ANNULAR:
				event = new SolarEclipseAnnularEvent(context, this);
				break;
			case TOTAL:				
				event = new SolarEclipseTotalEvent(context, this);
				break;
			case ANNULAR_TOTAL:
				event = new SolarEclipseAnnularTotalEvent(context, this);
				break;
			default:
				// Any other type, including ECLIPSE, is shown as a total eclipse event.
				event = new SolarEclipseTotalEvent(context, this);
				break;
		
		}
			
		return event;
	
	}
	
	/**
	 * Computes the magnitude of a solar eclipse (see Meeus).
	 */
	public double computeMagnitude() {
	
		// The geocentric diameters do not depend on the location, but a location has to be set for the calculation.
		GeoLocation geoLocation = new GeoLocation("", "Antarctica/South_Pole", 0.f, 0.f);
		
		// dateMaximum is null until getDateOfNextSolarEclipse(DatePosition) has set it.
		DatePosition datePositionMaximum = dateMaximum.copy();
		datePositionMaximum.setGeoLocation(geoLocation);
		
		// The returned coordinates are not used here; only the diameter getters below are read
		// after these calls.
		sunObject.getTopocentricEquatorialCoordinates(datePositionMaximum);
		moonObject.getTopocentricEquatorialCoordinates(datePositionMaximum);
		
		double  diameterSun = sunObject.getGeocentricDiameterArcsec();
   
		double diameterMoon = moonObject.getGeocentricDiameterArcsec();
		
		double maxMagnitude = diameterMoon / diameterSun;
		
		return maxMagnitude;
	
	}
	
	/**
	 * Gets the eclipseType.
	 */
	public int getEclipseType() {
	
		return eclipseType;
	
	}
	
	/**
	 * Gets the datePosition of dateMaximum.
	 */
	public DatePosition getDateMaximum() {
	
		return dateMaximum;
	
	}
	
	/**
	 * Gets the datePosition of dateMaximumLocal, if it is not set the value for dateMaximum.
	 */
	public DatePosition getDateMaximumLocal() {
	
		if (dateMaximumLocal == null) {
			
			return dateMaximum;
			
		}
		
		return dateMaximumLocal;
	
	}
	
	/**
	 * Gets the magnitude computed in getDateOfNextSolarEclipse(DatePosition).
	 */
	public double getMagnitude() {
	
		return magnitude;
	
	}
	
	/**
	 * Gets the hemisphere (north, south, equator) of maximum eclipse.
	 */
	public int getHemisphereOfMaximum() {
		
		// Gamma above 0.2 means north, within ±0.2 equatorial, and below -0.2 south.
		if (gamma > 0.2) {
			// Northern hemisphere
			return R.string.northernHemisphere; 
		}
		if (Math.abs(gamma) <= 0.2) {
			// Equatorial region
			return R.string.equatorialRegion;
		}
		
		// Southern hemisphere
		return R.string.southernHemisphere; 
		
	}
	
	/**
	 * Gets the text describing the visibility at local position.
	 */
	public String getVisibilityText(Context ctx) {

		StringBuilder sb = new StringBuilder();
		
		// This leading space belongs to the full summary. The early returns inside the switch
		// below give only the bare partial-visibility string, without the space and without the
		// local summary.
		sb.append(" ");
		
		// Not visible.
		if (!visibleFirstContact && !visibleLastContact) {
			
			return sb.append(ctx.getString(R.string.EclipseNotVisible)).toString();
			
		} else {
			// Completely visible.
			if (visibleFirstContact && visibleLastContact) {
				
				sb.append(ctx.getString(R.string.CompleteEclipseVisible));
				sb.append(" ");
				
			} else {
				
				switch(eclipseTypeLocal) {
				
				case PARTIAL:
					
					if (!visibleFirstContact && visibleMaximum) {
						
						sb.append(ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.firstContact)));
						
					} else {
						
						if (!visibleMaximum && visibleLastContact) {
							
							return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.maximumEclipse));
							
						} else if (visibleMaximum && !visibleLastContact) {
							
					    	return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.lastContact));
							
						} else if (visibleFirstContact && !visibleMaximum) {
							
							return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.maximumEclipse));
							
						}
						
					}
					
					break;
					
				// No break: TOTAL shares the ANNULAR contact checks.
				case TOTAL:

				case ANNULAR:
					
					if (!visibleFirstContact && visibleSecondContact) {
						
						sb.append(ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.firstContact)));
						
					} else {
						
						if (!visibleSecondContact && visibleMaximum) {
							
							return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.secondContact));
							
						} else if (!visibleMaximum && visibleThirdContact) {
							
							return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.maximumEclipse));
							
						} else if (!visibleThirdContact && visibleLastContact) {
							
							return ctx.getString(R.string.EclipseOnlyVisibleAfter, ctx.getString(R.string.thirdContact));
							
						} else if (visibleThirdContact && !visibleLastContact) {
							
					    	return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.lastContact));
							
						} else if (visibleMaximum && !visibleThirdContact) {
							
							return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.thirdContact));
							
						} else if (visibleSecondContact && !visibleMaximum) {
							
							return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.maximumEclipse));
							
						} else if (visibleFirstContact && !visibleSecondContact) {
							
							return ctx.getString(R.string.EclipseOnlyVisibleBefore, ctx.getString(R.string.secondContact));
							
						}
						
					}
					
					break;
					
				}
				
			}
			
		}
		
		sb.append(" ");
		
		// dateMaximumLocal is set only by the local circumstances, so this line needs them to have
		// run.
		String time = MyDateFormats.getInstance(ctx, dateMaximumLocal).getTimeShort(dateMaximumLocal.getDateTime());
		
		String magnitudeFormatted = NiceLayout.getDecimals(magnitudeLocal, 2);
		
		String obscurationFormatted = NiceLayout.getTextUnit(obscuration, 0, "%");
		
		switch(eclipseTypeLocal) {
		
			case NO_ECLIPSE:
				
				sb.append(ctx.getString(R.string.NoEclipseAtYourLocation));
				break;
				
			case PARTIAL:	
				
				sb.append(ctx.getString(R.string.SolarEclipseAtYourLocation, ctx.getString(R.string.solarEclipsePartial), time, magnitudeFormatted, obscurationFormatted));
				break;
				
			case ANNULAR:
				
				sb.append(ctx.getString(R.string.SolarEclipseAtYourLocation, ctx.getString(R.string.solarEclipseAnnular), time, magnitudeFormatted, obscurationFormatted));
				break;
				
			case TOTAL:
				
				sb.append(ctx.getString(R.string.SolarEclipseAtYourLocation,  ctx.getString(R.string.solarEclipseTotal), time, magnitudeFormatted, obscurationFormatted));
				break;	
				
			// Nothing is appended for ANNULAR_TOTAL, which getLocalCircumstances never sets.
			case ANNULAR_TOTAL:
			
				break;
			
		}
		
		return sb.toString();
	
	}
	
	/**
	 * Returns the datePositon of local maximum eclipse, searched from one day before dateMaximum.
	 */
	public DatePosition getDateMaximumLocal(Context ctx, GeoLocation location) {

		DatePosition tempDate = dateMaximum.copy();
		tempDate.add(DurationFieldType.days(), -1);
		tempDate.setGeoLocation(location);
			
		// The search starts one day before dateMaximum so that a local maximum earlier than the
		// geocentric one is still found. The result is in dynamical time and is converted to UT at
		// the end of getLocalCircumstances.
		dateMaximumLocal = CelestialObjectEventsCalculator.findNextEvent(37, 0, ctx, moonObject, new SunObject(), tempDate, 10.0, null).getDatePosition();
		
		return dateMaximumLocal;
		
	}

	/**
	 * Gets the local circumstances for a solar eclipse.
	 * At first computes the maximum eclipse date at our location via getDateMaximumLocal.
	 * Then finds the date of the first contact by subtracting deltaSec seconds from the local maximum till the distance is at least the sum of the radii of sun and moon.
	 * In the next step the same with adding deltaSec (last contact).
	 * For annular and total eclipses the dates of second and third contact are found in the same way, till the distance is at least the difference of the radii of sun and moon.
	 * Then we check the visibility of the different times/phases of the eclipse, for this we check whether the altitude of the sun is larger than its h0.
	 * Last we convert the dates since they are in dynamical/terrestrial time to UT.
	 * For the magnitudeLocal the definition of the magnitude of Meeus is used.
	 * Resources: {@link #computeSunMoonDistance(DatePosition)}, {@link #getDateMaximumLocal(Context, GeoLocation)},
	 * {@link #getObscuration(double, double, double)}, {@link SunObject#geth0()}
	 */
	private void getLocalCircumstances(Context context, GeoLocation location) {

		// The Magnitude of eclipse of a total eclipse is always greater than 1.0, of an annular eclipse is always less than 1.0, of a partial eclipse comprised between zero and 1.0.
		
		magnitudeLocal = 0;
		
		Coordinates3D aa = new Coordinates3D();
		
		// Gets the maximum of eclipse at our location in the immediate neighborhood around dateMaximum.
		getDateMaximumLocal(context, location);
		
		// This is the maximum of eclipse at our location.
		DatePosition tempDatePosition = dateMaximumLocal.copy();
		tempDatePosition.setGeoLocation(location);
		
		computeSunMoonDistance(tempDatePosition);
		
		// Radii and distance are those just measured at the local maximum. The early return leaves
		// contacts, durations and visibility flags untouched. For a partial phase, radii of 16'
		// and 15' at a distance of 20' give a magnitude of (31 - 20) / 32 ≈ 0.34.
		if (distance >= radiusSun + radiusMoon) { 
			
			// No eclipse as observed from that position.
			
			eclipseTypeLocal = NO_ECLIPSE;
			
			isVisible = false;
			
			return;
			
		} else if (distance > Math.abs(radiusSun - radiusMoon)) {
			
			// Partial eclipse.
			
			eclipseTypeLocal = PARTIAL;

			// Partial eclipse -> see Meeus.
			magnitudeLocal = (radiusMoon + radiusSun - distance) / (2.0 * radiusSun);
			
		} else {
			
			// The eclipse is either annular or total.
			
			if(radiusSun > radiusMoon) {
				// Apparent diameter of the moon is smaller than the one of the sun.
				
				// An annular eclipse (Latin word meaning ring) is the type of a solar eclipse that occurs when the apparent diameter of the Moon is smaller than that of the Sun. 
				// -> Meeus -> magnitude is equal to the ratio of the diameters of both at maximum occultation.
				
				// Annular eclipse.
				
				eclipseTypeLocal = ANNULAR;
				
				// For a central phase the magnitude is the radius ratio, which is below 1 here
				// because the sun's radius is larger.
				magnitudeLocal = radiusMoon / radiusSun;
				
			} else {
				// Apparent diameter of the moon is larger than the one of the sun.
				
				// Total eclipse.
				
				eclipseTypeLocal = TOTAL;
				
				// Here the ratio is at least 1, since the moon's radius is not smaller;
				// getObscuration then returns 100.
				magnitudeLocal = radiusMoon / radiusSun;
				
			}
		}
	
		//First contact.
		
		tempDatePosition = dateMaximumLocal.copy();
		tempDatePosition.setGeoLocation(location);
			
		// computeSunMoonDistance refreshes the distance and radius fields that this condition
		// reads. Each pass measures at the current time and then steps back, so the date kept is
		// one deltaSec past the first sample where the discs separate. With deltaSec = 5, the
		// first contact lands 5 to 10 s before the true one. There is no step limit; the loop ends
		// only when the distance reaches the sum of radii.
		do {
			
			// Subtract deltaSec from the date till the distance is at least the sum of the radii of sun and moon -> then we know we have found the time of the first contact.
			
			computeSunMoonDistance(tempDatePosition);
			
			tempDatePosition.add(DurationFieldType.seconds(), -deltaSec);
			
		} while (distance < radiusSun + radiusMoon);
		
		dateFirstContact = tempDatePosition.copy();
		
		// Last contact.
		
		tempDatePosition = dateMaximumLocal.copy();
		tempDatePosition.setGeoLocation(location);
		
		// This mirrors the first-contact loop forward in time, so the last contact lands 5 to 10 s
		// after the true one.
		do {
			
			// Add deltaSec to the date till the distance is at least the sum of the radii of sun and moon -> then we know we have found the time of the last contact.

			computeSunMoonDistance(tempDatePosition);
			
			tempDatePosition.add(DurationFieldType.seconds(), deltaSec);
			
		} while (distance < radiusSun + radiusMoon);
		
		dateLastContact = tempDatePosition.copy();
		
		// Milliseconds from first to last contact; 9,000,000 ms gives 2.5 hours.
		double durationTotality = dateLastContact.getTimeInMillis() - dateFirstContact.getTimeInMillis();
		
		// Convert milliseconds to hours.
		durationHours = durationTotality / (1000 * 60. * 60.);
		
		tempDatePosition = dateFirstContact.copy();
		tempDatePosition.setGeoLocation(location);
		
		// Altitude is tested on the dynamical-time date, before the conversion to UT below.
		Ephemeris.getAzAltFromRADec(tempDatePosition, sunObject.getTopocentricEquatorialCoordinates(tempDatePosition), aa);
		
		if (aa.getAltitude() > sunObject.geth0()) {
			
			visibleFirstContact = true;
			
		}
		
		tempDatePosition = dateMaximumLocal.copy();
		tempDatePosition.setGeoLocation(location);
		
		Ephemeris.getAzAltFromRADec(tempDatePosition, sunObject.getTopocentricEquatorialCoordinates(tempDatePosition), aa);
		
		if (aa.getAltitude() > sunObject.geth0()) {
			
			visibleMaximum = true;
			
		}
		
		tempDatePosition = dateLastContact.copy();
		tempDatePosition.setGeoLocation(location);
		
		Ephemeris.getAzAltFromRADec(tempDatePosition, sunObject.getTopocentricEquatorialCoordinates(tempDatePosition), aa);
		
		if (aa.getAltitude() > sunObject.geth0()) {
			
			visibleLastContact = true;
			
		}
		
		Ephemeris.convertDynamicalToUT(dateFirstContact);
		
		Ephemeris.convertDynamicalToUT(dateLastContact);
		
		// Relies on the constant order: values above PARTIAL (2) are ANNULAR (3) or TOTAL (4), the
		// only central types this method sets.
		if(eclipseTypeLocal > 2) {
	    // annular or total.	
			
			// Second contact.
	
			tempDatePosition = dateMaximumLocal.copy();
			tempDatePosition.setGeoLocation(location);
			
			// This loop starts inside the inner limit, since the local maximum passed the
			// annular/total test. The stored second contact lies 5 to 10 s before the true one,
			// and the third contact below 5 to 10 s after it.
			do {
				
				// Subtract deltaSec from the date till the distance is at least the difference of the radii of sun and moon -> then we know we have found the time of the second contact.
				
				computeSunMoonDistance(tempDatePosition);
				
				tempDatePosition.add(DurationFieldType.seconds(), -deltaSec);
				
			} while (distance < Math.abs(radiusSun - radiusMoon));
			
			dateSecondContact = tempDatePosition.copy();
			
			// Third contact.
			
			tempDatePosition = dateMaximumLocal.copy();
			tempDatePosition.setGeoLocation(location);
			
			do {
	
				// Add deltaSec to the date till the distance is at least the difference of the radii of sun and moon -> then we know we have found the time of the third contact.
				
				computeSunMoonDistance(tempDatePosition);
				
				tempDatePosition.add(DurationFieldType.seconds(), deltaSec);
				
			} while (distance < Math.abs(radiusSun - radiusMoon));
			
			dateThirdContact = tempDatePosition.copy();
			
			// Milliseconds from second to third contact.
			double durationTotalityLocal = dateThirdContact.getTimeInMillis() - dateSecondContact.getTimeInMillis();
			
			// Convert milliseconds to hours.
			durationTotalityHours = durationTotalityLocal / (1000 * 60. * 60.);
			
			tempDatePosition = dateSecondContact.copy();
			tempDatePosition.setGeoLocation(location);
			
			Ephemeris.getAzAltFromRADec(tempDatePosition, sunObject.getTopocentricEquatorialCoordinates(tempDatePosition), aa);
			
			if (aa.getAltitude() > sunObject.geth0()) {
				
				visibleSecondContact = true;
				
			}
			
			tempDatePosition = dateThirdContact.copy();
			tempDatePosition.setGeoLocation(location);
			
			Ephemeris.getAzAltFromRADec(tempDatePosition, sunObject.getTopocentricEquatorialCoordinates(tempDatePosition), aa);
			
			if (aa.getAltitude() > sunObject.geth0()) {
				
				visibleThirdContact = true;
				
			}
			
			// Convert from dynamical time to UT.
			Ephemeris.convertDynamicalToUT(dateSecondContact);
			
		    Ephemeris.convertDynamicalToUT(dateThirdContact);
			
		}

		// Just Convert from Terrestrial Time to UT for dateMaximumLocal.
		Ephemeris.convertDynamicalToUT(dateMaximumLocal);
		
		// Compute the obscuration in percent at the local maximum of the eclipse.
		obscuration = getObscuration(radiusSun, radiusMoon, magnitudeLocal);
		
		// Eclipse is only visible if at least the first or last contact is visible.
		if (!visibleFirstContact && !visibleLastContact) {
			
			isVisible = false;
			
		}
	
	}
	
	/**
	 * The method calculates the obscuration (%) of the sun by the moon.
	 */
	public double getObscuration(double RAyon, double RLune, double WithMag) {
		
		double R_RAyon, R_RLune, R_Dist, R_ZetaRayon, R_PhiRayon, R_PhiLune, R_ZetaLune;
		
		// A magnitude of 1 or more means the whole disc is covered, so the overlap geometry below
		// is skipped.
		if (WithMag >= 1){
			return 100;
		}
		
		R_RAyon =  RAyon;
		R_RLune =  RLune;
		// Inverts the partial magnitude m = (rS + rM - d) / (2 rS) to recover the centre distance
		// d. For an annular magnitude m = rM / rS, this gives d = rS - rM.
		R_Dist =   R_RAyon + R_RLune - 2 * WithMag * R_RAyon;
		
		// Keeps d at rS - rM when the moon lies inside the sun's disc. Then R_PhiRayon becomes 0
		// and R_PhiLune 2π, so the result is (rM / rS)² × 100; a ratio of 0.95 gives 90.25 %.
		if ((R_RLune < R_RAyon) && (Math.abs(R_Dist + R_RLune) < R_RAyon)) {
			R_Dist = R_RAyon -  R_RLune;
		}
		
		// R_Dist must be nonzero; both acos arguments are kept within -1..1 so that rounding
		// cannot make the result not a number.
		R_ZetaRayon = (R_RAyon * R_RAyon -  R_RLune * R_RLune + R_Dist * R_Dist) / (2 * R_Dist);
		R_PhiRayon = 2 * Math.acos(Math.max(-1.0, Math.min(1.0, R_ZetaRayon / R_RAyon)));
		R_ZetaLune = R_Dist - R_ZetaRayon;
		R_PhiLune = 2 * Math.acos(Math.max(-1.0, Math.min(1.0, R_ZetaLune / R_RLune)));
		
		// The sum of the two circular segments cut by the common chord is the overlap area, taken
		// here as a percentage of the sun's disc area π rS².
		double obscuration = 0.5 * ((R_PhiRayon - Math.sin(R_PhiRayon)) * R_RAyon * R_RAyon + (R_PhiLune - Math.sin(R_PhiLune)) * R_RLune * R_RLune);
		obscuration = (obscuration * 100 / (R_RAyon * R_RAyon * Math.PI));
	  	
		return obscuration;
		
	}
	
	/**
	 * Computes the angular distance between sun and moon and their radii for local position.
	 * Resources: {@link SphericalMath#getAngularDistanceSphereSmallAngle(Coordinates3D, Coordinates3D)},
	 * {@link MoonObject#getGeocentricDiameterArcsec(double)}, {@link SunObject#getGeocentricDiameterArcsec()}
	 */
	private void computeSunMoonDistance(DatePosition tempDatePosition) {
		
		// Overwrites coordMoon, coordSun, radiusSun, radiusMoon and distance. The contact loops
		// and the local type test read these fields right after each call.
		coordMoon = moonObject.getTopocentricEquatorialCoordinates(tempDatePosition);
		coordSun = sunObject.getTopocentricEquatorialCoordinates(tempDatePosition);
		
		Coordinates3D aa = new Coordinates3D();
		
		// The moon's altitude is needed because its diameter below is requested for that altitude;
		// the sun's diameter is taken without one.
		Ephemeris.getAzAltFromRADec(tempDatePosition, coordMoon, aa);
		
		// A diameter in arcsec divided by 2 × 3600 gives the radius in degrees: 1920" becomes
		// 0.2667°, then 0.004654 rad.
		radiusSun = sunObject.getGeocentricDiameterArcsec() / 7200.; // 3600 * 2 -> degrees.
		radiusSun = Math.toRadians(radiusSun);
		
		radiusMoon = moonObject.getGeocentricDiameterArcsec(aa.getAltitude()) / 7200.; // 3600 * 2 -> degrees.
		radiusMoon = Math.toRadians(radiusMoon);
		
		distance = SphericalMath.getAngularDistanceSphereSmallAngle(coordMoon, coordSun);
		
	}
	
	/**
	 * Gets the datePosition of dateFirstContact, if it is not set the value for dateMaximum.
	 */
	public DatePosition getDateFirstContact() {
	
		if (dateFirstContact == null) {
			
			return dateMaximum;
			
		}
		
		return dateFirstContact;
	
	}
	
	/**
	 * Gets the datePosition of dateLastContact, if it is not set the value for dateMaximum.
	 */
	public DatePosition getDateLastContact() {
	
		if (dateLastContact == null) {
			
			return dateMaximum;
			
		}
		
		return dateLastContact;
	
	}
	
	/**
	 * Gets the datePosition of dateSecondContact, if it is not set the value for dateMaximum.
	 */
	public DatePosition getDateSecondContact() {
	
		// Second and third contacts are computed only for annular and total phases; otherwise this
		// falls back to dateMaximum rather than null.
		if (dateSecondContact == null) {
			
			return dateMaximum;
			
		}
		
		return dateSecondContact;
	
	}
	
	/**
	 * Gets the datePosition of dateThirdContact, if it is not set the value for dateMaximum.
	 */
	public DatePosition getDateThirdContact() {
	
		if (dateThirdContact == null) {
			
			return dateMaximum;
			
		}
		
		return dateThirdContact;
	
	}
	
	/**
	 * Gets the hours between second and third contact.
	 */
	public double getDurationTotalityHours() {
		
		return durationTotalityHours;
		
	}
	
	/**
	 * Gets the hours between first and last contact.
	 */
	public double getDurationHours() {
		
		return durationHours;
		
	}

	/**
	 * Gets the visibleMaximum of an ecipse, visibleMaximum is true if the altitude of the sun is larger than its h0 at maximum eclipse.
	 */
	public boolean isVisibleMaximum() {
	
		return visibleMaximum;
	
	}
	
	/**
	 * Adds a table with the local circumstances of a solar eclipse to the given layout.
	 */
	public void addLocalCircumstancesTable(Context context, LinearLayout localCircumstances) {
		
		// Without a visible maximum, no table is added.
		if(!isVisibleMaximum()) {
		
			return;
			
		}
		
		SpannableStringCollection rowDescription = new SpannableStringCollection(context);
	    SpannableStringCollection rowsEmpty = new SpannableStringCollection(context);
		
		TableView tw = new TableView(context, null);
		tw.setPadding(4, 4, 4, 4);
		tw.setCellGravity(Gravity.CENTER_HORIZONTAL);
		
		switch (eclipseTypeLocal) {
		
			case ANNULAR:
				
				rowDescription.add(context.getString(R.string.FirstContact));
				rowDescription.add(context.getString(R.string.SecondContact));
				rowDescription.add(context.getString(R.string.MaximumEclipse));
				rowDescription.add(context.getString(R.string.ThirdContact));
				rowDescription.add(context.getString(R.string.LastContact));
				rowDescription.add(context.getString(R.string.DurationAnnular));
				rowDescription.add(context.getString(R.string.Duration));
				rowDescription.add(context.getString(R.string.MaxObscuration));
				rowsEmpty.add(context.getString(R.string.EmptyString));
				
				tw.setVerticalFieldPadding(1);
			
				tw.setLayout(rowDescription, rowsEmpty, R.style.TextViewNormal, R.style.TextViewSmall, null, null);
				
				SunObject so = new SunObject();
		
				// Row indices 1 to 8 follow the order of the rowDescription entries above.
				tw.setRowBackground(so, dateFirstContact, 1);
				tw.field[1][0].setTextTimeHMSAzimuthAltitude(so, dateFirstContact, 0);
				
				tw.setRowBackground(so, dateSecondContact, 2);
				tw.field[2][0].setTextTimeHMSAzimuthAltitude(so, dateSecondContact, 0);
				
				tw.setRowBackground(so, dateMaximumLocal, 3);
				tw.field[3][0].setTextTimeHMSAzimuthAltitude(so, dateMaximumLocal, 0);
				
				tw.setRowBackground(so, dateThirdContact, 4);
				tw.field[4][0].setTextTimeHMSAzimuthAltitude(so, dateThirdContact, 0);
				
				tw.setRowBackground(so, dateLastContact, 5);
				tw.field[5][0].setTextTimeHMSAzimuthAltitude(so, dateLastContact, 0);
				
				tw.field[6][0].setTextHMSDuration(durationTotalityHours);
				
				tw.field[7][0].setTextHMSDuration(durationHours);
				
				tw.field[8][0].setTextUnit(obscuration, 1, "%");
				
				break;
			
			case PARTIAL:

				rowDescription.add(context.getString(R.string.FirstContact));
				rowDescription.add(context.getString(R.string.MaximumEclipse));
				rowDescription.add(context.getString(R.string.LastContact));
				rowDescription.add(context.getString(R.string.Duration));
				rowDescription.add(context.getString(R.string.MaxObscuration));
				rowsEmpty.add(context.getString(R.string.EmptyString));
				
				tw.setVerticalFieldPadding(1);
			
				tw.setLayout(rowDescription, rowsEmpty, R.style.TextViewNormal, R.style.TextViewSmall, null, null);
		
				tw.setRowBackground(sunObject, dateFirstContact, 1);
				tw.field[1][0].setTextTimeHMSAzimuthAltitude(sunObject, dateFirstContact, 0);
				
				tw.setRowBackground(sunObject, dateMaximumLocal, 2);
				tw.field[2][0].setTextTimeHMSAzimuthAltitude(sunObject, dateMaximumLocal, 0);
				
				tw.setRowBackground(sunObject, dateLastContact, 3);
				tw.field[3][0].setTextTimeHMSAzimuthAltitude(sunObject, dateLastContact, 0);
				
				tw.field[4][0].setTextHMSDuration(durationHours);
				
				tw.field[5][0].setTextUnit(obscuration, 1, "%");
			
				break;
				
			case TOTAL:	
				
				rowDescription.add(context.getString(R.string.FirstContact));
				rowDescription.add(context.getString(R.string.StartTotalPhase));
				rowDescription.add(context.getString(R.string.MaximumEclipse));
				rowDescription.add(context.getString(R.string.EndTotalPhase));
				rowDescription.add(context.getString(R.string.LastContact));
				rowDescription.add(context.getString(R.string.DurationTotality));
				rowDescription.add(context.getString(R.string.Duration));
				rowDescription.add(context.getString(R.string.MaxObscuration));
				rowsEmpty.add(context.getString(R.string.EmptyString));
				
				tw.setVerticalFieldPadding(1);
			
				tw.setLayout(rowDescription, rowsEmpty, R.style.TextViewNormal, R.style.TextViewSmall, null, null);
				
				tw.setRowBackground(sunObject, dateFirstContact, 1);
				tw.field[1][0].setTextTimeHMSAzimuthAltitude(sunObject, dateFirstContact, 0);
				
				tw.setRowBackground(sunObject, dateSecondContact, 2);
				tw.field[2][0].setTextTimeHMSAzimuthAltitude(sunObject, dateSecondContact, 0);
				
				tw.setRowBackground(sunObject, dateMaximumLocal, 3);
				tw.field[3][0].setTextTimeHMSAzimuthAltitude(sunObject, dateMaximumLocal, 0);
				
				tw.setRowBackground(sunObject, dateThirdContact, 4);
				tw.field[4][0].setTextTimeHMSAzimuthAltitude(sunObject, dateThirdContact, 0);
				
				tw.setRowBackground(sunObject, dateLastContact, 5);
				tw.field[5][0].setTextTimeHMSAzimuthAltitude(sunObject, dateLastContact, 0);
				
				tw.field[6][0].setTextHMSDuration(durationTotalityHours);
				
				tw.field[7][0].setTextHMSDuration(durationHours);
				
				tw.field[8][0].setTextUnit(obscuration, 1, "%");
			
				break;
	
		}
		
		localCircumstances.addView(tw);
		
	}
	
	/**
	 * Gets the obscuration of an ecipse, obscuration is the percentage (%) of the sun which is hidden at the local maximum of the eclipse.
	 */
	public double getObscuration() {

		return obscuration;
	
	}
	
	/**
	 * Gets isVisible, isVisible is false if the eclipse is not visible from the observers location.
	 */
	public boolean isVisible() {
	
		return isVisible;
	
	}
    
}
