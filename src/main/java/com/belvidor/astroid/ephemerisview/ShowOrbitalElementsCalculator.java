/*
 * Fills an OrbitalElementsData holder with the orbital elements and the h and g magnitude values
 * of a comet or minor planet for the current date and position. compute first has the object
 * compute its elements for datePosition. It then reads the elliptic motion and the magnitude
 * values from the underlying comet or minor planet, choosing which one by the runtime class name.
 * Angles are stored in degrees, and the distances are stored as the AU getters return them. The
 * holder is allocated on the first call and overwritten in place on every later call.
 */
package com.belvidor.astroid.ephemerisview;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.Comet;
import com.belvidor.astroid.astronomy.EllipticMotion;
import com.belvidor.astroid.astronomy.MinorPlanet;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class ShowOrbitalElementsCalculator extends ShowEphemerisCalculator<ShowOrbitalElementsCalculator.OrbitalElementsData> {

	public ShowOrbitalElementsCalculator(Context context,
			CelestialObject celestialObject, DatePositionModel dpm,
			DatePositionController controller) {
		super(context, celestialObject, dpm, controller);
	}

	@Override
	public void compute() {
		// Calculate ephemeris data:

		if (data == null)
			data = new OrbitalElementsData();

		// Runs first so the elements read below from the basis object belong to datePosition.
		this.celestialObject.computeElements(datePosition);

		String name = this.celestialObject.getClass().getName();

		// Stays null for objects whose class name matches neither branch, which makes compute
		// return before any element is written.
		EllipticMotion em = null;

		// The branch is chosen by a substring of the fully qualified class name, so the cast that
		// follows must hold for every class whose name contains that text.
		if (name.contains("CometObject")) {
			Comet comet = (Comet) this.celestialObject.getBasisObject();
			em = comet.getEllipticMotion();

			data.h = comet.getMagAbs();
			data.g = comet.getMagSlope();
		} else if (name.contains("MinorPlanetObject")) {
			MinorPlanet minorPlanet = (MinorPlanet) this.celestialObject
					.getBasisObject();
			em = minorPlanet.getEllipticMotion();

			data.h = minorPlanet.getMagAbs();
			data.g = minorPlanet.getMagSlope();
		}

		if (null == em) // No ephemeris data are calculated for this object.
			return;

		// angles converted from radians to degrees
		data.epoch = em.getEpoch();
		// Example: a mean anomaly of 1 radian becomes about 57.3 degrees, and a full turn of 2π
		// becomes 360.
		data.meanAnomaly = em.getMeanAnomaly() * 57.29577951308232;
		data.argumentPerihelion = em.getArgumentPerihelion() * 57.29577951308232;
		data.ascendingNode = em.getAscendingNode() * 57.29577951308232;
		data.inclination = em.getOrbitalInclination() * 57.29577951308232;
		data.eccentricity = em.getEccentricity();
		data.semimajorAxis = em.getSemimajorAxisAU();
		data.perihelionDistance = em.getPerihelionDistanceAU();
		data.epochPrecision = em.getEpochPrecision();
	}

	/**
	 * Inner, non-static class, so each instance belongs to a calculator; compute creates it lazily
	 * and refills it on each call.
	 */
	public class OrbitalElementsData {
		public double epoch;
		public double meanAnomaly;
		public double argumentPerihelion;
		public double ascendingNode;
		public double inclination;
		public double eccentricity;
		public double semimajorAxis;
		public double perihelionDistance;
		public int epochPrecision;
		public double h;
		public double g;
	}
}
