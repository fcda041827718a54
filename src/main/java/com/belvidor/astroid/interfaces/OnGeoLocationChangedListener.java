package com.belvidor.astroid.interfaces;

/**
 * The method is named after the reaction, not the event: the object list is rebuilt.
 */
public interface OnGeoLocationChangedListener
{
	/**
	 * Called when GeoLocation has been changed.
	 */
	public void updateObjectList();
}
