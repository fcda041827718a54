package com.belvidor.astroid.interfaces;

import com.belvidor.astroid.astronomy.CelestialObject;

import java.util.GregorianCalendar;

/**
 * Implementations need not check for null, because the contract requires a valid calendar and
 * object.
 */
public interface OnCelestialObjectCenter
{
	/**
	 * Centers the given object for the given date.
	 * 
	 * @param gcScreenCenterCalendar Valid GregorianCalendar
	 * @param celestialObject Non null celestial object
	 */
	public abstract void centerObject(GregorianCalendar gcScreenCenterCalendar, CelestialObject celestialObject);
}
