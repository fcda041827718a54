/*
 * Computes the object's position for the current date and observer: topocentric right ascension
 * and declination, the constellation name, azimuth and altitude, and hour angle. The topocentric
 * equatorial coordinates are computed once and feed both the horizontal conversion and the hour
 * angle. Results go into a PositionEphemerisData that is created lazily and overwritten on each
 * compute.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Constellation;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.database.StarsDataBaseManager;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowPositionEphemerisCalculator extends
		ShowEphemerisCalculator<ShowPositionEphemerisCalculator.PositionEphemerisData> {

	public ShowPositionEphemerisCalculator(Context context,
			CelestialObject celestialObject, DatePositionModel dpm,
			DatePositionController controller) {
		super(context, celestialObject, dpm, controller);
	}

	@Override
	public void compute() {

		// Calculate ephemeris data:

		if (data == null)
			data = new PositionEphemerisData();

		Coordinates3D equatorialTopocentric = this.celestialObject
				.getTopocentricEquatorialCoordinates(datePosition);

		data.constellation = StarsDataBaseManager.getConstellationName(context, celestialObject);
		// Radians become degrees, then degrees are divided by 15 to give hours, since 24 hours
		// span 360 degrees. Example: π/2 becomes 90 degrees, which becomes 6 hours.
		data.ra = Math.toDegrees(equatorialTopocentric.getRA()) / 15d;
		data.dec = Math.toDegrees(equatorialTopocentric.getDec());

		// Output parameter: getAzAltFromRADec writes azimuth and altitude into aa, which are read
		// back below in radians.
		Coordinates3D aa = new Coordinates3D();

		Ephemeris.getAzAltFromRADec(datePosition,
				equatorialTopocentric.getRA(), equatorialTopocentric.getDec(),
				aa);

		data.azimuth = Math.toDegrees(aa.getAzimuth());
		data.altitude = Math.toDegrees(aa.getAltitude());

		// Same conversion as right ascension: radians to degrees, then divided by 15 to give
		// hours.
		data.hourAngle = Math.toDegrees(Ephemeris.getHourAngle(datePosition,
				equatorialTopocentric.getRA())) / 15d;
	}

	public class PositionEphemerisData {
		public double ra;
		public double dec;
		public Constellation constellation;
		public double hourAngle;
		public double azimuth;
		public double altitude;
	}
}
