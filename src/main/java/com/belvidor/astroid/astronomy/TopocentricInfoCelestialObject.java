/*
 * Holds one celestial object with its topocentric RA/Dec and azimuth/altitude for the last date
 * and position passed to update. Both coordinate getters return null or stale data until update
 * runs.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;

public class TopocentricInfoCelestialObject {

	
	private CelestialObject celestialObject;
	private Coordinates3D coordTopocentricRADec;
	/**
	 * Allocated once and passed to Ephemeris.getAzAltFromRADec on every update, so callers holding
	 * this reference see it reused rather than replaced.
	 */
	private Coordinates3D coordAzAlt = new Coordinates3D();
	
		
	
	public TopocentricInfoCelestialObject(CelestialObject celestialObject) {
		this.celestialObject = celestialObject;		
	}

	public void update(Context context, DatePosition datePosition) {
		
		// Replaced with a new result on each update; null before the first call.
		coordTopocentricRADec = celestialObject.getTopocentricEquatorialCoordinates(datePosition);
		Ephemeris.getAzAltFromRADec(datePosition, coordTopocentricRADec, coordAzAlt);
	}
	
	
	
	public CelestialObject getCelestialObject() {
		return celestialObject;
	}

	public Coordinates3D getCoordTopocentricRADec() {
		return coordTopocentricRADec;
	}

	public Coordinates3D getCoordAzAlt() {
		return coordAzAlt;
	}
	
	
	
	
	
}
