/*
 * Narrows a celestial object list to objects that are visible before midnight for a given date and
 * place, and returns them as a new CelestialObjectListBasis. Settings are read from the default
 * shared preferences: a list mode and, when filtering is enabled, magnitude bounds and a minimum
 * altitude. The list mode chooses an extra test per object: above its h0 altitude, visible at
 * night, or within 90 degrees of the site latitude in declination. Every mode also requires the
 * evening-visibility check in isVisibleInEvening, which runs a SearchBestVisibility search for
 * each object.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belvidor.astroid.CelestialObjectListBasis;
import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.CelestialObjectCollection;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.SearchBestVisibility;

/**
 * Filters the object list to the objects visible in the evening, applying the
 * magnitude/altitude filter preferences.
 */
public class TonightsBestFilter extends ObjectListFilter {

	public TonightsBestFilter(Context context, CelestialObjectListBasis celestialObjectList) {
		super(context, celestialObjectList);
	}

	@Override
	public CelestialObjectListBasis getFilteredList(DatePosition datePos) {
		CelestialObjectCollection filteredList = new CelestialObjectCollection();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
        String filterPref;
        
        // The list mode is stored as a string preference and parsed to an int. It is reset to 0
        // below when filtering is off.
        int listFilterId = Integer.parseInt(prefs.getString("preferenceObjectListDisplayFilter", "0"));
		boolean isFilterEnabled = prefs.getBoolean("preferenceUseFilter", false);
		
		boolean useMagnitude;
		boolean useAltitude;
		float altitudeLimit;
		float fainterThan;
		float brighterThan;
		
		// With filtering disabled both flags are false and the mode is 0, so only the
		// evening-visibility test in case 0 applies. The bounds set here are then never used.
		if (!isFilterEnabled) {
			useMagnitude = false;
			useAltitude = false;
			
			altitudeLimit = 5f;
			altitudeLimit = (float) Math.toRadians(altitudeLimit);
			listFilterId = 0;
			brighterThan = -30f;
			fainterThan = 30f;
		}
		else {
			// Each numeric preference that fails to parse falls back to its own default: -30 and
			// 30 for magnitude and 30 degrees for altitude.
			try {
	    	filterPref = prefs.getString("preferenceObjectListDisplayBright", "-30");
	    	brighterThan = Float.parseFloat(filterPref);
	    	} catch(Exception ex) {
	    		brighterThan = -30f;
	    	}
	    	
	    	try {
	    	filterPref = prefs.getString("preferenceObjectListDisplayFaint", "30");
	    	fainterThan = Float.parseFloat(filterPref);
	    	} catch(Exception ex) {
	    		fainterThan = 30f;
	    	}
	    	
	    	try {
		    	filterPref = prefs.getString("preferenceObjectListAltitudeFilter", "30");
		    	altitudeLimit = Float.parseFloat(filterPref);
		    	} catch(Exception ex) {
		    		altitudeLimit = 30;
		    	}
	    	// The altitude limit is entered in degrees and raised to at least 5 before conversion
	    	// to radians. For example, a stored "2" becomes 5 degrees, about 0.0873 rad.
	    	altitudeLimit = (float) Math.toRadians(Math.max(5, altitudeLimit));
			
	    	useMagnitude = prefs.getBoolean("preferenceUseMagnitudeFilter", false);
	    	useAltitude = prefs.getBoolean("preferenceUseAltitudeFilter", false);
		}
		
		// A single output buffer that Ephemeris.getAzAltFromRADec overwrites for each object. Its
		// altitude must be read before the next object is processed.
		Coordinates3D celObjCoordinates = new Coordinates3D();

		switch (listFilterId) {
			case 0: 
				// When neither magnitude nor altitude filtering is active, the coordinate
				// conversion is skipped and only evening visibility decides.
				if (!useMagnitude && !useAltitude) {
					for (CelestialObject currentObject : celestialObjectList.getCelestialObjects()) {
						if (isVisibleInEvening(datePos, currentObject)) {
							filteredList.add(currentObject);
						}
					}
					break;
				}
				for (CelestialObject currentObject : celestialObjectList.getCelestialObjects()) {
					Coordinates3D tempCelObjCoordinates = currentObject.getTopocentricEquatorialCoordinates(datePos);
					Ephemeris.getAzAltFromRADec(datePos, tempCelObjCoordinates, celObjCoordinates);
					
					double magnitude = currentObject.getVmag();
					double altitude = celObjCoordinates.getAltitude();
					
					boolean statusMagnitude = true;
					boolean statusAltitude = true;
					boolean statusShowAtEvening = true;
					// The magnitude must lie within [brighterThan, fainterThan]. Because the
					// checks are negated, NaN also fails. An object whose magnitude is exactly
					// -99.0 always passes this test.
					if (useMagnitude && (!(magnitude >= brighterThan) || !(magnitude <= fainterThan)) && !(magnitude == -99.0)) {
						statusMagnitude = false; } 
					if (useAltitude && altitude < altitudeLimit) {
						statusAltitude = false; }
					if (!isVisibleInEvening(datePos, currentObject)) {
						statusShowAtEvening = false; }
					if (statusMagnitude && statusAltitude  && statusShowAtEvening) {
						filteredList.add(currentObject);
					}
				}       		
				break;
			case 1: // Rise
				for (CelestialObject currentObject : celestialObjectList.getCelestialObjects()) {
					Coordinates3D tempCelObjCoordinates = currentObject.getTopocentricEquatorialCoordinates(datePos);
					Ephemeris.getAzAltFromRADec(datePos, tempCelObjCoordinates, celObjCoordinates);
					
					double magnitude = currentObject.getVmag();
					double altitude = celObjCoordinates.getAltitude();
					
					boolean statusAbove = true;
					boolean statusMagnitude = true;
					boolean statusAltitude = true;
					boolean statusShowAtEvening = true;
					// Mode 1 also requires the current altitude to be at least the object's h0
					// value.
					if (celObjCoordinates.getAltitude() < currentObject.geth0()) {
						statusAbove = false; }
					if (useMagnitude && (!(magnitude >= brighterThan) || !(magnitude <= fainterThan)) && !(magnitude == -99.0)) {
						statusMagnitude = false; } 
					if (useAltitude && altitude < altitudeLimit) {
						statusAltitude = false; }
					if (!isVisibleInEvening(datePos, currentObject)) {
						statusShowAtEvening = false; }
					if (statusAbove && statusMagnitude && statusAltitude && statusShowAtEvening) {
						filteredList.add(currentObject);
					}
				}
				break;
			case 2: // Visibility at night
				for (CelestialObject currentObject : celestialObjectList.getCelestialObjects()) {
					Coordinates3D tempCelObjCoordinates = currentObject.getTopocentricEquatorialCoordinates(datePos);
					Ephemeris.getAzAltFromRADec(datePos, tempCelObjCoordinates, celObjCoordinates);
					
					SearchBestVisibility obj = new SearchBestVisibility(context, datePos, currentObject);
					
					// Mode 2 runs a second visibility search over the night, using the object's
					// own step size, on top of the evening search below.
					float visibleDuration = obj.isVisibleAtNight(datePos, currentObject.getVisibilitySearchStepMinutes(), false);
					
					double magnitude = currentObject.getVmag();
					double altitude = celObjCoordinates.getAltitude();
					
					boolean isVisibleAtNight = true;
					boolean statusMagnitude = true;
					boolean statusAltitude = true;
					boolean statusShowAtEvening = true;
					if (visibleDuration < currentObject.geth0()) {
						isVisibleAtNight = false; }
					if (useMagnitude && (!(magnitude >= brighterThan) || !(magnitude <= fainterThan)) && !(magnitude == -99.0)) {
						statusMagnitude = false; } 
					if (useAltitude && altitude < altitudeLimit) {
						statusAltitude = false; }
					if (!isVisibleInEvening(datePos, currentObject)) {
						statusShowAtEvening = false; }
					if (isVisibleAtNight && statusMagnitude  && statusAltitude  && statusShowAtEvening ) {
						filteredList.add(currentObject);
					}
				}
				break;
			case 3: // SunAwayDeg
				double sunAwayToleranceDeg = 90d;
				
				// Site latitude in radians, compared directly with the object's topocentric
				// declination.
				double siteLatitude = Math.toRadians(datePos.getLatitudeDeg());
				
				for (CelestialObject celestialObject : celestialObjectList.getCelestialObjects()) {
						Coordinates3D celObjEquatorialCoordinates = celestialObject.getTopocentricEquatorialCoordinates(datePos);
						Ephemeris.getAzAltFromRADec(datePos, celObjEquatorialCoordinates, celObjCoordinates);
						
						double magnitude = celestialObject.getVmag();
						double altitude = celObjCoordinates.getAltitude();
						
						boolean statusSunAway = false;
						boolean statusMagnitude = true;
						boolean statusAltitude = true;
						boolean statusShowAtEvening = true;
						// A northern site accepts declinations above latitude minus 90 degrees,
						// and a southern site accepts declinations below latitude plus 90 degrees.
						// For example, at 50°N any object with declination above -40° passes.
						if (siteLatitude >= 0f && celObjEquatorialCoordinates.getDec() > (siteLatitude - Math.toRadians(sunAwayToleranceDeg)) 
		                        || siteLatitude < 0f && 
		                        celObjEquatorialCoordinates.getDec() < (siteLatitude + Math.toRadians(sunAwayToleranceDeg))) {
							statusSunAway = true; }
						if (useMagnitude && (!(magnitude >= brighterThan) || !(magnitude <= fainterThan)) && !(magnitude == -99.0)) {
							statusMagnitude = false; } 
						if (useAltitude && altitude < altitudeLimit) {
							statusAltitude = false; }
						if (!isVisibleInEvening(datePos, celestialObject))	{
							statusShowAtEvening = false; }
						if (statusSunAway && statusMagnitude && statusAltitude  && statusShowAtEvening) {
							filteredList.add(celestialObject);
						}
					}
				break;
			default:
				// An unknown mode falls back to the plain evening-visibility test, the same as
				// case 0 without extra filters.
				for (CelestialObject currentObject : celestialObjectList.getCelestialObjects()) {
					if (isVisibleInEvening(datePos, currentObject)) {
						filteredList.add(currentObject);
					}
				}
				break;
		}
		
		CelestialObjectListBasis result = new CelestialObjectListBasis(context, filteredList);
		return result;
	}

	private boolean isVisibleInEvening(DatePosition dp, CelestialObject celestialObject) {
		// Each call builds a new search for the object at the given date and position.
		SearchBestVisibility obj = new SearchBestVisibility(context, dp, celestialObject);
		
		float visibleDuration = obj.isVisibleBeforeMidnight(dp, celestialObject.getVisibilitySearchStepMinutes(), false);
		
		// A null visible position means the search found no visible moment, so the object is
		// rejected whatever duration was returned.
		if (obj.getDatePositionVisible() == null)
			return false;
		
		// threshold of 5 degrees in radians
		if (visibleDuration > 0.08726646259971647)
			return true;
		return false;
	}
	
}
