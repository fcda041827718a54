/*
 * Converts positions between horizontal, equatorial, ecliptic, galactic, heliocentric, geocentric
 * and topocentric frames. It also supplies the time quantities these conversions need: Greenwich
 * and local sidereal time, Delta T and centuries from standard epochs. Most public overloads
 * differ only in argument types or in whether the caller passes a precomputed sidereal time, and
 * they funnel into one private spherical worker for azimuth and altitude. Results go into
 * caller-owned output objects or come back as new Coordinates3D, alongside visibility tests, day
 * length and compass names.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.GeoLocation;
import com.belvidor.astroid.R;

import org.joda.time.DateTimeFieldType;

/**
 * Static coordinate and time conversions after
 * J. Meeus, Astronomical Algorithms (2nd ed.). All angles are radians, distances AU. Azimuth is
 * counted from North through East. Sidereal times are local (Greenwich time plus east longitude).
 */
public class Ephemeris {

	private static final double TWO_PI = 2*Math.PI;
	/** Light time for 1 AU in days. */
	private static final double LIGHT_TIME_DAYS_PER_AU = 0.0057755183;
	/** Equatorial horizontal parallax of the Sun at 1 AU: 8.794 arcsec. */
	private static final double SIN_PARALLAX_1AU = Math.sin(Math.toRadians(8.794/3600.0));

	/* J2000 galactic pole and the galactic longitude of the celestial pole. */
	private static final double RA_GALACTIC_POLE = Math.toRadians(192.85948);
	private static final double DEC_GALACTIC_POLE = Math.toRadians(27.12825);
	private static final double L_CELESTIAL_POLE = Math.toRadians(122.93192);

	/* ---------------------------------------------------------------- horizontal */

	/** Equatorial (ra, dec) to horizontal (azimuth, altitude) for the observer and time of dp. */
	public static void getAzAltFromRADec(DatePosition datePosition, Coordinates3D raDec, Coordinates3D azAlt) {
		getAzAltFromRADec(datePosition, raDec.getRA(), raDec.getDec(), azAlt);
	}

	public static void getAzAltFromRADec(DatePosition datePosition, double ra, double dec, Coordinates3D azAlt) {
		// The hour angle is left unwrapped because getAzAlt only takes its sine and cosine.
		double hourAngle = getSiderealTime(datePosition) - ra;
		double[] result = new double[2];
		getAzAlt(hourAngle, dec, datePosition.getSinLat(), datePosition.getCosLat(), result);
		azAlt.setAzAlt(result[0], result[1]);
	}

	/**
	 * Fast variant for drawing: siderealTime is the local sidereal time [rad] computed once by the
	 * caller; the result is written into the azimuth/altitude of target.
	 */
	public static void getAzAltFromRADec(float siderealTime, DatePosition datePosition, double ra, double dec, BasisCelestialObject target) {
		double[] result = new double[2];
		// siderealTime is a float, so the hour angle carries float precision, about 5e-7 rad near
		// 2pi, even though the rest is double.
		getAzAlt(siderealTime - ra, dec, datePosition.getSinLat(), datePosition.getCosLat(), result);
		target.setAzAlt(result[0], result[1]);
	}

	/** As above with a precomputed local sidereal time [rad]. */
	public static void getAzAltFromRADec(float siderealTime, DatePosition datePosition, Coordinates3D raDec, Coordinates3D azAlt) {
		getAzAltFromRADec(siderealTime, datePosition, raDec.getRA(), raDec.getDec(), azAlt);
	}

	public static void getAzAltFromRADec(float siderealTime, DatePosition datePosition, double ra, double dec, Coordinates3D azAlt) {
		double[] result = new double[2];
		getAzAlt(siderealTime - ra, dec, datePosition.getSinLat(), datePosition.getCosLat(), result);
		azAlt.setAzAlt(result[0], result[1]);
	}

	public static void getAzAltFromRADec(float siderealTime, DatePosition datePosition, double ra, double dec, CoordinatesFloat3D azAlt) {
		double[] result = new double[2];
		getAzAlt(siderealTime - ra, dec, datePosition.getSinLat(), datePosition.getCosLat(), result);
		azAlt.setAzAlt((float) result[0], (float) result[1]);
	}

	/**
	 * Sky-view bulk computation: azimuth/altitude of every entry not fainter than both magnitude
	 * limits; the entries higher than altLimit [deg] are moved to the front of the collection and
	 * their number is stored as its stop index.
	 */
	public static void getAzAlt(float siderealTime, DatePosition datePosition, BasisCelestialObjectCollection collection,
			float magnitudeLimit, float magnitudeLimit2, float altLimit) {
		// Magnitudes grow toward fainter objects, so the smaller limit is the stricter one; e.g.
		// 6.5 and 5.0 keep only objects of magnitude 5.0 or brighter.
		getAzAlt(siderealTime, datePosition, collection, Math.min(magnitudeLimit, magnitudeLimit2), altLimit);
	}

	public static void getAzAlt(float siderealTime, DatePosition datePosition, BasisCelestialObjectCollection collection,
			float magnitudeLimit, float altLimit) {
		double sinLat = datePosition.getSinLat();
		double cosLat = datePosition.getCosLat();
		double minAltitude = Math.toRadians(altLimit);
		double[] result = new double[2];
		// Invariant: indices below stopIndex hold exactly the objects found above minAltitude so
		// far.
		int stopIndex = 0;
		for (int i = 0; i < collection.size(); i++) {
			BasisCelestialObject object = collection.get(i);
			// Objects fainter than the limit keep their previous azimuth/altitude and are never
			// counted, so they end up behind stopIndex.
			if (object.getMag() > magnitudeLimit) continue;
			getAzAlt(siderealTime - object.getRA(), object.getDec(), sinLat, cosLat, result);
			object.setAzAlt(result[0], result[1]);
			if (result[1] > minAltitude) {
				// Swaps the visible object into slot stopIndex; the object moved to i was already
				// examined, so none is seen twice. Example: altitudes -10, 20 and 30 deg with
				// altLimit 0 swap index 1 with 0, then index 2 with 1, giving stop index 2.
				if (i != stopIndex) {
					collection.set(i, collection.get(stopIndex));
					collection.set(stopIndex, object);
				}
				stopIndex++;
			}
		}
		collection.setStopIndex(stopIndex);
	}

	/**
	 * Comets / minor planets: computes the position of each object for dp and writes its
	 * azimuth/altitude into the basis object; objects fainter than magnitudeLimit are put below the
	 * horizon (altitude -90°) so that they are not drawn. altLimit [deg] is not needed here because
	 * the drawing code tests the altitude itself.
	 */
	public static void getAzAlt(DatePosition datePosition, float siderealTime, CelestialObjectCollection collection,
			float magnitudeLimit, float altLimit) {
		if (collection == null) return;
		for (CelestialObject object : collection) {
			Coordinates3D raDec = object.getTopocentricEquatorialCoordinates(datePosition);
			BasisCelestialObject basis = object.getBasisObject();
			if (object.getVmag() > magnitudeLimit) {
				basis.setAzAlt(basis.getAzimuth(), -Math.PI/2);
				continue;
			}
			getAzAltFromRADec(siderealTime, datePosition, raDec.getRA(), raDec.getDec(), basis);
		}
	}

	public static void getAzAltFromRADec(DatePosition datePosition, CoordinatesFloat3D raDec, CoordinatesFloat3D azAlt) {
		double hourAngle = getSiderealTime(datePosition) - raDec.getRA();
		double[] result = new double[2];
		getAzAlt(hourAngle, raDec.getDec(), datePosition.getSinLat(), datePosition.getCosLat(), result);
		azAlt.setAzAlt((float) result[0], (float) result[1]);
	}

	private static void getAzAlt(double hourAngle, double dec, double sinLat, double cosLat, double[] result) {
		double sinDec = Math.sin(dec);
		double cosDec = Math.cos(dec);
		double cosH = Math.cos(hourAngle);
		// sin(alt) = sinLat sinDec + cosLat cosDec cosH; rounding can push it a hair past ±1, so
		// it is clamped before asin.
		double sinAlt = sinLat*sinDec + cosLat*cosDec*cosH;
		if (sinAlt > 1) sinAlt = 1;
		if (sinAlt < -1) sinAlt = -1;
		// Azimuth counts from North through East. Example: latitude 45 deg, dec 0 and hour angle 0
		// give sinAlt = 0.707 (alt 45 deg) and atan2(-0.0, -0.707) = -pi, which normalize turns
		// into pi, i.e. due South on the meridian.
		double az = Math.atan2(-cosDec*Math.sin(hourAngle), sinDec*cosLat - cosDec*cosH*sinLat);
		result[0] = normalize(az);
		result[1] = Math.asin(sinAlt);
	}

	/** Horizontal to equatorial; siderealTime is the local sidereal time [rad]. Returns a new (ra, dec). */
	public static Coordinates3D getRADecFromAzAlt(DatePosition datePosition, float siderealTime, Coordinates3D azAlt) {
		double sinLat = datePosition.getSinLat();
		double cosLat = datePosition.getCosLat();
		double az = azAlt.getAzimuth();
		double alt = azAlt.getAltitude();
		// The same spherical triangle as getAzAlt, solved for dec and the hour angle; then ra =
		// local sidereal time minus hour angle.
		double sinDec = sinLat*Math.sin(alt) + cosLat*Math.cos(alt)*Math.cos(az);
		if (sinDec > 1) sinDec = 1;
		if (sinDec < -1) sinDec = -1;
		double hourAngle = Math.atan2(-Math.sin(az)*Math.cos(alt), Math.sin(alt)*cosLat - Math.cos(alt)*Math.cos(az)*sinLat);
		return new Coordinates3D(normalize(siderealTime - hourAngle), Math.asin(sinDec));
	}

	/* ---------------------------------------------------------------- ecliptic / equatorial / galactic */

	/** (lambda, beta, r) to (ra, dec, r); eps is the obliquity [rad]. */
	public static void getEquatorialFromEcliptic(Coordinates3D ecliptic, double eps, Coordinates3D equatorial) {
		double lon = ecliptic.getLongitude();
		double lat = ecliptic.getLatitude();
		double r = ecliptic.getRadius();
		double sinEps = Math.sin(eps);
		double cosEps = Math.cos(eps);
		// Rotation about the equinox direction by eps. Example: lon 90 deg and lat 0 give ra =
		// atan2(cos eps, 0) = 90 deg and dec = eps.
		double ra = Math.atan2(Math.sin(lon)*cosEps - Math.tan(lat)*sinEps, Math.cos(lon));
		double dec = Math.asin(Math.sin(lat)*cosEps + Math.cos(lat)*sinEps*Math.sin(lon));
		equatorial.setRADecDistance(normalize(ra), dec, r);
	}

	public static void getEquatorialFromEcliptic(CoordinatesFloat3D ecliptic, double eps, CoordinatesFloat3D equatorial) {
		// Goes through a temporary double-precision Coordinates3D and narrows the result to float.
		Coordinates3D out = new Coordinates3D();
		getEquatorialFromEcliptic(new Coordinates3D(ecliptic.getLongitude(), ecliptic.getLatitude(), ecliptic.getDistance()), eps, out);
		equatorial.setRADecDistance((float) out.x, (float) out.y, (float) out.r);
	}

	/** Same conversion with the argument order (ecliptic in, eps, equatorial out). */
	public static void getEquatorialFromEclipticRadians(Coordinates3D ecliptic, double eps, Coordinates3D equatorial) {
		getEquatorialFromEcliptic(ecliptic, eps, equatorial);
	}

	/** (ra, dec, r) to a new (lambda, beta, r). */
	public static Coordinates3D getEclipticalFromEquatorial(Coordinates3D equatorial, double eps) {
		double ra = equatorial.getRA();
		double dec = equatorial.getDec();
		double sinEps = Math.sin(eps);
		double cosEps = Math.cos(eps);
		// The same rotation with eps reversed, so the signs of the sinEps terms flip compared with
		// getEquatorialFromEcliptic.
		double lon = Math.atan2(Math.sin(ra)*cosEps + Math.tan(dec)*sinEps, Math.cos(ra));
		double lat = Math.asin(Math.sin(dec)*cosEps - Math.cos(dec)*sinEps*Math.sin(ra));
		return new Coordinates3D(normalize(lon), lat, equatorial.getRadius());
	}

	/** Galactic (l, b) to equatorial J2000 (ra, dec). */
	public static void getEquatorialFromGalacticRadians(Coordinates3D galactic, Coordinates3D equatorial) {
		double l = galactic.getLongitude();
		double b = galactic.getLatitude();
		double sinDecP = Math.sin(DEC_GALACTIC_POLE);
		double cosDecP = Math.cos(DEC_GALACTIC_POLE);
		// Check: b = 90 deg gives sinDec = sin(DEC_GALACTIC_POLE), y = 0 and x = cosDecP > 0, so
		// the galactic pole maps back to (RA_GALACTIC_POLE, DEC_GALACTIC_POLE).
		double sinDec = Math.sin(b)*sinDecP + Math.cos(b)*cosDecP*Math.cos(L_CELESTIAL_POLE - l);
		double y = Math.cos(b)*Math.sin(L_CELESTIAL_POLE - l);
		double x = Math.sin(b)*cosDecP - Math.cos(b)*sinDecP*Math.cos(L_CELESTIAL_POLE - l);
		double ra = RA_GALACTIC_POLE + Math.atan2(y, x);
		equatorial.setRADecDistance(normalize(ra), Math.asin(sinDec), galactic.getRadius());
	}

	/**
	 * Heliocentric (l, b, r) of a body plus the geocentric (lambda, beta, R) of the Sun gives the
	 * geometric geocentric (lambda, beta, Delta) of the body.
	 */
	public static void getHelioToGeocentricEclipticalCoord(Coordinates3D helio, Coordinates3D geoSun, Coordinates3D geo) {
		double l = helio.getLongitude();
		double b = helio.getLatitude();
		double r = helio.getRadius();
		double lS = geoSun.getLongitude();
		double bS = geoSun.getLatitude();
		double rS = geoSun.getRadius();
		// Adds the body's heliocentric vector to the Sun's geocentric vector, giving the body's
		// geocentric vector with no light time or aberration. Example: a body at l = 0, r = 1.5
		// and the Sun at lambda = 0, R = 1 give x = 2.5, so the body is 2.5 AU away, behind the
		// Sun.
		double x = r*Math.cos(b)*Math.cos(l) + rS*Math.cos(bS)*Math.cos(lS);
		double y = r*Math.cos(b)*Math.sin(l) + rS*Math.cos(bS)*Math.sin(lS);
		double z = r*Math.sin(b) + rS*Math.sin(bS);
		double rho = Math.sqrt(x*x + y*y);
		geo.setLonLatDist(normalize(Math.atan2(y, x)), Math.atan2(z, rho), Math.sqrt(x*x + y*y + z*z));
	}

	/**
	 * Topocentric (ra', dec', Delta') from geocentric (ra, dec, Delta [AU]) for the observer of dp
	 * (Meeus ch. 11 and 40).
	 */
	public static void computeTopocentricCoord(DatePosition datePosition, Coordinates3D geo, Coordinates3D topo) {
		double ra = geo.getRA();
		double dec = geo.getDec();
		double distance = geo.getDistance();
		// A distance of zero or below would divide by zero or flip the parallax, so the geocentric
		// values are copied unchanged.
		if (distance <= 0) {
			topo.setRADecDistance(ra, dec, distance);
			return;
		}
		double lat = Math.toRadians(datePosition.getLatitudeDeg());
		double height = datePosition.getGeoLocation().getAltitude();
		double u = Math.atan(0.99664719*Math.tan(lat));
		double rhoSinPhi = 0.99664719*Math.sin(u) + height/6378140.0*Math.sin(lat);
		double rhoCosPhi = Math.cos(u) + height/6378140.0*Math.cos(lat);
		// The sine of the parallax scales as 1/distance: 1 AU gives about 4.26e-5, and 0.00257 AU
		// gives about 0.0166 (0.95 deg).
		double sinPi = SIN_PARALLAX_1AU/distance;
		double hourAngle = getSiderealTime(datePosition) - ra;
		double cosDec = Math.cos(dec);
		double denominator = cosDec - rhoCosPhi*sinPi*Math.cos(hourAngle);
		// Parallax shift in right ascension and the topocentric declination; both use the
		// denominator cos dec - rhoCosPhi sinPi cos H.
		double dRA = Math.atan2(-rhoCosPhi*sinPi*Math.sin(hourAngle), denominator);
		double decTopo = Math.atan2((Math.sin(dec) - rhoSinPhi*sinPi)*Math.cos(dRA), denominator);
		// Distance from the observer: geocentric vector minus the observer vector (Earth radii -> AU).
		double earthRadiusAU = 6378.14/149597870.7;
		// Frame: x points to the local meridian on the equator, y to hour angle 90 deg and z to
		// the pole; the observer sits at (rhoCosPhi, 0, rhoSinPhi) Earth radii.
		double x = distance*cosDec*Math.cos(hourAngle) - rhoCosPhi*earthRadiusAU;
		double y = distance*cosDec*Math.sin(hourAngle);
		double z = distance*Math.sin(dec) - rhoSinPhi*earthRadiusAU;
		topo.setRADecDistance(normalize(ra + dRA), decTopo, Math.sqrt(x*x + y*y + z*z));
	}

	/* ---------------------------------------------------------------- time */

	/** Local mean sidereal time [rad] (Meeus 12.4 plus the east longitude of dp). */
	public static double getSiderealTime(DatePosition datePosition) {
		return normalize(getGreenwichSiderealTime(JulianDate.getJD(datePosition)) + Math.toRadians(datePosition.getLongitudeDeg()));
	}

	/** Greenwich mean sidereal time [rad] for the Julian Date (UT). */
	static double getGreenwichSiderealTime(double jd) {
		double t = (jd - 2451545.0)/36525.0;
		// theta in degrees grows by about 361 per day from J2000, and % 360 keeps its sign, so
		// earlier dates rely on normalize. Example: jd 2451545.0 gives 280.46061837 deg, about
		// 4.895 rad.
		double theta = 280.46061837 + 360.98564736629*(jd - 2451545.0) + 0.000387933*t*t - t*t*t/38710000.0;
		return normalize(Math.toRadians(theta % 360.0));
	}

	/** Hour angle [rad, 0..2pi) = local sidereal time - ra. */
	public static double getHourAngle(DatePosition datePosition, double ra) {
		return normalize(getSiderealTime(datePosition) - ra);
	}

	public static double getCenturiesSince1900(double jd) {
		return (jd - 2415020.0)/36525.0;
	}

	public static double getCenturiesSince2000(double jd) {
		return (jd - 2451545.0)/36525.0;
	}

	/** Light time in days for a distance in AU. */
	public static double getLightTimeDays(double distanceAU) {
		// Example: 1 AU gives 0.00578 days, about 499 seconds.
		return LIGHT_TIME_DAYS_PER_AU*distanceAU;
	}

	/** Local clock time of dp in decimal hours. */
	public static double getFractionalTime(DatePosition datePosition) {
		// Uses the hour, minute and second fields of dp as they stand; milliseconds are dropped.
		return datePosition.get(DateTimeFieldType.hourOfDay())
				+ datePosition.get(DateTimeFieldType.minuteOfHour())/60.0
				+ datePosition.get(DateTimeFieldType.secondOfMinute())/3600.0;
	}

	/** Wraps an hour into 0..23. */
	public static int getTimeBetween0and24(int hour) {
		// Java % keeps the sign of the dividend, so negatives need +24: -1 gives 23, and 25 gives
		// 1.
		hour = hour % 24;
		if (hour < 0) hour += 24;
		return hour;
	}

	/** Dynamical time (TT) to UT in place: dp is moved back by Delta T. */
	public static void convertDynamicalToUT(DatePosition datePosition) {
		// Delta T is evaluated at the dynamical date itself, and the date is shifted back by that
		// many days.
		datePosition.addJD(-getDeltaTSeconds(JulianDate.getJD(datePosition))/86400.0);
	}

	/** Julian Ephemeris Day to Julian Day (UT). */
	public static double convertDynamicalToUT(double jde) {
		return jde - getDeltaTSeconds(jde)/86400.0;
	}

	/** Delta T = TT - UT in seconds (polynomials of Espenak and Meeus). */
	static double getDeltaTSeconds(double jd) {
		// The decimal year comes from Julian years of 365.25 days. Each branch covers years below
		// its bound, so a date falls into the first branch whose bound exceeds y.
		double y = 2000.0 + (jd - 2451545.0)/365.25;
		double t, u;
		if (y < -500) {
			u = (y - 1820)/100;
			return -20 + 32*u*u;
		}
		if (y < 500) {
			u = y/100;
			return 10583.6 + u*(-1014.41 + u*(33.78311 + u*(-5.952053 + u*(-0.1798452 + u*(0.022174192 + u*0.0090316521)))));
		}
		if (y < 1600) {
			u = (y - 1000)/100;
			return 1574.2 + u*(-556.01 + u*(71.23472 + u*(0.319781 + u*(-0.8503463 + u*(-0.005050998 + u*0.0083572073)))));
		}
		if (y < 1700) {
			t = y - 1600;
			return 120 - 0.9808*t - 0.01532*t*t + t*t*t/7129;
		}
		if (y < 1800) {
			t = y - 1700;
			return 8.83 + t*(0.1603 + t*(-0.0059285 + t*(0.00013336 - t/1174000)));
		}
		if (y < 1860) {
			t = y - 1800;
			return 13.72 + t*(-0.332447 + t*(0.0068612 + t*(0.0041116 + t*(-0.00037436 + t*(0.0000121272 + t*(-0.0000001699 + t*0.000000000875))))));
		}
		if (y < 1900) {
			t = y - 1860;
			return 7.62 + t*(0.5737 + t*(-0.251754 + t*(0.01680668 + t*(-0.0004473624 + t/233174))));
		}
		if (y < 1920) {
			t = y - 1900;
			return -2.79 + t*(1.494119 + t*(-0.0598939 + t*(0.0061966 - t*0.000197)));
		}
		if (y < 1941) {
			t = y - 1920;
			return 21.20 + t*(0.84493 + t*(-0.076100 + t*0.0020936));
		}
		if (y < 1961) {
			t = y - 1950;
			return 29.07 + t*(0.407 + t*(-1/233.0 + t/2547.0));
		}
		if (y < 1986) {
			t = y - 1975;
			return 45.45 + t*(1.067 + t*(-1/260.0 - t/718.0));
		}
		if (y < 2005) {
			// Example: y = 2000 gives t = 0 and Delta T = 63.86 s.
			t = y - 2000;
			return 63.86 + t*(0.3345 + t*(-0.060374 + t*(0.0017275 + t*(0.000651814 + t*0.00002373599))));
		}
		if (y < 2050) {
			// Example: y = 2010 gives 62.92 + 10*(0.32217 + 10*0.005589) = 66.70 s.
			t = y - 2000;
			return 62.92 + t*(0.32217 + t*0.005589);
		}
		// Beyond 2050 a parabola in centuries from 1820 is used. The term 0.5628*(2150 - y)
		// shrinks to 0 at 2150, where the last branch takes over without a jump.
		u = (y - 1820)/100;
		if (y < 2150) {
			return -20 + 32*u*u - 0.5628*(2150 - y);
		}
		return -20 + 32*u*u;
	}

	/** Hours between sunrise and sunset on the day of dp (24 midnight sun, 0 polar night). */
	public static double getLengthOfDay(DatePosition datePosition) {
		SunObject sun = new SunObject();
		RiseSetEvent rise = sun.getRise(datePosition);
		RiseSetEvent set = sun.getSet(datePosition);
		// Never-sets is tested before never-rises, and a non-visible event counts as no daylight.
		if (rise.getRiseSetType() == RiseSetEvent.TYPE_NEVER_SETS || set.getRiseSetType() == RiseSetEvent.TYPE_NEVER_SETS) return 24.0;
		if (rise.getRiseSetType() == RiseSetEvent.TYPE_NEVER_RISES || set.getRiseSetType() == RiseSetEvent.TYPE_NEVER_RISES) return 0.0;
		if (rise.notVisible() || set.notVisible()) return 0.0;
		double length = set.getTime() - rise.getTime();
		// Rise and set are treated as hours of day, and a set before the rise wraps; e.g. rise
		// 22.5 and set 3.0 give -19.5 + 24 = 4.5 hours.
		if (length < 0) length += 24.0;
		return length;
	}

	/** Apparent angular speed on the sky [rad/day]: separation of the positions at dp and dp + 1 day. */
	public static double getAngularSpeed(CelestialObject celestialObject, DatePosition datePosition) {
		// Each position is copied before the object is evaluated again, and the date is advanced
		// on a copy of dp.
		Coordinates3D now = celestialObject.getTopocentricEquatorialCoordinates(datePosition).copy();
		DatePosition later = datePosition.copy();
		later.addJD(1.0);
		Coordinates3D next = celestialObject.getTopocentricEquatorialCoordinates(later).copy();
		// Restore the object's state for the caller's date.
		celestialObject.getTopocentricEquatorialCoordinates(datePosition);
		// The separation spans exactly one day, so the angle is already in rad/day.
		return SphericalMath.getAngularDistanceSphereSmallAngle(now, next);
	}

	/* ---------------------------------------------------------------- visibility */

	/** True if the object never reaches altitude h0 at the location. */
	public static boolean isAlwaysBelowHorizon(GeoLocation geoLocation, Coordinates3D raDec, double h0) {
		// cos H0 above 1 means no hour angle brings the object up to h0. Example: latitude 60 deg,
		// dec -40 deg and h0 = 0 give 0.557/0.383 = 1.45, so it never rises.
		return getCosH0(geoLocation, raDec.getDec(), h0) > 1;
	}

	/** True if the object never goes below altitude h0 at the location. */
	public static boolean isCircumpolar(GeoLocation geoLocation, Coordinates3D raDec, double h0) {
		// Below -1 no hour angle brings the object down to h0, so it stays up all day.
		return getCosH0(geoLocation, raDec.getDec(), h0) < -1;
	}

	/** cos of the hour angle at which the altitude is h0 (Meeus 15.1); >1 never rises, <-1 never sets. */
	static double getCosH0(GeoLocation geoLocation, double dec, double h0) {
		double lat = Math.toRadians(geoLocation.getLatitudeDeg());
		return (Math.sin(h0) - Math.sin(lat)*Math.sin(dec))/(Math.cos(lat)*Math.cos(dec));
	}

	/** Sun low enough and object high enough. */
	public static boolean isVisible(Coordinates3D sunAzAlt, Coordinates3D objectAzAlt, double sunMaxAltitude, double objectMinAltitude) {
		// Both limits are strict, so equal altitudes count as not visible.
		return sunAzAlt.getAltitude() < sunMaxAltitude && objectAzAlt.getAltitude() > objectMinAltitude;
	}

	/** 16-point compass name of an azimuth [rad, from North through East] from the first letters of the localised N/E/S/W. */
	public static String getDirectionName(Context context, double azimuth) {
		String n = context.getString(R.string.North).substring(0, 1);
		String e = context.getString(R.string.East).substring(0, 1);
		String s = context.getString(R.string.South).substring(0, 1);
		String w = context.getString(R.string.West).substring(0, 1);
		// Sixteen 22.5 deg sectors, built from the first letters of the localized direction names,
		// running from North through East.
		String[] names = {n, n+n+e, n+e, e+n+e, e, e+s+e, s+e, s+s+e, s, s+s+w, s+w, w+s+w, w, w+n+w, n+w, n+n+w};
		// Adding 0.5 rounds to the nearest sector, and % 16 folds the last half-sector back to
		// North. For example, azimuth pi/2 gives 4.5 -> 4 (E), and 6.2 rad gives 16.29 -> 16 -> 0
		// (N).
		int index = (int) Math.floor(normalize(azimuth)/(TWO_PI/16) + 0.5) % 16;
		return names[index];
	}

	/* ---------------------------------------------------------------- helpers */

	/** Angle into [0, 2pi). */
	static double normalize(double angle) {
		// Java % keeps the sign, so negatives are lifted by 2pi: -0.5 becomes 5.783.
		angle = angle % TWO_PI;
		if (angle < 0) angle += TWO_PI;
		return angle;
	}
}
