/*
 * Turns an altitude in radians and an extinction coefficient into a fainter magnitude, using the
 * horizon value for every altitude below zero.
 */
package com.belvidor.astroid.astronomy;

/**
 * Atmospheric extinction of a star's brightness.
 */
public class Airmass {

	/**
	 * Magnitude after extinction: mag - k * X, with the air mass X of Kasten and Young (1989).
	 * k comes from SkyViewDrawer.getExtinctionCoefficient() and is negative, so stars become
	 * fainter (larger magnitude) towards the horizon. The zenith (X = 1) is the reference, so
	 * only the extra air mass counts; below the horizon the horizon value is used.
	 */
	public static float getExtinction(double altitude, float mag, float k) {
		double altDeg = Math.toDegrees(altitude);
		if (altDeg < 0) altDeg = 0;
		// Example: at 0° the second term is about 0.0264, so X ≈ 37.9; at 90° X ≈ 0.9997. With k =
		// -0.2, a magnitude 2.0 star at the horizon becomes 2.0 + 0.2 * 36.9 ≈ 9.4.
		double airmass = 1.0/(Math.sin(Math.toRadians(altDeg)) + 0.50572*Math.pow(altDeg + 6.07995, -1.6364));
		return (float) (mag - k*(airmass - 1.0));
	}
}
