/*
 * Abstract base for star renderers: subclasses map a magnitude to a radius using fields that
 * setZoomLevel fills in.
 */
package com.belvidor.skyview;

import android.graphics.Canvas;

public abstract class StarDrawer {
	float zoomLevel;
	float radiusFactor, radiusLimit, displayHeightScale;

	public StarDrawer(float displayHeightScale) {
		this.displayHeightScale = displayHeightScale;
	}

	protected abstract float getStarRadius(float magnitude);

	public abstract void setZoomLevel(float zoomLevel);

	public abstract void draw(Canvas canvas);
}
