/*
 * Computes the physical quantities shown for a solar system body: apparent diameter in degrees,
 * visual magnitude, phase angle in degrees and illuminated percentage. compute() first recomputes
 * the body's elements for the stored datePosition, so the getters that follow read values for that
 * instant. The data holder is created on the first call and its fields are overwritten on later
 * calls.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowSolarSystemPhysicalEphemerisCalculator extends ShowEphemerisCalculator<ShowSolarSystemPhysicalEphemerisCalculator.SolarSystemPhysicalEphemerisData> {

	public ShowSolarSystemPhysicalEphemerisCalculator(Context context,CelestialObject celestialObject, DatePositionModel model,
			DatePositionController controller) {
		super(context, celestialObject, model, controller);
	}

	@Override
	public void compute() {

		if (data == null)
			data = new SolarSystemPhysicalEphemerisData();

		celestialObject.computeElements(datePosition);

		// For this object the diameter is looked up from its topocentric altitude; the altitude
		// comes from the model's current date position rather than from the datePosition field
		// used just above.
		if (celestialObject.getID() == 1) { // Moon
			Coordinates3D horCoord = new Coordinates3D();
			Ephemeris.getAzAltFromRADec(model.getDatePosition(), celestialObject.getTopocentricEquatorialCoordinates(), horCoord);
			// Dividing the arcsecond size by 3600 gives degrees, so 1800 arcsec becomes 0.5.
			data.diameter = celestialObject.getGeocentricDiameterArcsec(horCoord.getAltitude()) / 3600.0;
		} else {
			// Other bodies pass their distance in AU to the same diameter getter.
			data.diameter = celestialObject.getGeocentricDiameterArcsec(celestialObject.getDistanceAU()) / 3600.0;
		}
		data.mag = celestialObject.getVmag();
		// The phase angle is treated as radians and converted, so π/2 becomes 90.
		data.phaseAngle = Math.toDegrees(celestialObject.getPhaseAngle());
		// A fraction of 0.25 becomes 25.
		data.illuminatedFraction = celestialObject.getIlluminatedFraction() * 100.0; // %
	}

	public class SolarSystemPhysicalEphemerisData {
		public double diameter;
		public double mag;
		public double phaseAngle;
		public double illuminatedFraction; // percent
	}

}
