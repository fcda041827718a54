/*
 * Computes where Jupiter's four large moons appear around the planet for a given date, in Jupiter
 * radii. compute sets each moon's longitude from a linear mean-longitude term plus precession on a
 * circular radius. It then rotates each position through Jupiter's equator, orbit and the view
 * from Earth, using the Sun's direction to fix the final orientation, and applies light-time and
 * perspective corrections. Results land in L, B, R and X, Y, Z, which the getters read, so compute
 * must run first.
 */
package com.belvidor.astroid.astronomy;

import com.belvidor.astroid.DatePosition;

/* Classical ephemeris */
public class JupiterMoonsEphemerisOld {
	public static final int IO = 0;
	public static final int EUROPA = 1;
	public static final int GANYMEDE = 2;
	public static final int CALLISTO = 3;

	/**
	 * Indexed by the IO to CALLISTO constants.
	 */
	public static final float[] RADIUS_KM = {1821, 1560, 2634, 2410};

	double[] L = new double[4]; // rad, jovicentric spherical coordinates for Io, Europa, Ganymede and Callisto
	double[] B = new double[4]; // rad
	double[] R = new double[4]; // Jupiter radii
	double[] X = new double[5]; // X coordinate in jovicentric rectangular equatorial coordinates for Io, Europa, Ganymede and Callisto + 1. Sun 
	double[] Y = new double[5]; // painters coord system
	double[] Z = new double[5]; // (x points right, y points down, z is viewer)


	/**
	 * moonID 0 to 3 picks a moon; 4 returns the Sun direction (0, 0, 1) fixed in compute.
	 */
	public CoordinatesFloat3D getRectangularCoord(int moonID) {
		return new CoordinatesFloat3D(X[moonID], Y[moonID], Z[moonID]);
	}

	public CoordinatesFloat3D getRectangularCoordKm(int moonID) {
		return  new CoordinatesFloat3D(
				X[moonID] * JupiterObject.RADIUS_KM, 
				Y[moonID] * JupiterObject.RADIUS_KM,
				Z[moonID] * JupiterObject.RADIUS_KM);
	}

	/**
	 * Only the radius becomes km; L and B stay in radians, and moonID must be below 4 since these
	 * arrays have no Sun entry.
	 */
	public CoordinatesFloat3D getJovicentricSphericalCoordinatesKm(int moonID) {
		return new CoordinatesFloat3D(L[moonID], B[moonID], R[moonID] * JupiterObject.RADIUS_KM);
	}

	public void compute(DatePosition datePosition) {
		JupiterObject jupiter = new JupiterObject();
		jupiter.computeElements(datePosition);

		JupiterPhysicalEphemeris jpe = new JupiterPhysicalEphemeris();
		jpe.compute(datePosition);

		Coordinates jupiterGeoEclCoord = jpe.getGeocentricEclipticalCoordinates();
		double lambda0 = jupiterGeoEclCoord.getLongitude();
		double beta0 = jupiterGeoEclCoord.getLatitude();
		double delta = jupiterGeoEclCoord.getRadius();

		double jd = JulianDate.getJD(datePosition);
		double tau = Ephemeris.getLightTimeDays(delta);
		// Subtracting the light time gives positions for when the light left Jupiter.
		double t = jd - 2443000.5 - tau;

		// mean longitude lambda
		double[] l = new double[4];
		// Example: t = 1 moves Io's mean longitude 203.48895579° forward from 106.07719°.
		l[0] = Math.toRadians(106.07719 + 203.48895579 * t);
		l[1] = Math.toRadians(175.73161 + 101.374724735 * t);
		l[2] = Math.toRadians(120.55883 +  50.317609207 * t);
		l[3] = Math.toRadians( 84.44459 +  21.571071177 * t);

		// longitude of perijove pi
		double[] pi = new double[4];
		pi[0] = Math.toRadians( 97.0881 +  0.16138586 * t);
		pi[1] = Math.toRadians(154.8663 +  0.04726307 * t);
		pi[2] = Math.toRadians(188.1840 +  0.00712734 * t);
		pi[3] = Math.toRadians(335.2868 +  0.00184000 * t);

		// longitude of ascending node Omega
		double[] omega = new double[4];
		omega[0] = Math.toRadians(312.3346 - 0.13279386 * t);
		omega[1] = Math.toRadians(100.4411 - 0.03263064 * t);
		omega[2] = Math.toRadians(119.1942 - 0.00717703 * t);
		omega[3] = Math.toRadians(322.6186 - 0.00175934 * t);

		double gamma = Math.toRadians( 0.33033 * Math.sin(Math.toRadians(0.1720593648 * t)) +
				0.03439 * Math.sin(Math.toRadians( 34.486 -  0.0161731  * t)));
		double alpha = Math.toRadians(199.6766 +  0.1737919  * t);
		double psi   = Math.toRadians(316.5182 -  0.00000208 * t);
		double d     = gamma + Math.toRadians(30.23756 +  0.0830925701 * t);
		double J     = Math.toRadians(31.97853 +  0.0334597339 * t);
		double theta0 = Math.toRadians( 13.469942);


		double[] sumL = new double[4];
		sumL[0] = 0;
		sumL[1] = 0;
		sumL[2] = 0;
		sumL[3] = 0;

		for (int i=0; i<4; i++)
			L[i] = l[i] + sumL[i];

		// sum of B is zero

		B[0] = 0;
		B[1] = 0;
		B[2] = 0;
		B[3] = 0;

		double[] sumR = new double[4];
		sumR[0] = 0;
		sumR[1] = 0;
		sumR[2] = 0;
		sumR[3] = 0;


		// R = a*(1+sum Delta)
		double[] a = new double[4];
		a[0] = 05.90569;
		a[1] = 09.39657;
		a[2] = 14.98832;
		a[3] = 26.36273;

		// a[i] is the distance in Jupiter radii; with sumR and sumL all zero, R[i] equals a[i] and
		// L[i] equals l[i].
		for (int i=0; i<4; i++)
			R[i] = a[i] * (1 + sumR[i]);

		double T = (jd - 2433282.423) / 36525;
		// Example: T = 0.5 gives 0.6983 + 0.0000772 ≈ 0.6984°, added to psi and every L[i].
		double P = Math.toRadians(1.3966626 * T + 0.0003088 * T * T); // precession
		psi += P;
		for (int i=0; i<4; i++)
			L[i] += P;

		// mean obliquity of Jupiter
		double I = Math.toRadians(3.120262 + 0.0006 * Ephemeris.getCenturiesSince1900(jd));

		for (int i=0; i<4; i++)
		{
			// With every B zero, Z starts at zero, so each moon lies in Jupiter's equatorial plane
			// here.
			X[i] = R[i] * Math.cos(L[i] - psi) * Math.cos(B[i]);
			Y[i] = R[i] * Math.sin(L[i] - psi) * Math.cos(B[i]);
			Z[i] = R[i] * Math.sin(B[i]);
		}

		// 4. Sun
		X[4] = 0;
		Y[4] = 0;
		Z[4] = 1; // sun is behind "screen" with Jupiter on screen


		double Omega = jupiter.getLongitudeAscendingNode();
		double phi = psi - Omega;
		double incl = jupiter.getInclinationOrbit();

		double A1, B1, C1, A2, B2, C2, A3, B3, C3, A4, B4, C4, A5, B5, C5, A6, B6, C6;
		double D = 0;
		// Runs downward so the Sun (index 4) comes first; its rotated direction gives the angle D
		// used to turn each moon afterwards.
		for (int i=4; i>=0; i--)
		{
			A1 = X[i];
			B1 = Y[i] * Math.cos(I) - Z[i] * Math.sin(I);
			C1 = Y[i] * Math.sin(I) + Z[i] * Math.cos(I);

			A2 = A1 * Math.cos(phi) - B1 * Math.sin(phi);
			B2 = A1 * Math.sin(phi) + B1 * Math.cos(phi);
			C2 = C1;

			A3 = A2;
			B3 = B2 * Math.cos(incl) - C2 * Math.sin(incl);
			C3 = B2 * Math.sin(incl) + C2 * Math.cos(incl);

			A4 = A3 * Math.cos(Omega) - B3 * Math.sin(Omega);
			B4 = A3 * Math.sin(Omega) + B3 * Math.cos(Omega);
			C4 = C3;

			A5 = A4 * Math.sin(lambda0) - B4 * Math.cos(lambda0);
			B5 = A4 * Math.cos(lambda0) + B4 * Math.sin(lambda0);
			C5 = C4;

			A6 = A5;
			B6 = C5 * Math.sin(beta0) + B5 * Math.cos(beta0);
			C6 = C5 * Math.cos(beta0) - B5 * Math.sin(beta0);

			if (i == 4) // sun
				D = Math.atan2(A6, C6);
			else
			{
				X[i] = A6 * Math.cos(D) - C6 * Math.sin(D);
				Y[i] = A6 * Math.sin(D) + C6 * Math.cos(D);
				Z[i] = B6; 
			}
		}


		// 6. Light-time correction
		double[] K = new double[4];
		K[0] = 17295;
		K[1] = 21819;
		K[2] = 27558;
		K[3] = 36548;

		for (int i=0; i<4; i++) {
			// The shift shrinks to zero as |X| reaches R, at the moon's greatest elongation.
			X[i] = X[i] + (Math.abs(Z[i])/K[i]) * Math.sqrt(1 - Math.pow(X[i]/R[i], 2));
		}

		for (int i=0; i<4; i++) {
			// Perspective scale; e.g. delta 5 and Z 10 give 5/(5 + 10/2095) ≈ 0.99905.
			X[i] = X[i] * (delta / (delta + Z[i] / 2095));
			Y[i] = Y[i] * (delta / (delta + Z[i] / 2095));
		}
	}
}
