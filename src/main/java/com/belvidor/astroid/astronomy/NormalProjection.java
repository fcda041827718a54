/*
 * Projects azimuth and altitude in radians onto the screen by rotating their unit vector by the
 * centre's azimuth and altitude and scaling by 500.
 */
package com.belvidor.astroid.astronomy;

public class NormalProjection extends Projection {
	
	@Override
	public float[] getProjection(double azimuth, double altitude){
		double x = Math.cos(altitude) * Math.cos(azimuth);
		double y = Math.cos(altitude) * Math.sin(azimuth);
		double z = Math.sin(altitude);
		
		double cosA = Math.cos(coordCenterAzAlt.getAzimuth());		
		double sinA = Math.sin(coordCenterAzAlt.getAzimuth());
		double cosH = Math.cos(coordCenterAzAlt.getAltitude());
		double sinH = Math.sin(coordCenterAzAlt.getAltitude());
		
		// With the centre at azimuth 0 and altitude 0, azimuth π/2 gives y=1, which lands 500
		// units above the centre. The result goes into the shared xy array, so the next call
		// overwrites it.
		xy[0] = (float)(coordProjectionCenterXY.x + 500 * (x * cosA - y * sinA));
		xy[1] = (float)(coordProjectionCenterXY.y - 500 * (x * cosH * sinA + y * cosH * cosA - z * sinH));
						
		return xy;
	}
	
	@Override
	public float getAzimuth(float x, float y) {
		return 0;
	}

	@Override
	public float getAltitude(float x, float y) {
		return 0;
	}
	
	@Override
	public float[] getInverseProjection(float x, float y){
		return xy;
	}
}
