package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;

/**
 * Registered through registerObjectMarkerObserver. It is notified both on marking and when date
 * and position change.
 */
public interface ObjectMarkerObserver
{
	/**
	 * When an object is marked with a triangle.
	 * 
	 * @param celestialObject marked object
	 */
	public abstract void onObjectMarked(CelestialObject celestialObject);
	
	/**
	 * When the date and the position have changed.
	 */
	public abstract void onDatePositionChanged(Context context, DatePosition datePosition);
}
