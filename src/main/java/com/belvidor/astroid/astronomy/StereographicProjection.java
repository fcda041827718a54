/*
 * Maps horizontal coordinates in radians to screen points with a stereographic projection centred
 * on a chosen sky direction, and maps screen points back. setConstantFactors stores the centre,
 * screen centre and scale, and precomputes the sines and cosines that every other method reads, so
 * it has to run before any projection. The forward and inverse methods write into the same
 * inherited xy array and return it, so a result must be read or copied before the next call.
 */
package com.belvidor.astroid.astronomy;

import android.graphics.PointF;

public class StereographicProjection extends Projection {

	/**
	 * Cached by setConstantFactors and zero until it runs.
	 */
	double sinAltCenter;
	double cosAltCenter;
	double cosRotation; 
	double sinRotation;
	
	@Override
	public float[] getProjection(double az, double alt) {
		double sin_delta = Math.sin(alt);
		double cos_delta = Math.cos(alt);
		double cos_alpha_alpha0 = Math.cos(az - coordCenterAzAlt.getAzimuth());
		// At the centre itself the denominator is 2, so r equals scale while x_ and y_ are 0, and
		// the centre lands on the screen centre. The point directly opposite the centre makes the
		// denominator 0.
		double r = 2*scale / (1 + sinAltCenter*sin_delta +
				cosAltCenter*cos_delta*cos_alpha_alpha0);
		double y_ = r * cos_delta * Math.sin(az - coordCenterAzAlt.getAzimuth());
		double x_ = r * (cosAltCenter*sin_delta - sinAltCenter*cos_delta*cos_alpha_alpha0);
		// Rotates the (y_, x_) offset by the rotation angle about the screen centre.
		xy[0] =  (float) (coordProjectionCenterXY.x + cosRotation*y_ + sinRotation*x_);
		xy[1] =  (float) (coordProjectionCenterXY.y + sinRotation*y_ - cosRotation*x_);
		return xy;
	}

	@Override
	public void setConstantFactors(Coordinates3D projectionCenterAzAlt,
			PointF projectionCenterXY, float scale) {
		super.setConstantFactors(projectionCenterAzAlt, projectionCenterXY,	scale);
		sinAltCenter = Math.sin(projectionCenterAzAlt.getAltitude());
		cosAltCenter = Math.cos(projectionCenterAzAlt.getAltitude());
		// The distance component of the centre coordinates serves as the rotation angle of the
		// image.
		cosRotation = Math.cos(projectionCenterAzAlt.getDistance()); 
		sinRotation = Math.sin(projectionCenterAzAlt.getDistance()); 
	}
	
	@Override
	public float[] getInverseProjection(float x, float y) {
	    // Undoes the rotation, so x1 recovers the forward method's y_ and y1 recovers its x_.
	    double x1 = cosRotation*(x - coordProjectionCenterXY.x) + sinRotation*(y - coordProjectionCenterXY.y); 
	    double y1 = sinRotation*(x - coordProjectionCenterXY.x) - cosRotation*(y - coordProjectionCenterXY.y); 
	    float az;
	    float alt;
	    
	    // the projection center maps back onto the center coordinates
	    if (x1 == 0 && y1 == 0) {
	    	xy[0] = (float)(coordCenterAzAlt.getAzimuth());
	    	xy[1] = (float)(coordCenterAzAlt.getAltitude());
	    	return xy;
	    }
	    
	    double rho = Math.sqrt(x1*x1 + y1*y1);
	    
	    // angular distance from the projection center
	    double c;
	    // This inverts r, so rho equal to 2*scale gives c = 2*atan(1), which is 90 degrees from
	    // the centre.
	    c = 2 * Math.atan2(rho, 2*scale);
	    double sin_c = Math.sin(c);
	    double cos_c = Math.cos(c);
	    alt = (float)Math.asin((cos_c*sinAltCenter + y1*sin_c*cosAltCenter / rho));
		az = (float)(coordCenterAzAlt.getAzimuth() + Math.atan2(x1*sin_c, rho*cosAltCenter*cos_c - y1*sinAltCenter*sin_c)); 
		
	    xy[0] = az;
		xy[1] = alt;
		return xy;
	}
	
	@Override
	public float getAltitude(float x, float y) {
	    double x1 = cosRotation*(x - coordProjectionCenterXY.x) + sinRotation*(y - coordProjectionCenterXY.y); 
	    double y1 = sinRotation*(x - coordProjectionCenterXY.x) - cosRotation*(y - coordProjectionCenterXY.y); 
	    float alt;
	    
	    double rho = Math.sqrt(x1*x1 + y1*y1);    

	    double c;
	    // Here the atan2 result is rounded to float before doubling, unlike in
	    // getInverseProjection. The centre case is handled inline so that rho = 0 is never divided
	    // by.
	    c = 2 * (float)Math.atan2(rho, 2*scale);
	    double sin_c = Math.sin(c);
	    alt = (float)((x1 == 0 && y1 == 0) ? coordCenterAzAlt.getAltitude() : Math.asin(Math.cos(c)*sinAltCenter + y1*sin_c*cosAltCenter / rho));
		return alt;
	}
	
	@Override
	public float getAzimuth(float x, float y) {
	    double x1 = cosRotation*(x - coordProjectionCenterXY.x) + sinRotation*(y - coordProjectionCenterXY.y); 
	    double y1 = sinRotation*(x - coordProjectionCenterXY.x) - cosRotation*(y - coordProjectionCenterXY.y); 
	    float az;
	    
	    double rho = Math.sqrt(x1*x1 + y1*y1);    
	    double c;
	    c = 2 * (float)Math.atan2(rho, 2*scale);
	    double sin_c = Math.sin(c);
	    double cos_c = Math.cos(c);
		// There is no centre test here: at the centre sin_c and rho are 0, so atan2(0, 0) returns
		// 0 and the result is the centre azimuth.
		az = (float)(coordCenterAzAlt.getAzimuth() + Math.atan2(x1*sin_c, rho*cosAltCenter*cos_c - y1*sinAltCenter*sin_c)); 
	    return az;
	}
}
