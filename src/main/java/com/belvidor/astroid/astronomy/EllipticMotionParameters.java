/*
 * Holds one immutable set of orbital elements as floats and turns its calendar element date into a
 * Julian Date on request. The date is kept as year, month and fractional day, and getEpochJD
 * rebuilds the Julian Date on every call. The getters widen the stored floats to double, so every
 * element carries only float precision.
 */
package com.belvidor.astroid.astronomy;

/**
 * One set of osculating orbital elements as stored in
 * the comet / minor-planet database: orbit type, the date (year, month 1-12, fractional day) at
 * which the mean anomaly is M0 (for comets the perihelion time, M0 = 0), perihelion distance q
 * [AU], eccentricity e, and inclination i, argument of perihelion w, ascending node and M0 in
 * radians, referred to the ecliptic and equinox J2000.0.
 */
public class EllipticMotionParameters {

	private final int year;
	private final int month;
	private final float day;
	private final float q;
	private final float e;
	private final float i;
	private final float argumentPerihelion;
	private final float node;
	private final float meanAnomaly;

	public EllipticMotionParameters(String orbitType, int year, int month, float day, float q, float e, float i,
			float argumentPerihelion, float node, float M0) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.q = q;
		this.e = e;
		this.i = i;
		this.argumentPerihelion = argumentPerihelion;
		this.node = node;
		this.meanAnomaly = M0;
	}

	/** Julian Date of the element date (0h of the fractional day). */
	public double getEpochJD() {
		// The day is split into a whole day and hours of day. Example: day 12.75 becomes day 12
		// and 0.75*24 = 18.0 hours, passed with zero minutes and seconds.
		return JulianDate.getJD(year, month, (int) Math.floor(day), (float) ((day - Math.floor(day))*24.0), 0, 0);
	}

	public double getPerihelionDistanceAU() { return q; }
	public double getEccentricity() { return e; }
	/** Inclination [rad]. */
	public double getOrbitalInclination() { return i; }
	/** Argument of perihelion [rad]. */
	public double getArgumentPerihelion() { return argumentPerihelion; }
	/** Longitude of the ascending node [rad]. */
	public double getAscendingNode() { return node; }
	/** Mean anomaly at the element date [rad]. */
	public double getMeanAnomaly() { return meanAnomaly; }
}
