/*
 * Contract for a controller that sets the date and location, steps time by Joda duration fields,
 * and changes zoom and full screen; DatePositionController implements it.
 */
package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;

import org.joda.time.DurationFieldType;
import org.joda.time.MutableDateTime;

public interface ControllerInterface {

	public void setCurrentDate(Context context);
	
	public void notifyDatePositionObservers(Context context);

	public void setZoomLevel(float zoomLevel, boolean animation, boolean liveMode);

	public void toggleFullScreen();
	
	public void setDatePosition(MutableDateTime dateTime, GeoLocation geoLocation);

	public void setDatePosition(DatePosition position);
	
	public void add(DurationFieldType type, int number);

	public void zoomIn(boolean zoomIn);
}
