/*
 * Propagates a comet or minor planet on a Keplerian orbit from a list of element sets.
 * selectElements chooses or blends sets for a date and stores the outcome in the instance fields.
 * computeHeliocentricEclipticalCoord then reads those fields: it counts time from the stored
 * epoch, solves Kepler's equation in its elliptic, parabolic or hyperbolic form, rotates the orbit
 * into J2000 ecliptic coordinates and precesses them to the date. The constructor loads only the
 * first set, so selection must be repeated whenever the date changes.
 */
package com.belvidor.astroid.astronomy;

import java.util.List;

/**
 * Keplerian motion of a comet or minor planet from
 * osculating elements (Meeus ch. 30, 33, 34, 35). Elements are chosen for a date from a list of
 * tabulated sets (interpolated between neighbouring sets); positions are heliocentric ecliptic
 * (l, b, r) of date, i.e. the J2000 elements are precessed to the ecliptic of date (Meeus 21.5)
 * so that they combine with the VSOP87D Earth. Angles radians, distances AU, times Julian Days.
 */
public class EllipticMotion {

	/** Epoch precision codes (ShowOrbitalElementsCalculator). */
	public static final int EPOCH_INTERPOLATED = 0;
	/**
	 * Written when jd falls before the first or after the last tabulated epoch; the nearest end
	 * set is then used unchanged.
	 */
	public static final int EPOCH_OUTSIDE_RANGE = 1;
	public static final int EPOCH_TABULATED = 2;

	/** Gaussian gravitational constant k [rad/day]. */
	private static final double K = 0.01720209895;
	private static final double J2000 = 2451545.0;

	private final List<EllipticMotionParameters> parameters;

	/**
	 * Currently selected elements, replaced together by set or by the interpolation; epoch is
	 * where meanAnomaly holds and is the time origin of solveKepler.
	 */
	private double epoch;
	private double meanAnomaly;
	private double argumentPerihelion;
	private double ascendingNode;
	private double inclination;
	private double eccentricity;
	private double q;
	private int epochPrecision = EPOCH_TABULATED;

	/** Elements from one or more tabulated sets (ordered by date); the first set is selected. */
	public EllipticMotion(List<EllipticMotionParameters> parameters) {
		// The caller's list is kept by reference, not copied. It must be non-empty, since get(0)
		// throws otherwise, and sorted by ascending epoch for the bracket search to work.
		this.parameters = parameters;
		set(parameters.get(0));
		epochPrecision = EPOCH_TABULATED;
	}

	/**
	 * Selects the elements for jd: the only set, the set at exactly jd, the first/last set
	 * outside the tabulated range, or a linear interpolation between the two neighbouring sets.
	 */
	public void selectElements(double jd) {
		int n = parameters.size();
		if (n == 1) {
			set(parameters.get(0));
			epochPrecision = EPOCH_TABULATED;
			return;
		}
		EllipticMotionParameters first = parameters.get(0);
		EllipticMotionParameters last = parameters.get(n - 1);
		// With two or more sets, a date at or before the first set uses that set unchanged; only
		// an exact match counts as tabulated.
		if (jd <= first.getEpochJD()) {
			set(first);
			epochPrecision = (jd == first.getEpochJD()) ? EPOCH_TABULATED : EPOCH_OUTSIDE_RANGE;
			return;
		}
		if (jd >= last.getEpochJD()) {
			set(last);
			epochPrecision = (jd == last.getEpochJD()) ? EPOCH_TABULATED : EPOCH_OUTSIDE_RANGE;
			return;
		}
		for (int i = 0; i < n - 1; i++) {
			EllipticMotionParameters a = parameters.get(i);
			EllipticMotionParameters b = parameters.get(i + 1);
			double ja = a.getEpochJD(), jb = b.getEpochJD();
			// After the two range checks jd lies strictly between the first and last epochs, so in
			// a sorted list some adjacent pair brackets it.
			if (jd >= ja && jd <= jb) {
				if (jd == ja || jd == jb) {
					set(jd == ja ? a : b);
					epochPrecision = EPOCH_TABULATED;
					return;
				}
				// Fraction of the way from a to b, e.g. ja = 100, jb = 200, jd = 125 gives f =
				// 0.25.
				double f = (jd - ja)/(jb - ja);
				// Propagate the mean anomaly of both sets to jd, then interpolate all elements.
				double ma = a.getMeanAnomaly() + getMeanMotion(a.getPerihelionDistanceAU(), a.getEccentricity())*(jd - ja);
				// jd - jb is negative, so set b's mean anomaly is propagated backwards; both
				// values then refer to jd, which becomes the new epoch.
				double mb = b.getMeanAnomaly() + getMeanMotion(b.getPerihelionDistanceAU(), b.getEccentricity())*(jd - jb);
				epoch = jd;
				meanAnomaly = interpolateAngle(ma, mb, f);
				argumentPerihelion = interpolateAngle(a.getArgumentPerihelion(), b.getArgumentPerihelion(), f);
				ascendingNode = interpolateAngle(a.getAscendingNode(), b.getAscendingNode(), f);
				inclination = a.getOrbitalInclination() + f*(b.getOrbitalInclination() - a.getOrbitalInclination());
				eccentricity = a.getEccentricity() + f*(b.getEccentricity() - a.getEccentricity());
				q = a.getPerihelionDistanceAU() + f*(b.getPerihelionDistanceAU() - a.getPerihelionDistanceAU());
				// A parabola carries no mean anomaly: keep the perihelion time of the nearer set as element date.
				if (eccentricity >= 0.999999 && eccentricity <= 1.000001) epoch = (f < 0.5) ? ja : jb;
				epochPrecision = EPOCH_INTERPOLATED;
				return;
			}
		}
	}

	private void set(EllipticMotionParameters p) {
		epoch = p.getEpochJD();
		meanAnomaly = p.getMeanAnomaly();
		argumentPerihelion = p.getArgumentPerihelion();
		ascendingNode = p.getAscendingNode();
		inclination = p.getOrbitalInclination();
		eccentricity = p.getEccentricity();
		q = p.getPerihelionDistanceAU();
	}

	private static double interpolateAngle(double a, double b, double f) {
		// IEEEremainder puts the difference into [-pi, pi]. For example, a = 6.2 and b = 0.1 give
		// b - a = -6.1, which becomes 0.183, and f = 0.5 then yields 6.29, so the result may lie
		// outside [0, 2pi).
		double d = Math.IEEEremainder(b - a, 2*Math.PI);
		return a + f*d;
	}

	/** Mean motion [rad/day] for perihelion distance q and eccentricity e (0 for parabolas). */
	private static double getMeanMotion(double q, double e) {
		// Eccentricities within 1e-9 of 1 are treated as parabolic, avoiding division by a
		// near-zero 1 - e.
		if (Math.abs(1 - e) < 1e-9) return 0;
		double a = Math.abs(q/(1 - e));
		// n = k / a^1.5, and abs makes a hyperbolic a positive. Example: a = 1 AU gives 0.0172
		// rad/day, a period of about 365.26 days.
		return K/(a*Math.sqrt(a));
	}

	/**
	 * Heliocentric ecliptic (l, b, r) of date at jd: Kepler's equation for the selected elements
	 * (elliptic, parabolic or hyperbolic), orbit orientation, precession J2000 -> date.
	 */
	public void computeHeliocentricEclipticalCoord(double jd, Coordinates3D out) {
		double[] nuR = new double[2];
		// Time is counted from the selected epoch, so selectElements must already have run for
		// this date or one near it.
		solveKepler(jd - epoch, nuR);
		double u = argumentPerihelion + nuR[0];
		double r = nuR[1];
		double cosO = Math.cos(ascendingNode), sinO = Math.sin(ascendingNode);
		double cosI = Math.cos(inclination), sinI = Math.sin(inclination);
		double x = r*(cosO*Math.cos(u) - sinO*Math.sin(u)*cosI);
		double y = r*(sinO*Math.cos(u) + cosO*Math.sin(u)*cosI);
		double z = r*Math.sin(u)*sinI;
		double lon = Math.atan2(y, x);
		double lat = Math.asin(Math.max(-1, Math.min(1, z/r)));
		precessEclipticFromJ2000(jd, lon, lat, out);
		// The radius is written after precession, which sets only x and y of out.
		out.r = r;
	}

	/** True anomaly nuR[0] [rad] and radius nuR[1] [AU] dt days after the element date. */
	private void solveKepler(double dt, double[] nuR) {
		double e = eccentricity;
		if (e < 0.999999) {
			double a = q/(1 - e);
			// Values above pi are moved down by 2pi, so the iteration starts from a mean anomaly
			// of at most pi in magnitude, near the root.
			double M = Coordinates3D.normalizeAngle(meanAnomaly + getMeanMotion(q, e)*dt);
			if (M > Math.PI) M -= 2*Math.PI;
			// Starting value of Danby; Newton's method then converges for every e < 1.
			double E = M + 0.85*e*Math.signum(Math.sin(M));
			for (int i = 0; i < 100; i++) {
				// Newton step for E - e sin E = M. Example: e = 0.5, M = 1 starts at E = 1.425,
				// steps to 1.5001, then settles near 1.4987.
				double dE = (M + e*Math.sin(E) - E)/(1 - e*Math.cos(E));
				E += dE;
				if (Math.abs(dE) < 1e-13) break;
			}
			nuR[0] = 2*Math.atan(Math.sqrt((1 + e)/(1 - e))*Math.tan(E/2));
			nuR[1] = a*(1 - e*Math.cos(E));
		} else if (e <= 1.000001) {
			// Parabola (Meeus 34): W = 3k/sqrt(2 q^3) * (t - T); s^3 + 3s - W = 0, s = tan(nu/2).
			// The element date is the perihelion time.
			double W = 3*K/Math.sqrt(2*q*q*q)*dt;
			double Y = Math.cbrt(W/2 + Math.sqrt(W*W/4 + 1));
			// Closed-form root of s^3 + 3s - W = 0; W = 0 gives Y = 1 and s = 0, so nu = 0 and r =
			// q at perihelion.
			double s = Y - 1/Y;
			nuR[0] = 2*Math.atan(s);
			nuR[1] = q*(1 + s*s);
		} else {
			double a = q/(e - 1);
			double M = meanAnomaly + K/(a*Math.sqrt(a))*dt;
			double H = Math.log(2*Math.abs(M)/e + 1.8)*Math.signum(M);
			if (M == 0) H = 0;
			for (int i = 0; i < 100; i++) {
				double dH = (M - e*Math.sinh(H) + H)/(e*Math.cosh(H) - 1);
				H += dH;
				if (Math.abs(dH) < 1e-13) break;
			}
			nuR[0] = 2*Math.atan(Math.sqrt((e + 1)/(e - 1))*Math.tanh(H/2));
			nuR[1] = a*(e*Math.cosh(H) - 1);
		}
	}

	/** Ecliptic (lon, lat) J2000.0 to the ecliptic and equinox of jd (Meeus 21.5-21.7). */
	static void precessEclipticFromJ2000(double jd, double lon, double lat, Coordinates3D out) {
		double t = (jd - J2000)/36525.0;
		double arcsec = Math.PI/(180.0*3600.0);
		double eta = (47.0029*t - 0.03302*t*t + 0.000060*t*t*t)*arcsec;
		double pi = Math.toRadians(174.876384) - (869.8089*t - 0.03536*t*t)*arcsec;
		double p = (5029.0966*t + 1.11113*t*t - 0.000006*t*t*t)*arcsec;
		double A = Math.cos(eta)*Math.cos(lat)*Math.sin(pi - lon) - Math.sin(eta)*Math.sin(lat);
		double B = Math.cos(lat)*Math.cos(pi - lon);
		double C = Math.cos(eta)*Math.sin(lat) + Math.sin(eta)*Math.cos(lat)*Math.sin(pi - lon);
		out.x = Coordinates3D.normalizeAngle(p + pi - Math.atan2(A, B));
		out.y = Math.asin(Math.max(-1, Math.min(1, C)));
	}

	/** Julian Date of the selected elements. */
	public double getEpoch() { return epoch; }
	/** Mean anomaly at the epoch [rad]. */
	public double getMeanAnomaly() { return meanAnomaly; }
	public double getArgumentPerihelion() { return argumentPerihelion; }
	public double getAscendingNode() { return ascendingNode; }
	public double getOrbitalInclination() { return inclination; }
	public double getEccentricity() { return eccentricity; }
	public double getPerihelionDistanceAU() { return q; }

	/** a = q/(1 - e); infinite for a parabola, negative for a hyperbola. */
	public double getSemimajorAxisAU() {
		if (eccentricity == 1) return Double.POSITIVE_INFINITY;
		return q/(1 - eccentricity);
	}

	public int getEpochPrecision() { return epochPrecision; }
}
