/*
 * Evaluates the mean obliquity for a Julian Date as 23°26' plus a cubic in arcseconds over
 * centuries from J2000.0, returned in radians; at exactly J2000.0 it gives 23°26'21.448".
 */
package com.belvidor.astroid.astronomy;

/**
 * Obliquity of the ecliptic.
 */
public class Ecliptic {

	/**
	 * Mean obliquity of the ecliptic of date [rad] (Meeus 22.2, IAU), T in Julian centuries
	 * from J2000.0. For 1987 Apr 10 it gives 23°26'27.407".
	 */
	public static double getObliquity(double jd) {
		double t = (jd - 2451545.0)/36525.0;
		double seconds = 21.448 - t*(46.8150 + t*(0.00059 - t*0.001813));
		return Math.toRadians(23.0 + 26.0/60.0 + seconds/3600.0);
	}
}
