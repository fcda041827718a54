package com.belvidor.astroid.astronomy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;

/**
 * Apparent ring geometry of Saturn for the date last passed to compute, with all angles in
 * radians. The getters shown return 0 until compute has run.
 */
public class SaturnPhysicalEphemeris extends PhysicalEphemeris {

	private double lambda;
	private double beta;

	private double inclination;
	private double Omega;

	private double ls;
	private double bs;
	private double ra;
	private double dec;
	private double ra0;
	private double dec0;
	private double semiMajorAxis;
	private double semiMinorAxis;
	private double aRing;
	private double bRing;


	@Override
	public void compute(DatePosition date) {
		// This is stored first. getDeltaU treats a null datePosition as "not computed yet" and
		// returns 0.
		datePosition = date;

		// Get the julian date
		jd = JulianDate.getJD(datePosition);
		
		// Compute centuries since 2000.0
		double t = Ephemeris.getCenturiesSince2000(jd);
		
		// Inclination of Saturn's rings
		inclination = (28.075216 - 0.012998 * t + 0.000004 * t * t) * 0.017453292519943295;
		
		// Ascending node of Saturn's rings
		Omega = (169.50847 + 1.394681 * t + 0.000412 * t * t) * 0.017453292519943295;
		
		// Get the sun's geocentric ecliptical coordinates
		SunObject sun = new SunObject();
		sun.computeElements(datePosition);

		Coordinates3D coordinatesSun = sun.getGeocentricEclipticalCoordinates();
		
		// Earth's heliocentric ecliptic longitude and latitude
		double lambda_s = (coordinatesSun.getLongitude() + Math.PI) % (Math.PI * 2);
		// Earth's heliocentric direction is opposite the Sun's geocentric one, so the longitude is
		// turned by π and the latitude is negated.
		double beta_s = -coordinatesSun.getLatitude();
		
		// Distance between sun and earth
		double rho_s = coordinatesSun.getRadius();

		// Planet position
		// Approximate Saturn position using light travel time
		SaturnObject saturnObject = new SaturnObject();

		// Shift the date back by an approximate light travel time
		DatePosition datePositionSaturn = datePosition.copy();
		// The shift is made on the copy, so datePosition keeps the observation time. This first
		// shift is only a guess, used to obtain Saturn's distance.
		datePositionSaturn.addJD(-0.0519796647);
		
		saturnObject.computeElements(datePositionSaturn);
		Coordinates3D coordinates = saturnObject.getHeliocentricEclipticalCoordinates();

		// Correct delta by light travel time
		double approxLightTravelTime = 0.0057755183 * coordinates.getRadius();
		
		// Add compensation for light travel time to JD
		datePositionSaturn.addJD(-approxLightTravelTime + 0.0519796647);
		// The first guess is undone here, so the net shift is -approxLightTravelTime. For example,
		// r = 9.5 gives 0.0549 days earlier.
		saturnObject.computeElements(datePositionSaturn);
		
		// Saturn's heliocentric ecliptical coordinates
		coordinates = saturnObject.getHeliocentricEclipticalCoordinates();

		double l = coordinates.getLongitude();
		double b = coordinates.getLatitude();
		double r = coordinates.getRadius();
		
		// Geocentric coordinates
		x = r * Math.cos(b) * Math.cos(l) - rho_s * Math.cos(lambda_s);
		y = r * Math.cos(b) * Math.sin(l) - rho_s * Math.sin(lambda_s);
		z = r * Math.sin(b) - rho_s * Math.sin(beta_s);

		// Distance between planet and earth
		double delta = Math.sqrt(x * x + y * y + z * z);
		
		// Saturn's geocentric ecliptical coordinates
		lambda = Math.atan2(y, x);
		beta = Math.atan2(z, Math.sqrt(x * x + y * y));

		// Tilt of Saturn
		DE = Math.asin(Math.sin(inclination) * Math.cos(beta) * Math.sin(lambda - Omega)
				- Math.cos(inclination) * Math.sin(beta));
		

		// Major and minor axes of Saturn's rings
		aRing = 6.551093347360716 / (delta * 3600.0);
		// abs keeps the minor axis non-negative whichever face of the rings is seen. The minor
		// axis is 0 when the rings are edge-on (DE = 0).
		bRing = aRing * Math.sin(Math.abs(DE));
		
		// Position of the Sun as viewed from Saturn
		ls = l - 0.0003070034154258026 / r;
		bs = b - Math.cos(l - (113.6655 + 0.8771 * t) * 0.017453292519943295) * 1.3334315485236678e-05 / r;
		
		// Saturn's geocentric ecliptical coordinates
		lambda = lambda + Math.cos(lambda_s - lambda) * 9.936159431603718e-05 / Math.cos(beta);
		beta = beta + Math.sin(lambda_s - lambda) * 9.936159431603718e-05 * Math.sin(beta);
		
		// Obliquity of the ecliptic
		double mobliq = Ecliptic.getObliquity(jd);

		// Conversion to ra and dec
		ra = Math.atan2(
				Math.sin(lambda) * Math.cos(mobliq) - Math.tan(beta) * Math.sin(mobliq),
				Math.cos(lambda));
		
		// atan2 returns a value in (-π, π], so this shifts ra into [0, 2π).
		if (ra < 0.0) {
			ra += Math.PI * 2;
		}
		
		dec = Math.asin(
				Math.sin(beta) * Math.cos(mobliq) + Math.cos(beta) * Math.sin(mobliq)
				* Math.sin(lambda));
		
		// Saturn's north pole
		l = Omega - 1.5707963705062866;
		b = 1.5707963705062866 - inclination;
		
		// Conversion to ra0 and dec0
		ra0 = Math.atan2(
				Math.sin(l) * Math.cos(mobliq) - Math.tan(b) * Math.sin(mobliq),
				Math.cos(l));
		
		if (ra0 < 0.0) {
			ra0 += Math.PI * 2;
		}
		
		dec0 = Math.asin(
				Math.sin(b) * Math.cos(mobliq) + Math.cos(b) * Math.sin(mobliq)
				* Math.sin(l));
		
		// Saturn's position angle

		P = Math.atan2(Math.cos(dec0) * Math.sin(ra0 - ra),
				Math.sin(dec0) * Math.cos(dec) - Math.cos(dec0) * Math.sin(dec)
						* Math.cos(ra0 - ra));
	}

	/**
	 * Returns the absolute difference, in radians, between two ring-plane angles. One angle comes
	 * from the Sun's direction (ls, bs), the other from the corrected geocentric direction
	 * (lambda, beta).
	 */
	public float getDeltaU() {
		if (datePosition == null) {
			return 0.0f;
		}
		
		return (float) Math.abs(Math.atan2(Math.sin(inclination) * Math.sin(bs)
				+ Math.cos(inclination) * Math.cos(bs) * Math.sin(ls - Omega),
				Math.cos(bs) * Math.cos(ls - Omega))
				- Math.atan2(Math.sin(inclination) * Math.sin(beta)
						+ Math.cos(inclination) * Math.cos(beta)
						* Math.sin(lambda - Omega),
						Math.cos(beta) * Math.cos(lambda - Omega)));
	}
	
	public double getRa() {
		return ra;
	}
	
	public double getDec() {
		return dec;
	}
	
	public double getRa0() {
		return ra0;
	}
	
	public double getDec0() {
		return dec0;
	}
	
	public double getMajorAxisRing() {
		return aRing;
	}
	
	public double getMinorAxisRing() {
		return bRing;
	}

	public Bitmap getSaturnBitmap(Context context) {
	
		// This is the tilt in degrees with its sign flipped. The thresholds are strict, so exactly
		// 0 picks saturn_decm3. For example, DE = -10° gives 10 and picks saturn_dec11.
		double deg = -DE * 57.29577951308232;
		int resId = deg > 24 ? R.drawable.saturn_dec26		
				: deg > 16 ? R.drawable.saturn_dec22
				: deg > 8 ? R.drawable.saturn_dec11
				: deg > 5 ? R.drawable.saturn_dec7
				: deg > 0 ? R.drawable.saturn_dec2
				: deg > -5 ? R.drawable.saturn_decm3
				: deg > -15 ? R.drawable.saturn_decm13
				: deg > -20 ? R.drawable.saturn_decm18
				: deg > -23 ? R.drawable.saturn_decm22
				: R.drawable.saturn_decm25;
		// A new Bitmap is decoded on every call.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
	
}
