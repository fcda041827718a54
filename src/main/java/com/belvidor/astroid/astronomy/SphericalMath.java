/*
 * Pure static spherical trigonometry on Coordinates3D values and plain radians. Three great-circle
 * distance formulas trade speed for accuracy at different separations, and getPositionAngleSphere
 * measures the bearing from one point to another. getProjectedAngle chains the private toAzAlt
 * with the drawer's projection to turn the local north direction into a screen angle. No state is
 * kept, but getProjectedAngle overwrites the caller's tmp1 and tmp2.
 */
package com.belvidor.astroid.astronomy;

import com.belvidor.astroid.DatePosition;
import com.belvidor.skyview.SkyViewDrawer;

/**
 * Angular separations, position angles and
 * spherical-to-Cartesian conversion (Meeus ch. 17). Angles in radians; x = longitude/RA/azimuth,
 * y = latitude/Dec/altitude.
 */
public class SphericalMath {

	/** Great-circle distance [rad] (cosine formula). */
	public static double getAngularDistanceSphere(double lon1, double lat1, double lon2, double lat2) {
		double cosD = Math.sin(lat1)*Math.sin(lat2) + Math.cos(lat1)*Math.cos(lat2)*Math.cos(lon1 - lon2);
		// Rounding can push the sum slightly beyond ±1, where Math.acos would return NaN; clamping
		// yields 0 or π instead.
		if (cosD > 1) cosD = 1;
		if (cosD < -1) cosD = -1;
		return Math.acos(cosD);
	}

	public static double getAngularDistanceSphere(Coordinates3D a, Coordinates3D b) {
		return getAngularDistanceSphere(a.x, a.y, b.x, b.y);
	}

	/** Great-circle distance [rad] by the atan2 (Vincenty) form, accurate over the whole range 0..pi. */
	public static double getAngularDistanceSphere0(Coordinates3D a, Coordinates3D b) {
		double dLon = b.x - a.x;
		double sinLat1 = Math.sin(a.y), cosLat1 = Math.cos(a.y);
		double sinLat2 = Math.sin(b.y), cosLat2 = Math.cos(b.y);
		double p = cosLat2*Math.sin(dLon);
		double q = cosLat1*sinLat2 - sinLat1*cosLat2*Math.cos(dLon);
		double c = sinLat1*sinLat2 + cosLat1*cosLat2*Math.cos(dLon);
		// Both the sine of the distance (sqrt of p² + q²) and its cosine (c) enter atan2, so
		// precision holds near 0 and π, where acos of c alone flattens out.
		return Math.atan2(Math.sqrt(p*p + q*q), c);
	}

	/** Great-circle distance [rad] by the haversine formula, accurate for small separations (Meeus 17.5). */
	public static double getAngularDistanceSphereSmallAngle(Coordinates3D a, Coordinates3D b) {
		double sinDLat = Math.sin((b.y - a.y)/2);
		double sinDLon = Math.sin((b.x - a.x)/2);
		double h = sinDLat*sinDLat + Math.cos(a.y)*Math.cos(b.y)*sinDLon*sinDLon;
		// For nearly antipodal points rounding can make sqrt(h) exceed 1, and Math.asin would then
		// give NaN.
		return 2*Math.asin(Math.min(1.0, Math.sqrt(h)));
	}

	/** Position angle [rad, 0..2pi, from North through East] of to as seen from from. */
	public static double getPositionAngleSphere(Coordinates3D from, Coordinates3D to) {
		double dRA = to.x - from.x;
		double pa = Math.atan2(Math.cos(to.y)*Math.sin(dRA), Math.sin(to.y)*Math.cos(from.y) - Math.cos(to.y)*Math.sin(from.y)*Math.cos(dRA));
		// atan2 returns -π..π; a point due west on the equator, for example, gives -π/2 and
		// becomes 3π/2.
		if (pa < 0) pa += 2*Math.PI;
		return pa;
	}

	/** (lon, lat, r) to a new Cartesian (x, y, z in the r field). */
	public static Coordinates3D getSphericalToCarth(Coordinates3D c) {
		double cosLat = Math.cos(c.y);
		return new Coordinates3D(c.r*cosLat*Math.cos(c.x), c.r*cosLat*Math.sin(c.x), c.r*Math.sin(c.y));
	}

	/** Screen angle [rad] of the vector from (x1, y1) to (x2, y2). */
	public static float getAngle(float x1, float y1, float x2, float y2) {
		return (float) Math.atan2(y2 - y1, x2 - x1);
	}

	/**
	 * Screen orientation [rad, clockwise from screen-up] of the direction towards celestial north
	 * at (ra, dec): the point and a point 0.1 degree further north are projected with drawer.
	 * The caller combines it with the object's own position angle (so positionAngle itself is
	 * not applied here). tmp1/tmp2 are scratch objects.
	 */
	public static float getProjectedAngle(double ra, double dec, double positionAngle, float siderealTime,
			DatePosition datePosition, SkyViewDrawer drawer, Coordinates3D tmp1, Coordinates3D tmp2) {
		double step = Math.toRadians(0.1);
		double[] azAlt = new double[2];
		// The hour angle is sidereal time minus right ascension, both in radians.
		toAzAlt(siderealTime - ra, dec, datePosition, azAlt);
		tmp1.setAzAlt(azAlt[0], azAlt[1]);
		double dec2 = dec + step;
		double ra2 = ra;
		// A step of 0.1° north past the pole is reflected to the other side of it. For example,
		// dec 89.95° gives dec2 89.95° at ra + π, which still lies in the north direction from the
		// point.
		if (dec2 > Math.PI/2) {
			dec2 = Math.PI - dec2;
			ra2 = ra + Math.PI;
		}
		toAzAlt(siderealTime - ra2, dec2, datePosition, azAlt);
		tmp2.setAzAlt(azAlt[0], azAlt[1]);
		float[] xy = drawer.getProjection(tmp1);
		float x1 = xy[0], y1 = xy[1];
		xy = drawer.getProjection(tmp2);
		float x2 = xy[0], y2 = xy[1];
		// The arguments are (dx, -dy), so a second point at equal x and smaller y gives 0, and one
		// at equal y and larger x gives π/2.
		return (float) Math.atan2(x2 - x1, -(y2 - y1));
	}

	private static void toAzAlt(double hourAngle, double dec, DatePosition datePosition, double[] out) {
		double sinLat = datePosition.getSinLat();
		double cosLat = datePosition.getCosLat();
		double sinAlt = sinLat*Math.sin(dec) + cosLat*Math.cos(dec)*Math.cos(hourAngle);
		// Azimuth runs from north through east: a body with a negative hour angle (east of the
		// meridian) gets a positive numerator and an azimuth below π.
		double az = Math.atan2(-Math.cos(dec)*Math.sin(hourAngle), Math.sin(dec)*cosLat - Math.cos(dec)*Math.cos(hourAngle)*sinLat);
		if (az < 0) az += 2*Math.PI;
		out[0] = az;
		// sinAlt is clamped into [-1, 1] so that rounding cannot make Math.asin return NaN.
		out[1] = Math.asin(Math.max(-1, Math.min(1, sinAlt)));
	}
}
