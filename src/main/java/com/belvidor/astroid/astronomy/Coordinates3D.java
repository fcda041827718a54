/*
 * Carries three doubles through the package's coordinate work. The many getters and setters are
 * only names for the same three public fields: getRA, getAzimuth, getLongitude and getX all read
 * x. The setters, add, subtract, normalize and the correct methods change this object in place, so
 * a caller that must keep a value should take copy() first. toRadians and toDegrees instead return
 * new objects, and the RaDecDegree subclass marks results whose angles are in degrees.
 */
package com.belvidor.astroid.astronomy;

/**
 * A mutable triple (x, y, r) used for equatorial
 * (RA, Dec, distance), horizontal (azimuth, altitude, rotation), ecliptic (longitude, latitude,
 * radius) and Cartesian (x, y, z) values. Angles are radians unless the object is a RaDecDegree.
 */
public class Coordinates3D {

	public double x;
	public double y;
	public double r;

	/** Marks a triple whose angles x, y are in degrees (result of toDegrees()). */
	public static class RaDecDegree extends Coordinates3D {
		public RaDecDegree(double ra, double dec, double r) {
			super(ra, dec, r);
		}
	}

	public Coordinates3D() {
	}

	public Coordinates3D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Coordinates3D(double x, double y, double r) {
		this.x = x;
		this.y = y;
		this.r = r;
	}

	public Coordinates3D copy() {
		return new Coordinates3D(x, y, r);
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return r; }
	public double getRA() { return x; }
	public double getDec() { return y; }
	public double getAzimuth() { return x; }
	public double getAltitude() { return y; }
	public double getLongitude() { return x; }
	public double getLatitude() { return y; }
	public double getRadius() { return r; }
	public double getDistance() { return r; }

	public void setZ(double z) { this.r = z; }

	public void setXY(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setRADec(double ra, double dec) {
		x = ra;
		y = dec;
	}

	public void setRADecDistance(double ra, double dec, double distance) {
		x = ra;
		y = dec;
		r = distance;
	}

	/** The rotation left by setAzAltRot does not carry over. */
	public void setAzAlt(double az, double alt) {
		x = az;
		y = alt;
		r = 0;
	}

	public void setAzAltRot(double az, double alt, double rot) {
		x = az;
		y = alt;
		r = rot;
	}

	public void setRotationAngle(double rot) {
		r = rot;
	}

	public void setLonLatDist(double lon, double lat, double dist) {
		x = lon;
		y = lat;
		r = dist;
	}

	public void add(double dx, double dy, double dr) {
		x += dx;
		y += dy;
		r += dr;
	}

	public void subtract(Coordinates3D c) {
		x -= c.x;
		y -= c.y;
		r -= c.r;
	}

	/** Scales the vector (x, y, r) to unit length; a zero vector stays zero. */
	public void normalize() {
		// Example: (3, 4, 0) has length 5 and becomes (0.6, 0.8, 0).
		double length = Math.sqrt(x*x + y*y + r*r);
		if (length > 0) {
			x /= length;
			y /= length;
			r /= length;
		}
	}

	/**
	 * Brings an azimuth/altitude pair back into range after the view was moved past the zenith
	 * or nadir: altitude folded into [-pi/2, pi/2] (azimuth turned by pi), azimuth into [0, 2pi).
	 */
	public void correctAzAlt() {
		// IEEEremainder first maps y into [-pi, pi] (350° becomes −10°), so one reflection below
		// is enough. Example: altitude 100° with azimuth 30° becomes altitude 80° with azimuth
		// 210°.
		y = Math.IEEEremainder(y, 2*Math.PI);
		if (y > Math.PI/2) {
			y = Math.PI - y;
			x += Math.PI;
		} else if (y < -Math.PI/2) {
			y = -Math.PI - y;
			x += Math.PI;
		}
		x = normalizeAngle(x);
	}

	/** x and r into [0, 2pi), y into [-pi, pi]. */
	public void correctRadiansAngles() {
		x = normalizeAngle(x);
		y = Math.IEEEremainder(y, 2*Math.PI);
		// r is treated as an angle here, so a triple holding a distance in r would have it reduced
		// modulo 2pi.
		r = normalizeAngle(r);
	}

	/** New object with the angles x, y converted from degrees to radians; r unchanged. */
	public Coordinates3D toRadians() {
		// There is no check that this object holds degrees, and the result is a plain
		// Coordinates3D even when called on a RaDecDegree.
		return new Coordinates3D(Math.toRadians(x), Math.toRadians(y), r);
	}

	/** New object with the angles x, y converted from radians to degrees; r unchanged. */
	public RaDecDegree toDegrees() {
		return new RaDecDegree(Math.toDegrees(x), Math.toDegrees(y), r);
	}

	static double normalizeAngle(double angle) {
		// Java's % keeps the sign of the dividend, so negative angles need the shift. For example
		// −pi/2 becomes 3pi/2, and 7pi/2 also ends at 3pi/2.
		angle = angle % (2*Math.PI);
		if (angle < 0) {
			angle += 2*Math.PI;
		}
		return angle;
	}

}
