/*
 * Projects horizontal coordinates onto a disc around a screen center: azimuth sets the direction
 * and the radius falls linearly from scale at the horizon to zero at the zenith. The inverse
 * methods return fixed values.
 */
package com.belvidor.astroid.astronomy;

import android.graphics.PointF;

public class ZenithProjection extends Projection {
	
	private float radialScale; //radius change per radian of altitude

	@Override
	public float [] getProjection(double azimuth, double altitude) {
		// With radialScale at 2/π of scale, altitude π/4 at scale 100 gives radius 50.
		double radius = this.scale - this.radialScale * (altitude);
		double sazi=Math.sin(azimuth);
		double cazi=Math.cos(azimuth);
		xy[0] = (float) (coordProjectionCenterXY.x - radius*sazi);
		xy[1] = (float) (coordProjectionCenterXY.y - radius*cazi);
		
		return xy;
	}
	
	
	@Override
	public float [] getInverseProjection(float x, float y) {
		return this.xy;
	}
	
	@Override
	public float getAltitude(float x, float y) {
		return 0;
	};
	
	@Override
	public float getAzimuth(float x, float y) {
		return 0;
	};  
	
	
	@Override
	public void setConstantFactors(Coordinates3D coordCenter, PointF pointCenterXY, float scale) {
	   super.setConstantFactors(coordCenter, pointCenterXY, scale);
	   // 2/pi
	   this.radialScale=scale*0.63661975f;
	}
}
