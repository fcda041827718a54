/*
 * Sizes stars so they shrink with magnitude and grow with zoom. setZoomLevel derives radiusFactor
 * and radiusLimit, which getStarRadius then uses.
 */
package com.belvidor.skyview;

import android.graphics.Canvas;

public class StarDrawerSimple extends StarDrawer {

	public StarDrawerSimple(float displayHeightScale) {
		super(displayHeightScale);
	}

	@Override
	protected float getStarRadius(float magnitude) {
		
		// With zoom 1 and scale 1 the factor is 5 and the limit 9.25: magnitude 0 gives 5, and
		// magnitude -2 gives 10.4, clamped to 9.25.
		float radius = (float)Math.pow(10.0, magnitude * -0.16f) * radiusFactor;
		if (radius < 0.1f) {
			radius = 0.1f;
		} else if (radius > radiusLimit) {
			radius = radiusLimit;
		}
		return radius;
	}

	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public void setZoomLevel(float zoomLevel) {
		
		
		radiusFactor = (float)(5.0 * Math.pow(zoomLevel, 0.4) * displayHeightScale);
		radiusLimit = zoomLevel / 4.0f + 9;

	}

}
