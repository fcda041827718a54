package com.belvidor.astroid.interfaces;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;

/**
 * The date and position are passed along with the object to be centered.
 */
public interface OnCelestialEventListener
{
	/**
	 * onCenterObjectInMap() is called when an object is set to be centered in the sky map.
	 * @param celestialObject Object to be centered in the map
	 */
	public void onCenterObjectInMap(DatePosition datePosition, CelestialObject celestialObject);
}
