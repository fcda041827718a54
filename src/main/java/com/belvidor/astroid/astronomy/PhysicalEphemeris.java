/*
 * Holds the results that a subclass's compute fills in for one date: a Cartesian position x, y, z
 * and the angles P, DE, DS and omega, which the getters read back. heliocentric is a flag meant to
 * be set before compute runs.
 */
package com.belvidor.astroid.astronomy;

import com.belvidor.astroid.DatePosition;

public abstract class PhysicalEphemeris {
	protected DatePosition datePosition;
	protected double jd, x, y, z, P, DE, DS, omega;
	protected boolean heliocentric = false;

	/**
	 * Converts x, y, z to spherical form: longitude from atan2(y, x) in (-π, π], latitude above
	 * the xy-plane, and distance as the vector length.
	 */
	public Coordinates3D getGeocentricEclipticalCoordinates() {
		double rho = Math.sqrt(x*x+y*y+z*z);
		double lambda = Math.atan2(y, x);
		double beta = Math.atan2(z, Math.sqrt(x*x+y*y));
		return new Coordinates3D(lambda, beta, rho);
	}

	public double getPlanetocentricDeclinationEarth() {
		return DE;
	}

	public double getPlanetocentricDeclinationSun() {
		return DS;
	}

	/**
	 * A negative P gets one full turn added and is stored back in the field, so later calls see
	 * the adjusted value.
	 */
	public double getPositionAngle() {
		if (P<0)
			P += 2*Math.PI;
		return P;
	}

	/**
	 * Java's % keeps the sign, so a negative omega stays negative; for example -1 stays -1.
	 */
	public double getLongitudeCentralMeridian() {
		return omega%(2*Math.PI);
	}

	public void setHeliocentric(boolean h) {
		heliocentric = h;
	}

	public abstract void compute(DatePosition dp);
}
