/*
 * Narrows a celestial object list according to filter settings the user stores in the default
 * SharedPreferences. getFilteredList reads a master switch, a display mode and optional magnitude
 * and minimum-altitude limits. It then walks the wrapped list once, computing each object's
 * topocentric altitude for the given DatePosition. Objects that pass are collected into a new
 * CelestialObjectListBasis. When no filtering applies, the wrapped list itself is returned.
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

public class ObjectListFilter {

	/**
	 * Mode codes, stored as strings under PREFERENCE_OBJECT_LIST_FILTER and parsed back in
	 * getFilteredList.
	 */
	public static final int SHOW_ALL = 0;
	public static final int SHOW_ABOVE_HORIZON = 1;
	public static final int SHOW_VISIBLE_CURRENT_PERIOD = 2;
	public static final int SHOW_VISIBLE_FROM_LATITUDE = 3;

	public static final String PREFERENCE_OBJECT_LIST_FILTER = "preferenceObjectListDisplayFilter";
	public static final String PREFERENCE_OBJECT_LIST_BRIGHT = "preferenceObjectListDisplayBright";
	public static final String PREFERENCE_OBJECT_LIST_FAINT = "preferenceObjectListDisplayFaint";
	public static final String PREFERENCE_USE_FILTER = "preferenceUseFilter";
	public static final String PREFERENCE_ALTITUDE_MIN = "preferenceObjectListAltitudeFilter";
	public static final String PREFERENCE_USE_MAG_FILTER = "preferenceUseMagnitudeFilter";
	public static final String PREFERENCE_USE_ALTITUDE_FILTER = "preferenceUseAltitudeFilter";

	/**
	 * The list wrapped at construction; it is only read or returned as is, never modified here.
	 */
	protected CelestialObjectListBasis celestialObjectList;
	protected Context context; 

	public ObjectListFilter(Context context, CelestialObjectListBasis list) {
		this.context = context;
		this.celestialObjectList = list;
	}
	
	/**
	 * Filters the current CelestialObjectListBasis in this ObjectListFilter by the current saved settings
	 * in the SharedPreferences and returns the new list. If no settings for filtering are set, the original
	 * object list from this instance is returned. The datePosition must be given because it is needed for 
	 * the calculation of the positions and the visibility of the celestial objects.
	 */
	public CelestialObjectListBasis getFilteredList(DatePosition datePosition) {
		
		CelestialObjectCollection returnCelestialObjects = new CelestialObjectCollection();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);		
    	boolean useFilter = prefs.getBoolean(PREFERENCE_USE_FILTER, false);

    	// With the master switch off, none of the other preferences are read.
    	if(!useFilter)
    		return celestialObjectList;
		
		String filter = prefs.getString(PREFERENCE_OBJECT_LIST_FILTER, String.valueOf(SHOW_ALL));

		// Unlike the limits below, this parse is not guarded, so a non-numeric stored mode throws
		// NumberFormatException to the caller; a number outside 0–3 reaches the default branch and
		// returns the unfiltered list.
		int f = Integer.parseInt(filter);
		double alt;
		float m;
		float magnitude = -30.0f, faint = 30.0f, altitudeFilter = 30.0f;
		
		// Each limit keeps its default when the stored string cannot be parsed: brightest -30,
		// faintest 30, minimum altitude 30 degrees.
		try {
			magnitude = Float.parseFloat(prefs.getString(PREFERENCE_OBJECT_LIST_BRIGHT, "-30"));
		} catch(Exception ex) { }
		
		try {
			faint = Float.parseFloat(prefs.getString(PREFERENCE_OBJECT_LIST_FAINT, "30"));
		} catch(Exception ex) { }
		
		try {
			altitudeFilter = Float.parseFloat(prefs.getString(PREFERENCE_ALTITUDE_MIN, "30"));
		} catch(Exception ex) { }
		
		// Degrees are turned into radians before the comparison with getAltitude(); the default 30
		// becomes about 0.524.
		altitudeFilter = (float) Math.toRadians(altitudeFilter);
		
		boolean useMagnitudeFilter = prefs.getBoolean(PREFERENCE_USE_MAG_FILTER, false);
		boolean useAltitudeFilter = prefs.getBoolean(PREFERENCE_USE_ALTITUDE_FILTER, false);
		boolean show;
		// One Coordinates3D is reused for every object; getAzAltFromRADec overwrites it on each
		// iteration.
		Coordinates3D topo = new Coordinates3D();
				
		switch(f) {
		case SHOW_ALL:
			// In this mode, with both limits off, no positions are computed and the original list
			// is returned.
			if(!useMagnitudeFilter && !useAltitudeFilter)
				return celestialObjectList;

			for(CelestialObject o : celestialObjectList.getCelestialObjects()) {
				Ephemeris.getAzAltFromRADec(datePosition, o.getTopocentricEquatorialCoordinates(datePosition), topo);
				alt = topo.getAltitude();
				m = o.getVmag();
				
				show = true;

				if(useMagnitudeFilter) {
					// An object is dropped if brighter than the bright limit or fainter than the
					// faint limit, except that a magnitude of exactly -99.0 always passes; with
					// limits -2 and 8, magnitude 9 is dropped and -99.0 kept.
					if((m < magnitude || m > faint) && m != -99.0f)
						show = false;
				}
			
				if(useAltitudeFilter) {
					if(alt < altitudeFilter)
						show = false;
				}
				
				if(show)
					returnCelestialObjects.add(o);
			}

			return new CelestialObjectListBasis(context, returnCelestialObjects);
							
			case SHOW_ABOVE_HORIZON:
				for(CelestialObject o : celestialObjectList.getCelestialObjects()) {
					Ephemeris.getAzAltFromRADec(datePosition, o.getTopocentricEquatorialCoordinates(datePosition), topo);
					alt = topo.getAltitude();
					m = o.getVmag();
					
					show = true;
	
					// Objects whose current altitude is below their own geth0() value are dropped,
					// independently of the optional limits.
					if(topo.getAltitude() < o.geth0())
						show = false;

					if(useMagnitudeFilter) {
						if((m < magnitude || m > faint) && m != -99.0f)
							show = false;
					}
				
					if(useAltitudeFilter) {
						if(alt < altitudeFilter)
							show = false;
					}
					
					if(show)
						returnCelestialObjects.add(o);
				}
				
				return new CelestialObjectListBasis(context, returnCelestialObjects);
			case SHOW_VISIBLE_CURRENT_PERIOD:	
				for(CelestialObject o : celestialObjectList.getCelestialObjects()) {
					Ephemeris.getAzAltFromRADec(datePosition, o.getTopocentricEquatorialCoordinates(datePosition), topo);
					alt = topo.getAltitude();
					
					m = o.getVmag();
					
					show = true;
					
					// A new SearchBestVisibility is built for every object, so this mode runs one
					// visibility search per list entry.
					SearchBestVisibility sbv = new SearchBestVisibility(context, datePosition, o);
					float rangeToVisible = sbv.isVisibleAtNight(datePosition, o.getVisibilitySearchStepMinutes(), false);
					
					// The value returned by isVisibleAtNight is compared against the object's
					// geth0(); a smaller value removes the object.
					if(rangeToVisible < o.geth0()) {
						show = false;
					}
					
					if(useMagnitudeFilter) {
						if((m < magnitude || m > faint) && m != -99.0f)
							show = false;
					}
				
					if(useAltitudeFilter) {
						if(alt < altitudeFilter)
							show = false;
					}

					if(show)
						returnCelestialObjects.add(o);
				}
				
				return new CelestialObjectListBasis(context, returnCelestialObjects);
			case SHOW_VISIBLE_FROM_LATITUDE:
				// This mode tests only the declination against the observer's latitude.
				double lat = Math.toRadians(datePosition.getLatitudeDeg());
				
				for(CelestialObject o : celestialObjectList.getCelestialObjects()) {
					Coordinates3D c = o.getTopocentricEquatorialCoordinates(datePosition);
					Ephemeris.getAzAltFromRADec(datePosition, c, topo);
					alt = topo.getAltitude();
					m = o.getVmag();

					boolean above = false;
					
					// For latitude 50° the declination must exceed -40°; for latitude -30° it must
					// be below 60°; latitude 0 takes the first branch.
					if(lat >= 0) {
						if(c.getDec() > lat - Math.PI/2)
							above = true;
					} else {
						if(c.getDec() < lat + Math.PI/2)
							above = true;
					}
					
					show = above;

					// The magnitude and altitude limits are checked only for objects that pass the
					// declination test.
					if(above) {
						if(useMagnitudeFilter) {
							if((m < magnitude || m > faint) && m != -99.0f)
								show = false;
						}
					
						if(useAltitudeFilter) {
							if(alt < altitudeFilter)
								show = false;
						}
						
					}
					
					if(show)
						returnCelestialObjects.add(o);
				}
				
				return new CelestialObjectListBasis(context, returnCelestialObjects);
			// Any other mode number returns the unfiltered list.
			default: return celestialObjectList;
			}
	}
}
