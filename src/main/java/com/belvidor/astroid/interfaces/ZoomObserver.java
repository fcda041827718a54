package com.belvidor.astroid.interfaces;

/**
 * Registered with the model through registerZoomObserver.
 */
public interface ZoomObserver
{
	/**
	 * onZoomLevelChanged() is called when the zoom level is changed.
	 * 
	 * @param zoomLevel the new zoom level
	 * @param resetZoom the model's resetZoom flag passed on with the change
	 */
	public abstract void onZoomLevelChanged(float zoomLevel, boolean resetZoom);
}
